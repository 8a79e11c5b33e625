package com.dravelix.MoveAppBG.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.dravelix.MoveAppBG.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

/**
 * Classe che estende la classe Activity per la gestione della tab mappa di DetailsTabLayoutActivity.
 * Disegna il percorso (o un suo passo) ricevuto come polyline, con i marker di partenza e arrivo.
 */
public class MapActivity extends Activity {

	/**
	 * Mappa su cui viene disegnato il percorso.
	 */
	private GoogleMap map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();

		// Percorso completo passato da DetailsTabLayoutActivity
		Intent intent = getIntent();
		drawRoute(intent.getStringExtra("departure"), intent.getStringExtra("departureTime"),
				intent.getStringExtra("arrival"), intent.getStringExtra("arrivalTime"), intent.getStringExtra("polyline"));
	}

	/**
	 * Cancella la mappa e disegna il percorso passato, con un marker a ogni estremo, inquadrandolo.
	 * @param departure Indirizzo o fermata di partenza (titolo del primo marker).
	 * @param departureTime Orario di partenza (descrizione del primo marker).
	 * @param arrival Indirizzo o fermata di arrivo (titolo del secondo marker).
	 * @param arrivalTime Orario di arrivo (descrizione del secondo marker).
	 * @param polyline Polyline codificata del percorso.
	 */
	public void drawRoute(String departure, String departureTime, String arrival, String arrivalTime, String polyline) {
		map.clear();

		ArrayList<LatLng> points = decodePolyline(polyline);
		if (points.isEmpty())
			return;

		map.addPolyline(new PolylineOptions().addAll(points));
		map.addMarker(new MarkerOptions().position(points.get(0)).title(departure).snippet(departureTime));
		map.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).title(arrival).snippet(arrivalTime));

		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		for (LatLng point : points)
			bounds.include(point);
		// The size is given explicitly, so the camera can move before the map has been laid out.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), metrics.widthPixels, metrics.heightPixels, 50));
	}

	/**
	 * Decodes Google's encoded polyline format: each point is the difference from the previous
	 * one, latitude then longitude, in units of 1e-5 degrees, as 5-bit groups offset by 63.
	 */
	private static ArrayList<LatLng> decodePolyline(String encoded) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		int index = 0, lat = 0, lng = 0;
		while (index < encoded.length()) {
			int[] delta = new int[2];
			for (int i = 0; i < 2; i++) {
				int shift = 0, result = 0, b;
				do {
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				delta[i] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			}
			lat += delta[0];
			lng += delta[1];
			points.add(new LatLng(lat / 1e5, lng / 1e5));
		}
		return points;
	}
}
