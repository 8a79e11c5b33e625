package com.dravelix.MoveAppBG.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravelix.MoveAppBG.R;
import com.dravelix.MoveAppBG.adapters.FavouritesRoutesAdapter;
import com.dravelix.MoveAppBG.utils.Database;

import java.util.ArrayList;

/**
 * Classe che estende la classe Activity per la gestione della finestra contenente tutti i percorsi aggiunti dall'utente ai propri preferiti.
 * Al click di una riga della ListView di questa interfaccia, viene impostata il contenuto di questo elemento come possibile partenza
 * ed arrivo del percorso.
 */
public class FavouritesRoutesActivity extends Activity {
	
	/**
	 * ArrayList contenente tutti i percorsi aggiunti a preferiti dall'utente, ogni singola stringa di è composta da sottostringhe intervallate dal carattere '\n'. 
	 */
	public static ArrayList<String> favouritesRoutes = null;
	/**
	 * ListView contenente tutti i percorsi aggiunti a preferiti dall'utente.
	 */
	private ListView favouritesRoutesListView = null;
	/**
	 * Oggetto del database locale utilizzato per prelevare i percorsi aggiunti ai preferiti dell'utente.
	 */
	private Database database = null;
	/**
	 * Adapter per la ListView contenente tutti i percorsi aggiunti a preferiti dall'utente.
	 */
	private FavouritesRoutesAdapter adapter = null;
	/**
	 * Contesto di questa activity.
	 */
	private Context context = null;
	/**
	 * Costruttore della classe FavouritesRoutesActivity.
	 */
	public FavouritesRoutesActivity() {
		// An Activity is itself a Context. It is kept so the database helper and the adapter get
		// this activity.
		this.context = this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favourites_routes);
		
		// Ottengo riferimento necessari
		database = new Database(context);
		favouritesRoutesListView = (ListView)findViewById(R.id.favouritesRoutesListView);

		try{
			// Any failure while reading is replaced by a one-item list holding the marker, so the
			// list is never null below.
			favouritesRoutes = database.getFavouritesRoutes();
		}catch(Exception e){
			// Se prendendo i percorsi dal database avviene un'eccezione allora creo un'ArrayList con un unico elemento 
			// "noFavouriteRoute" che verrà sostituito con il messaggio appropriato
			favouritesRoutes = new ArrayList<String>(1);
			// The check below reads element 0, so the list must hold at least one entry. The
			// marker fills that role when nothing can be shown.
			favouritesRoutes.add("noFavouriteRoute");
		}
		
		// Se non ci sono percorsi da visualizzare allora metto il messaggio di default al posto di "noFavouriteRoute"
		if(favouritesRoutes.get(0).equalsIgnoreCase("noFavouriteRoute"))
			favouritesRoutes.set(0, getResources().getString(R.string.no_favourite_route));
			
		// Creo e setto l'adapter sulla ListView
		adapter = new FavouritesRoutesAdapter(context, favouritesRoutes);
		// The adapter gets the same list object as the static field that the click listener
		// indexes by position.
		favouritesRoutesListView.setAdapter(adapter);
		
		/**
		 * Listener che gestisce l'eventuale click di una riga della ListView.
		 * <p>
		 * Al click della riga della ListView i due elementi partenza ed arrivo di questo adapter vengono settati nei rispettivi text-field
		 * dell'interfaccia grafica.
		 */
		favouritesRoutesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				
				// Se il percorso selezionato non è quello predefinito per le possibili strade preferite,
				// allora significa che l'utente clicca proprio su un percorso quindi recupero i suoi dati
				String route = favouritesRoutes.get(position);
				// The placeholder row is recognised by its localised text, compared ignoring case.
				// A saved entry with that exact text would also be ignored.
				if(!route.equalsIgnoreCase(getResources().getString(R.string.no_favourite_route))){
					// Departure is the text before the first newline, arrival the text between the
					// first and last newline. "A\nB\nC" gives "A" and "B". Entries must contain at
					// least two newlines, or substring throws.
					String departure = route.substring(0, route.indexOf("\n"));
					String arrival = route.substring(route.indexOf("\n")+1, route.lastIndexOf("\n"));
					
					// Modifico il contenuto di partenza e arrivo nella finestra di ricerca percorso
					MainTabLayoutActivity mainTab = (MainTabLayoutActivity) FavouritesRoutesActivity.this.getParent();
					mainTab.updateDepartureArrival(departure, arrival);		
				}
			}
		});
	}	
}
