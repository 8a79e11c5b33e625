package com.dravelix.MoveAppBG.views;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.widget.Toast;

import com.dravelix.MoveAppBG.R;
import com.dravelix.MoveAppBG.preferences.MyCheckBoxPreference;
import com.dravelix.MoveAppBG.utils.Database;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Classe che estende la classe PreferenceActivity per la gestione della tab dei settaggi: sistema di
 * misura, aziende di trasporto utilizzabili, cancellazione dei preferiti, ripristino dei settaggi
 * predefiniti e informazioni sull'app.
 */
public class SettingsActivity extends PreferenceActivity {

	/**
	 * Chiave della preferenza -> testo che Parser cerca nel nome dell'azienda di un passo.
	 * Un'azienda disattivata scarta i percorsi che la usano.
	 */
	public static HashMap<String, String> valid_transport_companies = new LinkedHashMap<String, String>();
	static {
		valid_transport_companies.put("pref_key_atb", "ATB Azienda Trasporti Bergamo");
		valid_transport_companies.put("pref_key_teb", "Tranvie Elettriche Bergamasche");
		valid_transport_companies.put("pref_key_sab", "SAB");
		valid_transport_companies.put("pref_key_locatelli", "Autoservizi Locatelli");
		valid_transport_companies.put("pref_key_sai", "SAI Treviglio");
		valid_transport_companies.put("pref_key_tbso", "Trasporti Bergamo Sud Ovest");
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		// Una check box per azienda, attiva se mai modificata
		PreferenceCategory companies = (PreferenceCategory) findPreference("pref_key_transport_companies");
		for (String key : valid_transport_companies.keySet()) {
			MyCheckBoxPreference company = new MyCheckBoxPreference(this);
			company.setKey(key);
			company.setTitle(valid_transport_companies.get(key));
			company.setDefaultValue(true);
			companies.addPreference(company);
		}

		findPreference("pref_key_delete_favourites").setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				new Database(SettingsActivity.this).deleteRoutes();
				Toast.makeText(SettingsActivity.this, getResources().getString(R.string.favourites_deleted), Toast.LENGTH_LONG).show();
				return true;
			}
		});

		findPreference("pref_key_restore_defaults").setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Without stored values every preference shows its default again
				getPreferenceManager().getSharedPreferences().edit().clear().commit();
				((MainTabLayoutActivity) getParent()).updateSettings();
				return true;
			}
		});

		findPreference("pref_key_info_app").setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(SettingsActivity.this, InfoAppDialog.class));
				return true;
			}
		});
	}
}
