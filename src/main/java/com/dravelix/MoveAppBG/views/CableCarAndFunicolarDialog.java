package com.dravelix.MoveAppBG.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravelix.MoveAppBG.R;

import java.util.ArrayList;

/**
 * Classe che estende la classe Activity per la gestione del dialog contenente una ListView
 * che mostra tutte le funicolari e funivia disponibili utilizzate per il suggerimento di un percorso.
 * <p>
 * Ogni riga della ListView simboleggia un mezzo ed al click di una riga, viene utilizzato quel mezzo come
 * partenza e destinazione del percorso.
 */
public class CableCarAndFunicolarDialog extends Activity{

	/**
	 * ListView che mostra tutte le funicolari e funivia disponibili utilizzate per il suggerimento di un percorso.
	 */
	private ListView cableCarAndFunicolarListView = null;
	/**
	 * Contesto di questa activity.
	 */
	private Context context = null;
	
	/**
	 * Costruttore della classe CableCarAndFunicolarDialog.
	 */
	public CableCarAndFunicolarDialog() {
		// An Activity is itself a Context, so keeping it here lets the adapter and its anonymous
		// subclass use it directly.
		this.context = this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cable_car_and_funicolar_dialog);
			
		// Ottengo il riferimento alla ListView
		cableCarAndFunicolarListView = (ListView) findViewById(R.id.cableCarAndFunicolaListView);
		
		// Creo la lista dei nomi delle funicolari/funivia
		ArrayList<String> dialogItem = new ArrayList<String>();		
		// The order of these adds fixes the row positions 0, 1 and 2 that onItemClick maps to
		// fixed addresses. Reordering or adding a row must be mirrored there.
		dialogItem.add(getResources().getString(R.string.cable_car_albino_selvino));
		dialogItem.add(getResources().getString(R.string.funicolar_citta_bassa_citta_alta));
		dialogItem.add(getResources().getString(R.string.funicolar_citta_alta_san_vigilio));
		
		// Creo un adapter che attribuisce lo stile alla ListView
		ArrayAdapter<String> adapter  = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, dialogItem){
			@Override
			public View getView(int position, View convertView, ViewGroup parent){
	            // The base view comes from simple_list_item_1, whose text view has the id text1.
	            // Colour and size are applied on every call because recycled rows pass through
	            // here again.
	            View view = super.getView(position, convertView, parent);
	            TextView cableCarAndFunicolar = ((TextView) view.findViewById(android.R.id.text1));
	            cableCarAndFunicolar.setTextColor(Color.BLACK);
	            cableCarAndFunicolar.setTextSize(16.0f);
	            return view;
	        }
		};
		
		// Setto l'adapter sulla ListView
		cableCarAndFunicolarListView.setAdapter(adapter);
		
		/**
		 * Listener che gestisce l'eventuale click di una riga della ListView.
		 * <p>
		 * Al click della riga della ListView la partenza e arrivo verranno sostituite con
		 * gli indirizzi del mezzo pubblico selezionato e si chiuderà la finestra della ListView.
		 */
		cableCarAndFunicolarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				/** Impostazione degli indirizzi di partenza e destinazione sulla base del mezzo selezionato **/
				
				if(position == 0){			/* Funivia di Albino */
					// These are static text views of SearchActivity, so that activity must already
					// have created them before a row is clicked.
					SearchActivity.departureTextView.setText("Albino - p.zza Funivia, Italy");
					SearchActivity.arrivalTextView.setText("Funivia Albino - Selvino, Via Poggio Ama, 2, Selvino BG, Italy");
				}
				else if(position == 1){		/* Funicolare Città Bassa - Città Alta */
					SearchActivity.departureTextView.setText("Staz.Inf.Fun.Città, Italy");
					SearchActivity.arrivalTextView.setText("Staz.Sup.Fun.Città, Italy");
				}
				else if(position == 2){		/* Funicolare Città Alta - San Vigilio */
					SearchActivity.departureTextView.setText("Staz.Inf.Fun.S.Vigilio, Bergamo, Italy");
					SearchActivity.arrivalTextView.setText("Staz.Sup.Fun.S.Vigilio, Bergamo, Italy");
				}

				// Runs for every position, so the dialog closes even when no branch matched.
				finish();
			}
		});
	}

}
