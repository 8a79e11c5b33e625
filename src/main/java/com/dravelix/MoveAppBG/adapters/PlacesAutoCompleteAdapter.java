/*
 * Supplies place suggestions to an autocomplete field from a remote query. getFilter passes typed
 * text of five or more characters to HttpRequest.autocomplete, together with the API key from
 * resources. The Filter runs that request off the UI thread, and publishResults swaps the returned
 * list into resultList. getView draws each entry as plain text, except a marker entry that is
 * drawn as a disabled attribution logo.
 */
package com.dravelix.MoveAppBG.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravelix.MoveAppBG.R;
import com.dravelix.MoveAppBG.utils.HttpRequest;

import java.util.ArrayList;

/** Autocompletamento luoghi personalizzato
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<String>  implements Filterable {

    /**
     * Stays null until a query of at least five characters has been published; getCount counts it
     * as empty until then. Only publishResults, on the UI thread, replaces it.
     */
    private ArrayList<String> resultList;
    private Context context;
	
	/**
	 * The resource id goes only to the superclass; getView inflates its own layout.
	 */
	public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
    }
	
    @Override
    public int getCount() {
        return resultList == null ? 0 : resultList.size();
    }

    @Override
    public String getItem(int pos) {
        // Throws while resultList is null or the position is out of range; getView catches this.
        return resultList.get(pos);
    }

    @SuppressLint("ViewHolder")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		String locationName = "";

		// If getItem throws, the row keeps an empty name and is drawn as a blank text row.
		try{locationName = getItem(position);} catch (Exception e){}

		View rowView = inflater.inflate(R.layout.place_autocomplete_item, parent, false);

        // The marker string is an entry in the results, not a place. Its row is disabled and its
        // click listener removed so it cannot be chosen.
        if(locationName.equals("*PoweredByGoogleLogo*")){
        	ImageView googleLogo = (ImageView) rowView.findViewById(R.id.googleLogo);
            googleLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.powered_by_google_on_white));
            rowView.setEnabled(false);
            rowView.setOnClickListener(null);
        } else {
            TextView placeTextView = (TextView) rowView.findViewById(R.id.placeTextView);
            placeTextView.setText(locationName);
        }

        return rowView;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is created per call; it holds no state and writes only the outer
        // resultList.
        Filter filter = new Filter() {
        	
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Null or shorter text returns empty results with count 0, which publishResults
                // treats as no data.
                if (constraint != null && constraint.length() >= 5) {
                	ArrayList<String> places = HttpRequest.autocomplete(constraint.toString(), getContext().getResources().getString(R.string.google_api_key));

                    // Assegno i dati al filterResults
                    filterResults.values = places;
                    filterResults.count = places.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.count > 0) {
                    resultList = (ArrayList<String>) results.values;
                    notifyDataSetChanged();
                }
                else {
                    // An empty lookup leaves resultList with its previous suggestions; only the
                    // adapter is marked invalid.
                    notifyDataSetInvalidated();
                }
            }};
        return filter;
    }
}
