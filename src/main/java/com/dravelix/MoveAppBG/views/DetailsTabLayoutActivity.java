package com.dravelix.MoveAppBG.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dravelix.MoveAppBG.R;

/**
 * Classe che estende la classe TabActivity per la gestione delle tabs contenenti rispettivamente le info di un percorso e la mappa.
 * La struttura di un tab consiste in due figure indicanti l'indice della action bar (info dettagliate e mappa), mentre il contenuto consiste nelle
 * sue view associate (responsabili della loro manipolazione dinamica).
 */
@SuppressLint("NewApi")
public class DetailsTabLayoutActivity extends TabActivity {
	
	/**
	 * TabHost che contiene le due tab di DetailsTabLayoutActivity.
	 */
	TabHost tabHost = null;
	/**
	 * Numero del percorso per cui si vuole visualizzare i dettagli (e la mappa).
	 */
	int numberRoute = 0;
	/**
	 * Indica se nella mappa sia stato visualizzato un'altro percorso e quindi necessita lo switch con quello selezionato.
	 */
	boolean changedMap = false;
	/**
	 * Indica se la mappa è stata costruita almeno una volta, nel caso NO viene ridimensionata, SI no quindi semplicemente ridisegnato il percorso.
	 */
	boolean mapExist = false;
	/**
	 * Indirizzo di partenza del percorso (formato stradale).
	 */
	String departure = null;
	/**
	 * Orario di partenza del percorso.
	 */
	String departureTime = null;
	/**
	 * Indirizzo di arrivo del percorso (formato stradale).
	 */
	String arrival = null;
	/**
	 * Orario di arrivo del percorso.
	 */
	String arrivalTime = null;
	/**
	 * Polyline del percorso.
	 */
	String polyline = null;
   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_details_tab_layout);

		// Visualizzare la title-bar nel modo corretto, sia che sia Android 4 o precedente
		try {
			// API level 11 and later have an action bar. Older versions colour the parent of the
			// old title view instead. Any exception in this block is swallowed, so a missing view
			// only leaves the default colours.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.title_bar_backgroud_color)));
				// The action bar title has no public id constant, so it is looked up by name in
				// the android package.
				TextView textView = (TextView) findViewById(getResources().getIdentifier ("action_bar_title", "id", "android"));
				textView.setTextColor(getResources().getColor(R.color.title_bar_text_color));
			} else {
				View titleView = getWindow().findViewById(android.R.id.title);
			    if (titleView != null) {
			        ViewParent parent = titleView.getParent();
			        if (parent != null && (parent instanceof View)) {
			            View parentView = (View)parent;
			            parentView.setBackgroundColor(getResources().getColor(R.color.title_bar_backgroud_color));
			        }
			    }
			    
			    setTitleColor(getResources().getColor(R.color.title_bar_text_color));
			}
		} catch(Exception e) {}
		
		// TabActivity needs a TabHost with the standard tabhost id in this layout.
		tabHost = getTabHost();
		
		// Ottenimento degli indirizzi passati da SearchActivity
		Intent intent = getIntent();
		
		if(intent != null){
			
			// Defaults to 0 when the extra is missing. The index must be valid in
			// SearchActivity.routes, or get throws.
			numberRoute = intent.getIntExtra("numberRoute", 0);

			// Recupero dal percorso richiesto i dati relativi alla partenza, arrivo e poliline
			departure = SearchActivity.routes.get(numberRoute).getStartAddress();
			departureTime = SearchActivity.routes.get(numberRoute).getDepartureTime();
			arrival = SearchActivity.routes.get(numberRoute).getEndAddress();
			arrivalTime = SearchActivity.routes.get(numberRoute).getArrivalTime();
			polyline = SearchActivity.routes.get(numberRoute).getPolyline();
			
			// Prima tab
			TabHost.TabSpec detailsTab = tabHost.newTabSpec("Details");
			
			// Preparazione della prima tab
			detailsTab.setIndicator("", getResources().getDrawable(R.drawable.details_tab));
			Intent infoRouteIntent = new Intent(this, InfoRouteActivity.class);
			// The same index is passed on so the details tab lists the steps of this very route.
			infoRouteIntent.putExtra("numberRoute", numberRoute);
			detailsTab.setContent(infoRouteIntent);
			
			// Aggiungo la prima tab
			tabHost.addTab(detailsTab);
			
			// Seconda tab
			TabHost.TabSpec mapTab = tabHost.newTabSpec("Map");
			
			// Preparazione della seconda tab
			mapTab.setIndicator("", getResources().getDrawable(R.drawable.map_tab));
			Intent mapIntent = new Intent(this, MapActivity.class);
			// The map tab gets the route data as extras rather than the index.
			mapIntent.putExtra("departure", departure);
			mapIntent.putExtra("departureTime", departureTime);
			mapIntent.putExtra("arrival", arrival);
			mapIntent.putExtra("arrivalTime", arrivalTime);
			mapIntent.putExtra("polyline", polyline);
			mapTab.setContent(mapIntent);		
	    
			// Aggiungo la seconda tab
			tabHost.addTab(mapTab);
			
			/**
			 * Listener che gestisce l'eventuale change di una tab all'interno di DetailsTabLayoutActivity.
			 * <p>
			 * Al change di una tab la view relativa alla tab dettagli-percorso può visualizzare un percorso diverso
			 * dall'ultimo percorso richiesto tramite view mappa, di conseguenza per non creare disagi all'utente
			 * bisogna aggiornare la view mappa con il percorso selezionato in quella relativa ai dettagli-percorso.
			 */
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				public void onTabChanged(String tabId) {
					   // changedMap is set when updateMap drew a single step. Coming back to
					   // Details redraws the whole route so the map is consistent again, once per
					   // updateMap call.
					   if("Details".equals(tabId) && changedMap){
						    changedMap = false;
						    // Eliminazione dello stack (percorsi) e visualizzazione del nuovo percorso
							MapActivity maps = (MapActivity) DetailsTabLayoutActivity.this.getLocalActivityManager().getActivity("Map");
							maps.drawRoute(departure, departureTime, arrival, arrivalTime, polyline);
							}
					   
					// Impostazione del backgroud tab per-tab
					TabWidget tabWidget = tabHost.getTabWidget();
				    // Child indexes follow the addTab order: 0 is details, 1 is map.
				    View infoRouteTab = tabWidget.getChildAt(0);
				    View mapsTab = tabWidget.getChildAt(1);

				    if(tabId.equalsIgnoreCase("Details")){
				        infoRouteTab.setBackgroundResource(R.color.backgroud_tab_pressed);
				        mapsTab.setBackgroundResource(R.color.backgroud_tab);
				    }
				    else if(tabId.equalsIgnoreCase("Map")){
				        infoRouteTab.setBackgroundResource(R.color.backgroud_tab);
				        mapsTab.setBackgroundResource(R.color.backgroud_tab_pressed);
				    }
				}
			});
			
			// Preparazione del backgroud tab
			TabWidget tabWidget = tabHost.getTabWidget();
		    // The listener is registered after the tabs were added, so the initial selection of
		    // tab 0 never reaches it and is styled by hand here.
		    for(int i = 0 ; i < tabWidget.getChildCount() ; i++){
		        tabWidget.getChildAt(i).setBackgroundResource(R.color.backgroud_tab);
		    }
		    
		    // Impostazione del backgroud della tab selezionata
		    tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.color.backgroud_tab_pressed);
		}
	}
	
	/**
	 * Aggiornamento dinamico nella view mappa con polyline del percorso passato, è possibile in
	 * quanto la tab mappa è sempre presente con la visualizzazione.
	 * Primo aggiornamento ridimensiona la mappa, i successivi ridisegnano unicamente il nuovo percorso.
	 * @param departure Indirizzo stradale di partenza del percorso.
	 * @param departureTime Orario di partenza del percorso.
	 * @param arrival Indirizzo stradale di arrivo del percorso.
	 * @param arrivalTime Orario di arrivo del percorso.
	 * @param polyline Polyline del percorso.
	 */
	@SuppressWarnings("deprecation")
	public void updateMap(String departure, String departureTime, String arrival, String arrivalTime, String polyline){
		
		// Controllo i servizi di Google, se necessitano di aggiornamenti mostro il dialog
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(DetailsTabLayoutActivity.this);
		// When Play services are missing or need an update, a non-cancelable error dialog is shown
		// with request code 69, and nothing is drawn.
		if (status != ConnectionResult.SUCCESS) {
		    Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(status, DetailsTabLayoutActivity.this, 69);
		    errorDialog.setCancelable(false);
		    errorDialog.show();
		} else {
			
			// Until the map tab has been shown once, its activity has not been started by the
			// local activity manager. The first call therefore selects it before
			// getActivity("Map") is used.
			if(!mapExist){
				mapExist = true;
				tabHost.setCurrentTab(1);
			}
    		// Marks that the map now shows a single step, so switching back to Details restores
    		// the full route.
    		changedMap = true;
    		MapActivity maps = (MapActivity) DetailsTabLayoutActivity.this.getLocalActivityManager().getActivity("Map");
			maps.drawRoute(departure, departureTime, arrival, arrivalTime, polyline);
		    // Brings the map into view after drawing. On the first call it is already current.
		    tabHost.setCurrentTab(1);
		}    		
	}
}
