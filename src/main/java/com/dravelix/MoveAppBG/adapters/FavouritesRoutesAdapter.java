/*
 * Shows the saved favourite routes and lets the user delete one from its row. Each entry is a
 * single string holding departure, arrival and name separated by newlines. An entry equal to the
 * localized no-favourite text switches that row to an explanatory placeholder. Deleting goes
 * through Database, reloads the whole list, publishes it to
 * FavouritesRoutesActivity.favouritesRoutes and redraws. Because the list field is replaced,
 * getCount and getItem are overridden to read it instead of the list passed to the superclass.
 */
package com.dravelix.MoveAppBG.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravelix.MoveAppBG.R;
import com.dravelix.MoveAppBG.utils.Database;
import com.dravelix.MoveAppBG.views.FavouritesRoutesActivity;

import java.util.ArrayList;

public class FavouritesRoutesAdapter extends ArrayAdapter<String> {

	private Context context;
	/**
	 * Reassigned after each deletion, so it can differ from the list held by ArrayAdapter.
	 */
	private ArrayList<String> routesArrayList;
	private Database database = null;

	public FavouritesRoutesAdapter(Context context, ArrayList<String> routesArrayList) {
		super(context, R.layout.favourite_route_item, routesArrayList);
		this.context = context;
		this.routesArrayList = routesArrayList;

		database = new Database(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		String route = routesArrayList.get(position);

		// The placeholder is detected by comparing with the localized no-favourite string. This is
		// why the delete handler rewrites the database sentinel into that string.
		if(!route.equalsIgnoreCase(context.getResources().getString(R.string.no_favourite_route))){
			View rowView = inflater.inflate(R.layout.favourite_route_item, parent, false);

			// Recupero componenti grafici
			final TextView departureTextView = (TextView) rowView.findViewById(R.id.favourite_route_departure_name);
			final TextView arrivalTextView = (TextView) rowView.findViewById(R.id.favourite_route_arrival_name);
			final TextView nameTextView = (TextView) rowView.findViewById(R.id.favourite_route_name);
			final ImageButton erase = (ImageButton) rowView.findViewById(R.id.erase_favourite_button);

			// For an entry of A, newline, B, newline, Home, departure is A, arrival is B and name
			// is Home. Everything between the first and the last newline becomes the arrival.
			String departure = route.substring(0, route.indexOf("\n"));
			String arrival = route.substring(route.indexOf("\n")+1, route.lastIndexOf("\n"));
			String name = route.substring(route.lastIndexOf("\n")+1, route.length());

			// Setto testi
			nameTextView.setText(Html.fromHtml("<b>" +name + "</b>"));
			departureTextView.setText(Html.fromHtml(departure));
			arrivalTextView.setText(Html.fromHtml(arrival));

			// Setto OnClick
			erase.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The delete keys are read back from the views, so they are the HTML-rendered
					// text, not the raw substrings.
					String departureName = departureTextView.getText().toString();
					String arrivalName = arrivalTextView.getText().toString();
					String name = nameTextView.getText().toString();

					// Rimuovo percorso dal DB
					database.deleteRoute(departureName, arrivalName, name);

					try{
						// Any failure while loading leaves a one-item list holding the sentinel
						// noFavouriteRoute, the value checked below.
						routesArrayList = database.getFavouritesRoutes();
					} catch(Exception e){
						routesArrayList = new ArrayList<String>(1);
						routesArrayList.add("noFavouriteRoute");
					}

					// The activity's static field receives this same list object, so the sentinel
					// replacement below is visible through it as well.
					FavouritesRoutesActivity.favouritesRoutes = routesArrayList;
					
					if(routesArrayList.get(0).equalsIgnoreCase("noFavouriteRoute"))
						routesArrayList.set(0, context.getString(R.string.no_favourite_route));
					
					// getCount reads the replaced field, so the redraw reflects the reloaded list.
					notifyDataSetChanged();
				}
			});

			return rowView;
		} else {
			View rowView = inflater.inflate(R.layout.no_favourite_route_item, parent, false);

			// Recupero componenti grafici
			TextView titleTextView = (TextView) rowView.findViewById(R.id.no_favourite_route_title);
			TextView textTextView = (TextView) rowView.findViewById(R.id.no_favourite_route_text);

			titleTextView.setText(Html.fromHtml("<b>" +route + "</b>"));
			textTextView.setText(Html.fromHtml(context.getResources().getString(R.string.how_save_favourite_route)));

			return rowView;
		}
	}

	@Override
	public int getCount() {
		return routesArrayList.size();
	}

	@Override
	public String getItem(int position) {
		return routesArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
