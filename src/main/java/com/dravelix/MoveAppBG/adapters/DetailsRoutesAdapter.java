/*
 * Renders the candidate routes on a details screen, or an error row when the search failed. The
 * status flag and error key are fixed at construction, so one adapter shows either all route rows
 * or all error rows. getView picks the layout on each call and fills it from the Route at that
 * position, building each text as an HTML string that Html.fromHtml renders.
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
import com.dravelix.MoveAppBG.models.Route;

import java.util.ArrayList;

public class DetailsRoutesAdapter extends ArrayAdapter<Route>{

	private final Context context;
	private final ArrayList<Route> routesArrayList;
	/**
	 * When false, every row renders as an error item, whatever the route list holds.
	 */
	private boolean status;
	/**
	 * Key that selects the error text in getView. It is matched case-insensitively, and any key
	 * not recognised falls back to the generic error string.
	 */
	private String errorMessage;

	public DetailsRoutesAdapter(Context context, ArrayList<Route> routesArrayList, boolean status, String errorMessage) {
		super(context, R.layout.details_step_item, routesArrayList);
		this.context = context;
		this.routesArrayList = routesArrayList;
		this.status = status;
		this.errorMessage = errorMessage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row; convertView is not reused.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Settaggio Layout view caso di errore (No soluzione, parsing error o errore di connessione)
		if(!status){
			View rowView = inflater.inflate(R.layout.error_item, parent, false);
			ImageView errorImageView = (ImageView) rowView.findViewById(R.id.error_icon);
			TextView errorTextView = (TextView) rowView.findViewById(R.id.error_text);

			errorImageView.setImageResource(R.drawable.error_icon);

			if (errorMessage.equalsIgnoreCase("parsingError")) 
				errorTextView.setText(context.getResources().getString(R.string.parsing_error));
			else if (errorMessage.equalsIgnoreCase("locationsNotFound")) 
				errorTextView.setText(context.getResources().getString(R.string.locations_not_found));
			else if (errorMessage.equalsIgnoreCase("noSolution")) 
				errorTextView.setText(context.getResources().getString(R.string.no_solution));
			else if (errorMessage.equalsIgnoreCase("noSolutionTryOther")) 
				errorTextView.setText(context.getResources().getString(R.string.no_solution_try_other));
			else if (errorMessage.equalsIgnoreCase("connectionError")) 
				errorTextView.setText(context.getResources().getString(R.string.connection_error));
			else 
				errorTextView.setText(context.getResources().getString(R.string.generic_error));

			// The error row ignores position, so every row in this mode shows the same message.
			return rowView;
		} else {
			View rowView = inflater.inflate(R.layout.details_route_item, parent, false);

			// Recupero componenti grafici
			TextView headerTextView = (TextView) rowView.findViewById(R.id.detail_route_header_text);
			TextView routeTextView = (TextView) rowView.findViewById(R.id.detail_route_text);
			
			// Settagio dettagli percorsi
			headerTextView.setText(Html.fromHtml("<b>" + context.getResources().getString(R.string.route) + " " + (position+1) + "</b>"));

			// The header above shows position plus one, so position 0 reads as route 1. This body
			// lists departure and arrival with their times underlined, then distance and duration,
			// all read from the same Route and joined into one HTML string.
			routeTextView.setText(Html.fromHtml(
					"<b>" + context.getResources().getString(R.string.departure) + "</b> : "	+ routesArrayList.get(position).getStartAddress() + " - <u>" + routesArrayList.get(position).getDepartureTime() + "</u>"
							+ "<br/><b>" + context.getResources().getString(R.string.arrival) + "</b> : " + routesArrayList.get(position).getEndAddress() + " - <u>" + routesArrayList.get(position).getArrivalTime() + "</u>"
							+ "<br/><b>" + context.getResources().getString(R.string.distance)+ "</b> : " + routesArrayList.get(position).getDistance()
							+ "<br/><b>" + context.getResources().getString(R.string.duration)+ "</b> : " + routesArrayList.get(position).getDuration()));

			return rowView;
		}
	}
}
