/*
 * Builds the route-search screen: two autocomplete place fields, a date and time selection held in
 * static fields, and buttons that start a search, swap the places, save a favourite or open
 * pickers. A search click normalises both place strings and turns the static date fields into
 * epoch seconds. It then runs FindRoute, whose background step fetches JSON and parses it into the
 * shared static routes list. When the task ends, it installs a DetailsRoutesAdapter over that
 * list, slides the form up and the results panel in, and the new-search button reverses those
 * animations. TimePickerFragment reads and writes the static hour and minute directly.
 */
package com.dravelix.MoveAppBG.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.dravelix.MoveAppBG.R;
import com.dravelix.MoveAppBG.adapters.DetailsRoutesAdapter;
import com.dravelix.MoveAppBG.adapters.PlacesAutoCompleteAdapter;
import com.dravelix.MoveAppBG.models.Route;
import com.dravelix.MoveAppBG.utils.Database;
import com.dravelix.MoveAppBG.utils.HttpRequest;
import com.dravelix.MoveAppBG.utils.Parser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class SearchActivity extends FragmentActivity {


	/**
	 * These views are static so that code without a reference to the activity, such as the picker
	 * fragments, can reach them; each onCreate overwrites them with the new instance's views.
	 */
	public static ClearableAutoCompleteTextView departureTextView;
	public static ClearableAutoCompleteTextView arrivalTextView;
	private static ImageButton changeTextViewContent = null;
	private static ImageButton favouriteRouteImageButton = null;
    private static Button newSerchButton = null;
	private static Button startNowButton = null;
	private static Button findSolutionButton = null;
	public static Button setHourButton = null;
	public static Button setDateButton = null;

    /**
     * Captured once when the activity is constructed and read only in onCreate to seed the static
     * date and time fields.
     */
    final Calendar now = Calendar.getInstance();
   
    /**
     * Holds one of "startNow", "departureTime" or "arrivalTime"; it is passed to the HTTP request
     * and also chooses the summary line shown above the results.
     */
    public static String mode = "startNow";
    /**
     * Seconds since the epoch for the selected date and time, recomputed on every search click.
     */
    public static long time = 0;
    public static int year = 0;
    /**
     * Zero-based like Calendar.MONTH, which is why every label adds 1 before printing it.
     */
    public static int month = 0;
    public static int day = 0;
    public static int hour = 0;
    public static int minute = 0;
    /**
     * Read before parsing in doInBackground and again in onPostExecute; false makes the result
     * list a single null placeholder row carrying errorMessage.
     */
    public static boolean status;
    public static String errorMessage = "";
    /**
     * Replaced with a fresh list on each search click and then overwritten by the parser's result,
     * so other code must not keep an old reference expecting updates.
     */
    public static ArrayList<Route> routes = new ArrayList<Route>(); 
    
    /**
     * Alias for the activity, because inside the anonymous listeners and the inner task, this
     * refers to those objects instead.
     */
    private Context context = this;
   
    private RelativeLayout solutionsLayout = null;
    private ScrollView scrollView = null;
    private RadioButton departureRadioButton = null;
    private RadioButton arrivalRadioButton = null;
    private ListView solutionsListView = null;
    private Button cableCarAndFunicolarButton = null;
    private Database database = null;
    /**
     * Set by the task itself in onPreExecute so that onDestroy can cancel it and close its dialog.
     */
    private FindRoute findRoute = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        
        database = new Database(this);
        
        // Every onCreate resets the shared date and time to the current moment, discarding
        // whatever a previous instance had selected.
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);
        day = now.get(Calendar.DAY_OF_MONTH);
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        solutionsLayout = (RelativeLayout) findViewById(R.id.solutionsLayout);
        departureTextView = (ClearableAutoCompleteTextView) findViewById(R.id.departureTextView);
        departureTextView.setAdapter(new PlacesAutoCompleteAdapter(this, R.layout.place_autocomplete_item));
        arrivalTextView = (ClearableAutoCompleteTextView) findViewById(R.id.arrivalTextView);
        arrivalTextView.setAdapter(new PlacesAutoCompleteAdapter(this, R.layout.place_autocomplete_item));
        departureRadioButton = (RadioButton) findViewById(R.id.departureRadioButton);
        arrivalRadioButton = (RadioButton)findViewById(R.id.arrivalRadioButton) ;
        solutionsListView = (ListView) findViewById(R.id.solutionsListView); 
        solutionsListView.setOnItemClickListener(new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
        	// On error, the list holds one null entry and status is false, so taps are ignored;
        	// otherwise the row position is passed as the index into the static routes list.
        	if(routes != null && routes.size() != 0 && status == true )
        		{
        			Intent intent = new Intent(context, DetailsTabLayoutActivity.class);
        			intent.putExtra("numberRoute", position);
        			startActivity(intent);
        		}
				}
        });
        
        cableCarAndFunicolarButton = (Button) findViewById(R.id.cableCarAndFunicolarButton);
        cableCarAndFunicolarButton.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
				Intent intent = new Intent(context, CableCarAndFunicolarDialog.class);
    			startActivity(intent);
			}
        });
         
        findSolutionButton = (Button) findViewById(R.id.findSolutionButton);
        findSolutionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts from an empty list so a previous search's routes are not shown if this
				// search fails before parsing.
				SearchActivity.routes = new ArrayList<Route>();
				FindRoute searchRoutes = new FindRoute();
				
				// If neither radio button is checked, the search falls back to departure-time
				// mode.
				if(departureRadioButton.isChecked())
					mode = "departureTime";
				else
					if(arrivalRadioButton.isChecked())
						mode = "arrivalTime";
					else
						mode = "departureTime";
	               
				// GregorianCalendar sets seconds and milliseconds to zero, so dividing by 1000 is
				// exact; for example, 09:05 on the selected day becomes that instant's whole
				// seconds.
				time = new GregorianCalendar(year, month, day, hour, minute).getTimeInMillis()/1000;
				// Trims the text and collapses runs of whitespace into one space, so "  A   B " is
				// sent as "A B".
				String departure = departureTextView.getText().toString().trim().replaceAll("\\s+"," ");
				String arrival = arrivalTextView.getText().toString().trim().replaceAll("\\s+"," ");
	            
				// getCurrentFocus can be null when no view has focus; the keyboard is hidden only
				// when there is a focused window to take the token from.
				if (getCurrentFocus() != null)
				{ 
		            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0); 
		        }
	        
				// The search runs only when both places are non-empty; otherwise a toast is shown
				// and no task starts.
				if(!arrival.isEmpty() && !departure.isEmpty())
					searchRoutes.execute(departure,arrival);
				else
					Toast.makeText(context, getResources().getString(R.string.empty_edit_text), Toast.LENGTH_LONG).show();
		        }
});
        
        startNowButton = (Button) findViewById(R.id.startNowButton);
        startNowButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchActivity.routes = new ArrayList<Route>();
				FindRoute searchRoutes = new FindRoute();
				// Start-now ignores the radio buttons, but time is still computed from the
				// selected fields and sent with the request.
				mode = "startNow";
	               
				time = new GregorianCalendar(year, month, day, hour, minute).getTimeInMillis()/1000;
				String departure = departureTextView.getText().toString().trim().replaceAll("\\s+"," ");
				String arrival = arrivalTextView.getText().toString().trim().replaceAll("\\s+"," ");
	            
				if (getCurrentFocus() != null)
				{ 
		            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0); 
		        }
	        
				if(!arrival.isEmpty() && !departure.isEmpty())
					searchRoutes.execute(departure,arrival);
				else
					Toast.makeText(context, getResources().getString(R.string.empty_edit_text), Toast.LENGTH_LONG).show();
		        }
});
        
        
        newSerchButton = (Button) findViewById(R.id.newSerachButton);
        newSerchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation animLayout;
				// A single row, which includes the error placeholder, uses its own slide
				// animation; any other count uses the multi-solution one.
				if(solutionsListView.getCount() == 1)
				   animLayout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_one_solution);
				else
				   animLayout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_more_solutions);
				   
				animLayout.setAnimationListener(new Animation.AnimationListener() {
    				@Override
    				public void onAnimationEnd(Animation animation) {
    					// The panel is hidden only once the slide finishes, so it stays visible
    					// while it moves out.
    					solutionsLayout.setVisibility(View.INVISIBLE);
    				}
 
    				@Override
    				public void onAnimationStart(Animation animation) {}
  
					@Override
					public void onAnimationRepeat(Animation animation) {}
      			});
				
				solutionsLayout.startAnimation(animLayout);
   			
				Animation animScrollView = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_search);
				animScrollView.setAnimationListener(new Animation.AnimationListener() {
    				@Override
    				public void onAnimationStart(Animation animation) {scrollView.setVisibility(View.VISIBLE); }
 
    				@Override
    				public void onAnimationEnd(Animation animation) {}
    	
					@Override
					public void onAnimationRepeat(Animation animation) {}
      			});
   			
				scrollView.startAnimation(animScrollView);
			}
		});

        changeTextViewContent = (ImageButton) findViewById(R.id.changeTextViewContent);
        changeTextViewContent.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v){
	        // Both texts are read before the rotation starts and written back swapped only when it
	        // ends.
	        final String departure = departureTextView.getText().toString();
			final String arrival = arrivalTextView.getText().toString();	         
			
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate);
			anim.setAnimationListener(new AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {}
		@Override
		public void onAnimationRepeat(Animation animation) {}
		@Override
		public void onAnimationEnd(Animation animation) {
			arrivalTextView.setText(departure);
			departureTextView.setText(arrival);
			departureTextView.clearFocus();
			arrivalTextView.clearFocus();
		}
});
			changeTextViewContent.startAnimation(anim);
        
}
});
        
        favouriteRouteImageButton = (ImageButton) findViewById(R.id.favouriteRouteImageButton);
        favouriteRouteImageButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v){
        	
        final String departure = departureTextView.getText().toString().trim().replaceAll("\\s+"," ");
		final String arrival = arrivalTextView.getText().toString().trim().replaceAll("\\s+"," ");
		
			if(!arrival.isEmpty() && !departure.isEmpty())
			{
				// The favourite's name is limited to 25 characters and two visible lines.
				final EditText favouriteRouteName = new EditText(context);
				favouriteRouteName.setHint(getResources().getString(R.string.favourite_route_hint));
				favouriteRouteName.setMaxLines(2);
				favouriteRouteName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
				
				final AlertDialog alert = new AlertDialog.Builder(context)
				.setView(favouriteRouteName)
				.setTitle(getResources().getString(R.string.favourite_route_alert_title))
				.setMessage(getResources().getString(R.string.favourite_route_alert_text))
				.setPositiveButton(getResources().getString(R.string.ok), null)
				.setNegativeButton(getResources().getString(R.string.cancel), null)
				.create();
			
				// The dialog must be shown before getButton, because the buttons do not exist
				// until then; the null listeners passed to the builder are replaced just below.
				alert.show();
				
				// Own click handler so the dialog stays open while the name is empty
				alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View view) {
			    
			    	String name = favouriteRouteName.getText().toString().trim().replaceAll("\\s+"," ");
		
			    	if(!name.isEmpty())
			    	{
				    	try
				    	{
				     		// The insert's boolean result chooses which toast appears; the dialog
				     		// is dismissed after a success, a rejected insert or an exception.
				     		if(database.insertFavouriteRoute(departure.replace("\n", " "),arrival.replace("\n", " "),name.replace("\n", " ")))
				     			Toast.makeText(context, getResources().getString(R.string.route_inserted), Toast.LENGTH_LONG).show();
				     		else
				     			Toast.makeText(context, getResources().getString(R.string.route_not_inserted), Toast.LENGTH_LONG).show();
				     		
				        	alert.dismiss();
		
				    	}
			        	catch(Exception e)
			        	{
			        		Toast.makeText(context, getResources().getString(R.string.route_not_inserted), Toast.LENGTH_LONG).show();
				        	alert.dismiss();
				        }	
			    	}
			    }});
			}
			else
				Toast.makeText(context, getResources().getString(R.string.empty_edit_text), Toast.LENGTH_LONG).show();
        
}
});
       
        setHourButton = (Button) findViewById(R.id.setHourButton);
        setHourButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v){
        
        	// The picker writes the chosen value back into the static fields and the button label
        	// itself, so nothing is read back here.
        	DialogFragment newFragment = new TimePickerFragment();
        	newFragment.show(getSupportFragmentManager(), "timePicker");
        	
}
});
        
        
        setDateButton = (Button) findViewById(R.id.setDateButton);
        setDateButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v){
        
        	DialogFragment newFragment = new DatePickerFragment();
        	newFragment.show(getSupportFragmentManager(), "datePicker");
        	
}
});    
        // Pads single digits, so day 5 of month index 0 shows as "05 / 01 / " followed by the
        // year, and 9:05 shows as "09 : 05".
        setDateButton.setText(( (day < 10) ? "0"+day : day)+" / "+((month+1) < 10 ? "0"+(month+1) : (month+1))+" / "+year);
        setHourButton.setText(( (hour < 10) ? "0"+hour : hour)+" : "+((minute < 10) ? "0"+minute : minute));
        // Results stay hidden until the first search completes.
        solutionsLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Fills both places, empties the shared routes list in place, rebinds an adapter with the
	 * current status and errorMessage, and brings back the search form with the results hidden.
	 */
	public void update(String departure, String arrival)
	{
		departureTextView.setText(departure);
		arrivalTextView.setText(arrival);
		departureTextView.clearFocus();
		arrivalTextView.clearFocus();
		routes.clear();
		DetailsRoutesAdapter routesAdapter = new DetailsRoutesAdapter(context,routes,status,errorMessage);
		solutionsListView.setAdapter(routesAdapter);
		solutionsLayout.setVisibility(View.INVISIBLE);
		scrollView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		// A search still running is cancelled with its dialog, so its results never reach this
		// screen's destroyed views.
		if (findRoute != null) {
			// Passing false lets any running network call finish; only its result handling is
			// skipped.
			findRoute.cancel(false);
			// The dialog belongs to this activity's window, so it is dismissed before that window
			// goes away.
			findRoute.progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * A non-static inner task so it can reach the activity's views; it expects two parameters,
	 * departure then arrival.
	 */
	public class FindRoute extends AsyncTask<String , String , String > 
	{
		private ProgressDialog progressDialog = null;
		
		@Override
		protected void onPreExecute()
		{
			// Indeterminate and not cancelable, so the screen cannot be used while a search runs.
			progressDialog = ProgressDialog.show(context, getResources().getString(R.string.progress_dialog_title), getResources().getString(R.string.progress_dialog_text), true);
			progressDialog.setCancelable(false);
			findRoute = this;
		}
		
		@Override
		protected String doInBackground(String... params)
		{
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	        // Falls back to metric when the user never set a unit preference.
	        String unitSystem = sharedPrefs.getString("pref_key_unit_system", "metric");
	        
			// Parsing happens only when the response is not the "errorGetJson" marker and status
			// is true; otherwise publishProgress shows an error toast on the UI thread.
			String jsonData = HttpRequest.getRoutesJson(params[0], params[1],time,mode,unitSystem,getApplicationContext().getResources().getString(R.string.google_api_key));
			if(!jsonData.equalsIgnoreCase("errorGetJson") && status)
				routes = Parser.getRoutes(jsonData,sharedPrefs);
			else
				publishProgress();
		
			// The returned text is not used by onPostExecute.
			return "Finish !";
		}

	@Override
	protected void onPostExecute(String result) 
		{
		 progressDialog.dismiss();
		 
		 // A single null entry gives the adapter one row in which to show the error message.
		 if(status == false)
		 {
			 routes.clear();
			 routes.add(null);
		 }
		 else
			 if(routes == null || routes.size() == 0)
			 {
				 status = false;
				 errorMessage = "genericError";
				 routes = new ArrayList<Route>();
				 routes.add(null);
			 }	 

		 DetailsRoutesAdapter routesAdapter = new DetailsRoutesAdapter(context,routes,status,errorMessage);					 
		 solutionsListView.setAdapter(routesAdapter);
			
		// The search form slides away and is hidden when the slide ends.
		Animation animScrollView = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_search);
		
			animScrollView.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
 
				@Override
				public void onAnimationEnd(Animation animation) {scrollView.setVisibility(View.INVISIBLE);}
  
				@Override
				public void onAnimationRepeat(Animation animation) {}
  			});
						
			scrollView.startAnimation(animScrollView);
			Animation  animLayout;
			// The row count is read after the new adapter is set, so the error case always takes
			// the one-solution animation.
			if(solutionsListView.getCount() == 1)
				animLayout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_one_solution);
			else
				animLayout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_more_solutions);
				
			animLayout.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) 
				{
					solutionsLayout.setVisibility(RelativeLayout.VISIBLE);  
					String text = "";
					
					// Both time modes print the selected time and date as, for example, "09:05 -
					// 05/01/" and the year; start-now shows only its fixed label.
					if(mode.equalsIgnoreCase("departureTime"))
						text = context.getResources().getString(R.string.departure_time)+" "+ (hour < 10 ? "0"+hour : hour)+":"+(minute < 10 ? "0"+minute : minute)+" -  " +( (day < 10) ? "0"+day : day)+"/"+((month+1) < 10 ? "0"+(month+1) : (month+1))+"/"+year;
					else
						if(mode.equalsIgnoreCase("arrivalTime"))
							text = context.getResources().getString(R.string.arrival_time)+" "+ (hour < 10 ? "0"+hour : hour)+":"+(minute < 10 ? "0"+minute : minute)+" -  " +( (day < 10) ? "0"+day : day)+"/"+((month+1) < 10 ? "0"+(month+1) : (month+1))+"/"+year;
						else
							if(mode.equalsIgnoreCase("startNow"))
								text = context.getResources().getString(R.string.start_now);
					
					// Html.fromHtml renders the line breaks and the bold underlined prompt,
					// producing "departure -> arrival", the mode line and the new-search prompt on
					// three lines.
					newSerchButton.setText(Html.fromHtml(departureTextView.getText().toString().trim().replaceAll("\\s+"," ") + " -> "+arrivalTextView.getText().toString().trim().replaceAll("\\s+"," ")+"<br/>"+text+"<br/><b><u>"+context.getResources().getString(R.string.new_serch)+"</u></b>"));							
					newSerchButton.setTextSize(14);
				}
  
				@Override
				public void onAnimationEnd(Animation animation) {}
	
				@Override
				public void onAnimationRepeat(Animation animation) {}
  			});
						
			solutionsLayout.startAnimation(animLayout);	
		}

	@Override
	protected void onProgressUpdate(String... progress)
	{
		// Only the exact value "connectionError", ignoring case, picks the connection toast; any
		// other errorMessage shows the generic one.
		if(errorMessage.equalsIgnoreCase("connectionError"))
			Toast.makeText(context, getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
		else
			Toast.makeText(context, getResources().getString(R.string.generic_error), Toast.LENGTH_LONG).show();
		
		}
	}
 }
