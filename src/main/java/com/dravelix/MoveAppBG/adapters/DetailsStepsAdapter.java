/*
 * Builds one row per leg of a chosen route, with different content for walking and transit legs.
 * getView reads the Step at the row's position and numbers it from one in the header. The header
 * also carries the leg's instructions, which are rendered as HTML. Walking legs get a fixed
 * walking icon plus distance and duration. Any other travel mode is shown as transit, with an
 * operator logo chosen from the agency name and the stops, times, line and stop count.
 */
package com.dravelix.MoveAppBG.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravelix.MoveAppBG.R;
import com.dravelix.MoveAppBG.models.Step;

import java.util.ArrayList;

public class DetailsStepsAdapter extends ArrayAdapter<Step>{

	private final Context context;
	private final ArrayList<Step> stepsArrayList;

	public DetailsStepsAdapter(Context context, ArrayList<Step> stepsArrayList) {
		super(context, R.layout.details_step_item, stepsArrayList);
		this.context = context;
		this.stepsArrayList = stepsArrayList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Every call inflates a fresh row instead of recycling convertView.
		View rowView = inflater.inflate(R.layout.details_step_item, parent, false);

		// Recupero componenti grafici
		TextView headerTextView = (TextView) rowView.findViewById(R.id.detail_step_header_text);
		ImageView iconImageView = (ImageView) rowView.findViewById(R.id.detail_step_icon);
		TextView stepTextView = (TextView) rowView.findViewById(R.id.detail_step_text);

		// The travel mode is compared case-insensitively with WALKING. Every other mode value
		// falls into the transit branch below.
		if(stepsArrayList.get(position).getTravelMode().equalsIgnoreCase("WALKING")){
			// Settagio dettagli passeggiata
			headerTextView.setText(Html.fromHtml("<b>" + context.getResources().getString(R.string.step) + " " + (position+1) + "</b> : " + stepsArrayList.get(position).getHtmlInstructions()));
			// Walking legs always use the same icon, since they have no operator.
			iconImageView.setImageResource(R.drawable.walking_logo);
			stepTextView.setText(Html.fromHtml(
					"<b>" + context.getResources().getString(R.string.distance) + "</b> : " + stepsArrayList.get(position).getDistance() + 
					"<br/><b>" + context.getResources().getString(R.string.duration)+ "</b> : " + stepsArrayList.get(position).getDuration()));
		} else {
			// Settaggio dettagli viaggio
			headerTextView.setText(Html.fromHtml("<b>" + context.getResources().getString(R.string.step) + " " + (position+1) + "</b> : " + stepsArrayList.get(position).getHtmlInstructions()));

			// The logo is chosen from the agency name. Most operators need an exact
			// case-insensitive match, but SAB uses a case-sensitive substring test, so any agency
			// name containing SAB gets that logo. The ATB test runs first and wins over it. When
			// no branch matches, the icon keeps whatever the inflated layout sets.
			if (stepsArrayList.get(position).getAgencyName().equalsIgnoreCase("ATB Azienda Trasporti Bergamo")) iconImageView.setImageResource(R.drawable.atb_logo);
			else if (stepsArrayList.get(position).getAgencyName().contains("SAB")) iconImageView.setImageResource(R.drawable.sab_logo);
			else if (stepsArrayList.get(position).getAgencyName().equalsIgnoreCase("Tranvie Elettriche Bergamasche")) iconImageView.setImageResource(R.drawable.teb_logo);
			else if (stepsArrayList.get(position).getAgencyName().equalsIgnoreCase("Autoservizi Locatelli")) iconImageView.setImageResource(R.drawable.locatelli_logo);
			else if (stepsArrayList.get(position).getAgencyName().equalsIgnoreCase("SAI Treviglio")) iconImageView.setImageResource(R.drawable.sai_logo);
			else if (stepsArrayList.get(position).getAgencyName().equalsIgnoreCase("Trasporti Bergamo Sud Ovest")) iconImageView.setImageResource(R.drawable.tbso_logo);

			// The transit body lists departure and arrival stops with underlined times, then line
			// name, number of stops, distance and duration. Every label comes from string
			// resources, so the layout follows the device language.
			stepTextView.setText(Html.fromHtml(
					"<b>" + context.getResources().getString(R.string.departure) + "</b> : " + stepsArrayList.get(position).getDepartureStop() + " - <u>" + stepsArrayList.get(position).getDepartureTime() + "</u>" + 
					"<br/><b>" + context.getResources().getString(R.string.arrival) + "</b> : " + stepsArrayList.get(position).getArrivalStop() + " - <u>" + stepsArrayList.get(position).getArrivalTime() + "</u>" + 
					"<br/><b>" + context.getResources().getString(R.string.line_name) + "</b> : " + stepsArrayList.get(position).getLineName() + 
					"<br/><b>" + context.getResources().getString(R.string.num_stops) + "</b> : " + stepsArrayList.get(position).getNumStops() +
					"<br/><b>" + context.getResources().getString(R.string.distance) + "</b> : " + stepsArrayList.get(position).getDistance() + 
					"<br/><b>" + context.getResources().getString(R.string.duration)+ "</b> : " + stepsArrayList.get(position).getDuration()));
		}

		return rowView;
	}
}
