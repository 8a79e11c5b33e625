package com.dravelix.MoveAppBG.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravelix.MoveAppBG.R;
import com.dravelix.MoveAppBG.adapters.DetailsStepsAdapter;
import com.dravelix.MoveAppBG.models.Step;

import java.util.ArrayList;

/**
 * Classe che estende la classe Activity per la creazione della view relativa al dettaglio stradale di un percorso.
 */
public class InfoRouteActivity extends Activity {

	/**
	 * ListView contenente i passi che devono essere percorsi per terminare il percorso suggerito.
	 */
	private ListView listViewInfoRoute;
	
	/**
	 * Insieme dei passi necessari a compiere il percorso.
	 */
	private ArrayList<Step> steps;

	/**
	 * Costruttore della classe InfoRouteActivity.
	 */
	public InfoRouteActivity() {}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_route);
		
		// Ottengo riferimento necessari
		Intent intent = getIntent();
		// Index into the same SearchActivity.routes list used by DetailsTabLayoutActivity. It
		// defaults to 0 when missing.
		int numberRoute = intent.getIntExtra("numberRoute", 0);

		// Kept in a field so the click listener reads this list. It may be null or empty, which
		// the listener checks before indexing.
		steps = SearchActivity.routes.get(numberRoute).getSteps();
		DetailsStepsAdapter detailsStepsAdapter = new DetailsStepsAdapter(this, steps); 

		// Settaggio dell'adapter sulla ListView
		listViewInfoRoute = (ListView) findViewById(R.id.listViewInfoRoute);
		listViewInfoRoute.setAdapter(detailsStepsAdapter);
		
		/**
		 * Listener che gestisce l'eventuale click di una riga della ListView.
		 * <p>
		 * Al click di una riga della ListView viene aggiornata la view mappa, ridisegnando quella parte di percorso rappresentata dal passo selezionato.
		 */
		listViewInfoRoute.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				
				// Solo se il percorso contiene dei passi
				if(steps != null && steps.size() != 0){
					
					// Aggiornamento della mappa con il passo selezionato
					DetailsTabLayoutActivity detailsTab = (DetailsTabLayoutActivity) InfoRouteActivity.this.getParent();
					// Draws only the chosen step on the map. The parent is
					// DetailsTabLayoutActivity because this activity runs as its Details tab
					// content.
					detailsTab.updateMap(steps.get(position).getDepartureStop(),
										 steps.get(position).getDepartureTime(),
										 steps.get(position).getArrivalStop(),
										 steps.get(position).getArrivalTime(), 
										 steps.get(position).getPolyline());
				}
			}
		});
	}	
}
