/*
 * Shows a time picker that starts at SearchActivity's static hour and minute. The chosen time is
 * written back to those fields and to the hour button's label. When the selected date is today and
 * the chosen time is earlier than the current minute, a toast is shown and the current time is
 * used instead.
 */
package com.dravelix.MoveAppBG.views;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dravelix.MoveAppBG.R;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment
implements TimePickerDialog.OnTimeSetListener {
	
	 @Override
	 public Dialog onCreateDialog(Bundle savedInstanceState) {
	        // Start the picker at the time currently selected in the search screen
	   
		 	int hour = 	SearchActivity.hour;
	    	int minute = SearchActivity.minute;
	    	
	        // Create a new instance of TimePickerDialog and return it
	        return new TimePickerDialog(getActivity(), this, hour, minute,
	            DateFormat.is24HourFormat(getActivity()));
	    }
	
	    /**
	     * The current date and time are read fresh on each pick, so the comparison uses the moment
	     * of selection rather than when the dialog opened.
	     */
	    @Override
	    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	    	Calendar cal = Calendar.getInstance();
	        boolean validHour = true;
	        
	        int year = cal.get(Calendar.YEAR);
	        int month = cal.get(Calendar.MONTH);
	        int day = cal.get(Calendar.DAY_OF_MONTH);
	        int hour = cal.get(Calendar.HOUR_OF_DAY);
		    int currMin = cal.get(Calendar.MINUTE);
		    
		    // A time in the past is rejected only when the selected date is today
		    if(SearchActivity.year != year || SearchActivity.month != month || SearchActivity.day != day)
		    	validHour = true;
		    else
		    	if( (hourOfDay < hour) || (hourOfDay == hour && minute < currMin))
		    	validHour = false;
		    
			if(validHour)
			{
				SearchActivity.setHourButton.setText(( (hourOfDay < 10) ? "0"+hourOfDay : hourOfDay)+" : "+((minute < 10) ? "0"+minute : minute));
				SearchActivity.hour = hourOfDay;
				SearchActivity.minute = minute;
			}
			else
			{ 
				Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.invalid_hour), Toast.LENGTH_LONG).show();
				
			    // A rejected pick is replaced by the current hour and minute, so the stored time
			    // never falls before now on today's date.
			    SearchActivity.setHourButton.setText(( (hour < 10) ? "0"+hour : hour)+" : "+((currMin < 10) ? "0"+currMin : currMin));
			    SearchActivity.hour = hour;
			    SearchActivity.minute = currMin;
			}
			
	    }
	}
