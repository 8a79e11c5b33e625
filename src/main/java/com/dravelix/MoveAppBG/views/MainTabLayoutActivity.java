package com.dravelix.MoveAppBG.views;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.dravelix.MoveAppBG.R;

/**
 * Classe che estende la classe TabActivity per la gestione delle tabs contenenti rispettivamente la query per il suggerimento di un percorso,
 * la lista dei propri percorsi preferiti e configurazione dei settaggi dell'app.
 * La struttura di un tab consiste in due figure indicanti l'indice della action bar (query suggerimento percorso, preferiti e setting dell'app),
 * mentre il contenuto consiste nelle sue view associate (responsabili della loro manipolazione dinamica).
 */
public class MainTabLayoutActivity extends TabActivity {
	
	/**
	 * TabHost che contiene le tre tab di MainTabLayoutActivity.
	 */
	TabHost tabHost = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_tab_layout);

		tabHost = getTabHost();
		
		// Prima tab
		TabHost.TabSpec searchTab = tabHost.newTabSpec("Search");
	    
		// Preparazione della prima tab
		searchTab.setIndicator("", getResources().getDrawable(R.drawable.search_tab));
		// updateDepartureArrival reaches this activity through its tag "Search", so the tag must
		// stay equal to the one used there.
		Intent searchActivityIntent = new Intent(this, SearchActivity.class);
		searchTab.setContent(searchActivityIntent);
		
		// Seconda tab
		TabHost.TabSpec favouriteTab = tabHost.newTabSpec("Favourites");
		
		// Preparazione della seconda tab
		favouriteTab.setIndicator("", getResources().getDrawable(R.drawable.favourites_tab));
		// With the clear-top flag, the local activity manager recreates the tab's activity each
		// time the tab is shown, so favourites are read again from the database. updateSettings
		// relies on the same behaviour for the settings tab.
		Intent favouriteActivityIntent = new Intent(this, FavouritesRoutesActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		favouriteTab.setContent(favouriteActivityIntent);
		
		// Terza tab (settings)
		TabHost.TabSpec settingsTab = tabHost.newTabSpec("Settings");
		
		// Preparazione della terza tab
		settingsTab.setIndicator("", getResources().getDrawable(R.drawable.settings_tab));
		Intent settingsActivityIntent = new Intent(this, SettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		settingsTab.setContent(settingsActivityIntent);
				
		// Aggiungo le tre tab
		tabHost.addTab(searchTab);
		// The addTab order fixes the indexes 0 search, 1 favourites, 2 settings. These are used by
		// the listener, by setCurrentTab and by the initial styling.
		tabHost.addTab(favouriteTab);
		tabHost.addTab(settingsTab);
		
		/**
		 * Listener che gestisce l'eventuale change di una tab all'interno di MainTabLayoutActivity.
		 * <p>
		 * Al change di una tab viene nascosta la tastiera nel caso in cui era visibile e
		 * viene settato il backgroud della tab selezionata cambiandolo da quello solitamente utilizzato da Android.
		 */
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
		    public void onTabChanged(String tabId) {
		    	
		    	// Nascondo la tastiera se una view ha il focus
		    	if(MainTabLayoutActivity.this.getCurrentFocus()!=null){
				   // The field that had focus in the previous tab would otherwise keep the soft
				   // keyboard open over the new tab.
				   InputMethodManager inputMethodManager = (InputMethodManager) MainTabLayoutActivity.this.getSystemService(INPUT_METHOD_SERVICE);
				   inputMethodManager.hideSoftInputFromWindow(MainTabLayoutActivity.this.getCurrentFocus().getWindowToken(), 0);
				}
		    	
		        // These child indexes follow the addTab order above.
		        TabWidget tabWidget = tabHost.getTabWidget();
		        View searchTab = tabWidget.getChildAt(0);
		        View favouritesTab = tabWidget.getChildAt(1);
		        View settingTab = tabWidget.getChildAt(2);
		        
		        // Impostazione del backgroud tab per-tab
		        if(tabId.equalsIgnoreCase("Search")){
		            searchTab.setBackgroundResource(R.color.backgroud_tab_pressed);
			        favouritesTab.setBackgroundResource(R.color.backgroud_tab);
			        settingTab.setBackgroundResource(R.color.backgroud_tab);
		        }
		        else if(tabId.equalsIgnoreCase("Favourites")){
		            searchTab.setBackgroundResource(R.color.backgroud_tab);
			        favouritesTab.setBackgroundResource(R.color.backgroud_tab_pressed);
		            settingTab.setBackgroundResource(R.color.backgroud_tab);
		        }
		        else if(tabId.equalsIgnoreCase("Settings")){
		            searchTab.setBackgroundResource(R.color.backgroud_tab);
			        favouritesTab.setBackgroundResource(R.color.backgroud_tab);
		            settingTab.setBackgroundResource(R.color.backgroud_tab_pressed);
		        }
		    }
		});
		
		// Preparazione del backgroud tab
		TabWidget tabWidget = tabHost.getTabWidget();
	    // The listener was registered after the tabs were added, so the initial selection of tab 0
	    // never reaches it and is styled by hand here.
	    for(int i = 0 ; i < tabWidget.getChildCount() ; i++){
	        tabWidget.getChildAt(i).setBackgroundResource(R.color.backgroud_tab);
	    }
	    
	    // Impostazione del backgroud della tab selezionata
	    tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.color.backgroud_tab_pressed);
	}
	
	/**
	 * Aggiornamento dinamico nella view ricerca percorsi (SearchActivity) con partenza e destinazione passati,
	 * è possibile in quanto la tab ricerca percorsi è sempre presente con la visualizzazione anche se è stata attivata un'altra tab
	 * e quindi nascosta la view.
	 * @param departure Indirizzo stradale di partenza del percorso (inserito dall'utente all'interno dei preferiti).
	 * @param arrival Indirizzo stradale di arrivo del percorso (inserito dall'utente all'interno dei preferiti).
	 */
	public void updateDepartureArrival(String departure, String arrival){
		    
		   // Aggiornamento della view di ricerca percorso con i dati passati 
		   SearchActivity search = (SearchActivity) getLocalActivityManager().getActivity("Search");
		   // "Search" must match the tag given to newTabSpec. The activity exists because tab 0 is
		   // shown first and has no clear-top flag.
		   search.update(departure, arrival);
		   
		   // Trasferimento dal tab cui è attualmente istanziato (FavouritesRoutesActivity) a quello di ricerca percorso (SearchActivity)
		   tabHost.setCurrentTab(0);
	}
	
	/**
	 * Aggiornamento dinamico della view dei settaggi di configurazione riaggiornando le tabs
	 * ed eseguendo nuovamente l'intent che istanzia la view dei settaggi.
	 */
	public void updateSettings(){
		// Trasferimento dal tab correntemente attiva a quella di ricerca percorso 
		tabHost.setCurrentTab(0);
		// Trasferimento dal tab di ricerca percorso a quella di settings, in questo modo la view verrà aggiornata
		tabHost.setCurrentTab(2);
	}
}
