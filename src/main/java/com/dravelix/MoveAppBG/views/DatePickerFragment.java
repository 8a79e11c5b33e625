package com.dravelix.MoveAppBG.views;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.Toast;

import com.dravelix.MoveAppBG.R;

import java.util.Calendar;

/**
 * Classe che estende la classe DialogFragment per la gestione del dialog contenente il calendario
 * utilizzato da SearchActivity per impostare la data di partenza/arrivo sul button "setDateButton".
 */
public class DatePickerFragment extends DialogFragment
                            implements DatePickerDialog.OnDateSetListener {

	/**
	 * Costruttore della classe DatePickerFragment.
	 */
	public DatePickerFragment() {}
	
    /**
     * Opens on the date held in SearchActivity's static fields. The month is zero-based as in
     * Calendar, so January is 0.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Utilizzo della data memorizzata in SearchActivity come data iniziale del DatePickerDialog
        // Creazione e ritorno di una nuova istanza del DatePickerDialog
        return new DatePickerDialog(getActivity(), this, SearchActivity.year, SearchActivity.month, SearchActivity.day);
    }
    
    /**
     * Accepts today or any later date. A past date shows a toast and resets both the button label
     * and the stored date to today. The label adds 1 to the zero-based month and pads to two
     * digits, so day 5 and month 2 read "05 / 03 / " followed by the year.
     */
    public void onDateSet(DatePicker view, int year, int month, int day) {
    	// Today is taken from the device clock in the default time zone.
    	Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH);
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
				
		/** Controllo che la data sia valida, qualsiasi data non può essere minore della data corrente **/
		if(year>=currentYear && (year!=currentYear || (year==currentYear && month>=currentMonth) && (month!=currentMonth || (month==currentMonth && day>=currentDay)))){
			// Aggiornamento label del button SettedateButton
			SearchActivity.setDateButton.setText(((day<10) ? ("0"+day) : day) + " / " + ((month+1<10) ? ("0"+(month+1)) : (month+1)) + " / "+year);
			// Aggiornamento variabili membro
			SearchActivity.year = year;
			// Stored zero-based, which is what DatePickerDialog expects the next time it is
			// opened.
			SearchActivity.month = month;
			SearchActivity.day = day;
		}
		else{
			// Visualizzazione messaggio errore
			Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.invalid_date), Toast.LENGTH_LONG).show();
			// Aggiornamento label del button SettedateButton
			SearchActivity.setDateButton.setText(((currentDay<10) ? ("0"+currentDay) : currentDay) + " / " + ((currentMonth+1<10) ? ("0"+(currentMonth+1)) : (currentMonth+1)) + " / "+currentYear);
			// Aggiornamento variabili membro
			SearchActivity.year = currentYear;
			SearchActivity.month = currentMonth;
			SearchActivity.day = currentDay;
		}
    }
}
