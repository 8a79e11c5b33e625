/*
 * Drives the search tab of MainTabLayoutActivity against the GoogleWebServicesStandIn server,
 * through the App helpers and SearchActivity's static fields. It covers timed and start-now
 * searches, the row shown for each error, place suggestions while typing, swapping and clearing
 * the places, the date and time pickers' rules, a search cut by a rotation, starting a new search,
 * saving a favourite, and filling both places from the cable car list.
 */
package com.dravelix.MoveAppBG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dravelix.MoveAppBG.stubs.GoogleWebServicesStandIn;
import com.dravelix.MoveAppBG.testing.App;
import com.dravelix.MoveAppBG.utils.Database;
import com.dravelix.MoveAppBG.views.CableCarAndFunicolarDialog;
import com.dravelix.MoveAppBG.views.ClearableAutoCompleteTextView;
import com.dravelix.MoveAppBG.views.MainTabLayoutActivity;
import com.dravelix.MoveAppBG.views.SearchActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
  MainTabLayoutActivity main;
  SearchActivity search;

  @Before
  public void launch() throws Exception {
    main = App.launch();
    search = App.search(main);
  }

  /** The texts of the results once they have slid in. */
  List<String> shown() {
    // Two seconds of main looper time let the results' slide-in finish before the layout's texts
    // are read.
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    return App.texts(search.findViewById(R.id.solutionsLayout));
  }

  List<String> find(String departure, String arrival, int button) throws Exception {
    App.find(main, departure, arrival, button);
    return shown();
  }

  @Test
  public void searchByTimeListsRoutesAndHidesTheForm() throws Exception {
    // A search by time hides the form's scroll view; the first text repeats the typed places and
    // the departure mode, then each route has a numbered title and a summary with its full
    // address.
    List<String> shown = find("Piazza Vecchia", "Stazione FS", R.id.findSolutionButton);
    assertEquals(View.INVISIBLE, search.findViewById(R.id.scrollView).getVisibility());
    assertTrue(shown.get(0).startsWith("Piazza Vecchia -> Stazione FS\nDeparture time "));
    assertEquals("Route 1", shown.get(1));
    assertTrue(shown.get(2).contains("Departure : Piazza Vecchia, Bergamo BG, Italy - "));
  }

  @Test
  public void searchErrorsGiveTheirOwnRow() throws Exception {
    // Only the arrival is filled, so the press is refused with a toast before any request is made.
    SearchActivity.arrivalTextView.setText("Stazione FS");
    search.findViewById(R.id.findSolutionButton).performClick();
    assertEquals(search.getString(R.string.empty_edit_text), ShadowToast.getTextOfLatestToast());
    // Each pair of places gets a different answer from the server: a place that is not found gives
    // its own error, and the next two pairs both end in no_solution; the error row is the second
    // text of the results.
    assertEquals(search.getString(R.string.locations_not_found), find("Atlantis", "Stazione FS", R.id.findSolutionButton).get(1));
    assertEquals(search.getString(R.string.no_solution), find("Zogno", "Sarnico", R.id.findSolutionButton).get(1));
    assertEquals(search.getString(R.string.no_solution), find("Stazione FS, Piazzale", "Milano", R.id.findSolutionButton).get(1));
    // With the server stopped the request fails and both the error row and a toast show the
    // connection error; the finally block starts the server again for the other tests.
    GoogleWebServicesStandIn.stop();
    try {
      App.press(search, R.id.findSolutionButton);
      assertEquals(search.getString(R.string.connection_error), shown().get(1));
      assertEquals(search.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
    } finally {
      GoogleWebServicesStandIn.start();
    }
  }

  @Test
  public void startNowSearchesFromNow() throws Exception {
    List<String> shown = find("Albino - p.zza Funivia", "Selvino", R.id.startNowButton);
    // The start-now button stores its mode in the static SearchActivity.mode, which
    // HttpRequestTest shows is sent as the current time.
    assertEquals("startNow", SearchActivity.mode);
    assertTrue(shown.get(0).contains("Start now"));
    assertEquals("Route 1", shown.get(1));
  }

  @Test
  public void typingFiveCharactersListsPlaceSuggestions() throws Exception {
    // As on a device, the window is visible and the field being typed in has focus.
    ReflectionHelpers.callInstanceMethod(main.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
        ReflectionHelpers.ClassParameter.from(boolean.class, true));
    // Running the looper delivers the visibility change before the field gets focus.
    ShadowLooper.idleMainLooper();
    // The dropdown may count the rows before any query has been filtered.
    assertEquals(0, SearchActivity.departureTextView.getAdapter().getCount());
    // The five typed characters are enough for the popup to open with suggestions fetched from the
    // server.
    SearchActivity.departureTextView.requestFocus();
    SearchActivity.departureTextView.setText("Stazi");
    assertTrue(SearchActivity.departureTextView.isPopupShowing());
    ListAdapter suggestions = SearchActivity.departureTextView.getAdapter();
    assertEquals("Stazione FS, Piazzale Marconi, Bergamo BG, Italy", suggestions.getItem(0));
    // Suggestions end with the logo marker entry, which the adapter draws as a row holding only
    // the Google logo image.
    assertEquals("*PoweredByGoogleLogo*", suggestions.getItem(suggestions.getCount() - 1));
    View logoRow = suggestions.getView(suggestions.getCount() - 1, null, null);
    assertEquals(R.drawable.powered_by_google_on_white, shadowOf(((ImageView) logoRow.findViewById(R.id.googleLogo)).getDrawable()).getCreatedFromResId());

    // The next query is filtered on a worker thread; the shown rows change only when it is published.
    int shownRows = suggestions.getCount();
    // performFiltering is called alone, as a worker thread would before publishing, so the
    // adapter's row count must not move yet.
    ReflectionHelpers.callInstanceMethod(Filter.class, ((Filterable) suggestions).getFilter(), "performFiltering",
        ReflectionHelpers.ClassParameter.from(CharSequence.class, "Bergamo"));
    assertEquals(shownRows, suggestions.getCount());
  }

  @Test
  public void swapExchangesThePlacesAfterTheRotation() throws Exception {
    SearchActivity.departureTextView.setText("Zogno");
    SearchActivity.arrivalTextView.setText("Dalmine");
    // The swap button first plays a rotation; the texts are exchanged only once a second of looper
    // time has run.
    search.findViewById(R.id.changeTextViewContent).performClick();
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals("Dalmine", SearchActivity.departureTextView.getText().toString());
    assertEquals("Zogno", SearchActivity.arrivalTextView.getText().toString());
  }

  @Test
  public void clearControlEmptiesThePlace() {
    ClearableAutoCompleteTextView field = SearchActivity.arrivalTextView;
    field.setText("Zogno");
    // The touch lands 2 pixels inside the right padding; for example with width 300, padding 10
    // and a 24-pixel drawable the clear area starts at 266 and the touch is at 288, so the up
    // event clears the text.
    float x = field.getWidth() - field.getPaddingRight() - 2, y = field.getHeight() / 2f;
    field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    assertEquals("", field.getText().toString());
  }

  /**
   * Clicks the button, lets the looper show what it opens, and returns the latest dialog.
   */
  Dialog open(int button) {
    search.findViewById(button).performClick();
    ShadowLooper.idleMainLooper();
    return ShadowDialog.getLatestDialog();
  }

  static void ok(AlertDialog dialog) {
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void datePickerKeepsLaterDatesAndRefusesPastOnes() {
    Calendar day = Calendar.getInstance();
    day.add(Calendar.DAY_OF_MONTH, 3);
    DatePickerDialog picker = (DatePickerDialog) open(R.id.setDateButton);
    // A date three days ahead is accepted and shown as day, month and year, zero-padded, with the
    // month plus one because Calendar months start at zero.
    picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    ok(picker);
    assertEquals(String.format("%02d / %02d / %d", day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR)), SearchActivity.setDateButton.getText().toString());

    Calendar today = Calendar.getInstance();
    picker = (DatePickerDialog) open(R.id.setDateButton);
    // A date a year back is refused with a toast, and the button goes back to today rather than
    // keeping the date accepted before.
    picker.updateDate(today.get(Calendar.YEAR) - 1, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    ok(picker);
    assertEquals(search.getString(R.string.invalid_date), ShadowToast.getTextOfLatestToast());
    assertEquals(String.format("%02d / %02d / %d", today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR)), SearchActivity.setDateButton.getText().toString());
  }

  @Test
  public void dateRuleComparesTheYearFirstThenTheMonth() {
    Calendar day = Calendar.getInstance();
    DatePickerDialog picker = (DatePickerDialog) open(R.id.setDateButton);
    // The first of January next year comes before today's month and day, but it is accepted
    // because the year is compared first.
    picker.updateDate(day.get(Calendar.YEAR) + 1, 0, 1);
    ok(picker);
    assertEquals("01 / 01 / " + (day.get(Calendar.YEAR) + 1), SearchActivity.setDateButton.getText().toString());

    day.add(Calendar.MONTH, -1);
    picker = (DatePickerDialog) open(R.id.setDateButton);
    // The 28th of last month is refused: in January, subtracting a month also moves the year back,
    // and the date is still in the past.
    picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 28);
    ok(picker);
    assertEquals(search.getString(R.string.invalid_date), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void timePickerRefusesPastTimesOfTodayOnly() {
    Calendar now = Calendar.getInstance();
    TimePickerDialog picker = (TimePickerDialog) open(R.id.setHourButton);
    // Midnight on today's date is already past, so it is refused and the button goes back to the
    // current hour and minute.
    picker.updateTime(0, 0);
    ok(picker);
    assertEquals(search.getString(R.string.invalid_hour), ShadowToast.getTextOfLatestToast());
    assertEquals(String.format("%02d : %02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)), SearchActivity.setHourButton.getText().toString());

    // Setting day to 0 makes the chosen date no longer count as today, so the same early time is
    // then accepted.
    SearchActivity.day = 0;
    picker = (TimePickerDialog) open(R.id.setHourButton);
    picker.updateTime(0, 5);
    ok(picker);
    assertEquals("00 : 05", SearchActivity.setHourButton.getText().toString());
  }

  @Test
  public void rotationDuringASearchClosesItsDialogAndShowsTheForm() throws Exception {
    ActivityController<MainTabLayoutActivity> rotating = Robolectric.buildActivity(MainTabLayoutActivity.class).setup();
    // The request is still running while the screen turns, and ends after.
    List<Runnable> running = new ArrayList<>();
    // Background tasks are queued instead of run, so the request is still pending while the screen
    // turns.
    ShadowPausedAsyncTask.overrideExecutor(running::add);
    SearchActivity.departureTextView.setText("Piazza Vecchia");
    SearchActivity.arrivalTextView.setText("Stazione FS");
    SearchActivity turned = App.search(rotating.get());
    turned.findViewById(R.id.findSolutionButton).performClick();
    Dialog progress = ShadowDialog.getLatestDialog();
    // Landscape qualifiers plus the configuration change recreate the activity; the old tab's
    // progress dialog must be closed by then.
    RuntimeEnvironment.setQualifiers("+land");
    rotating.configurationChange();
    assertFalse(progress.isShowing());
    // Running the queued request afterwards delivers its result to the old tab, whose list gets no
    // adapter, while the recreated tab still shows the form.
    running.forEach(Runnable::run);
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    assertNull(((ListView) turned.findViewById(R.id.solutionsListView)).getAdapter());
    assertEquals(View.VISIBLE, App.search(rotating.get()).findViewById(R.id.scrollView).getVisibility());
  }

  @Test
  public void newSearchShowsTheFormAgain() throws Exception {
    find("Stazione FS, Piazzale", "Dalmine", R.id.findSolutionButton);
    // The new-search button brings the form back and hides the results once its animation has run.
    search.findViewById(R.id.newSerachButton).performClick();
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    assertEquals(View.VISIBLE, search.findViewById(R.id.scrollView).getVisibility());
    assertEquals(View.INVISIBLE, search.findViewById(R.id.solutionsLayout).getVisibility());
  }

  @Test
  public void favouriteIsSavedUnderAFreeName() {
    // With both places empty, saving is refused with a toast before any name dialog opens.
    search.findViewById(R.id.favouriteRouteImageButton).performClick();
    assertEquals(search.getString(R.string.empty_edit_text), ShadowToast.getTextOfLatestToast());

    SearchActivity.departureTextView.setText("Zogno");
    SearchActivity.arrivalTextView.setText("Dalmine");
    // An empty name keeps the dialog open; the first "Work" is saved and closes it; the second
    // "Work" closes it too but is refused with a toast, so one row is stored.
    for (String name : new String[] {"", "Work", "Work"}) {
      AlertDialog ask = (AlertDialog) open(R.id.favouriteRouteImageButton);
      ((EditText) shadowOf(ask).getView()).setText(name);
      ok(ask);
      assertEquals(name.isEmpty(), ask.isShowing());
    }
    assertEquals(search.getString(R.string.route_not_inserted), ShadowToast.getTextOfLatestToast());
    assertEquals(Arrays.asList("Zogno\nDalmine\nWork"), new Database(search).getFavouritesRoutes());
  }

  @Test
  public void cableCarRowFillsBothPlaces() {
    search.findViewById(R.id.cableCarAndFunicolarButton).performClick();
    // The cable car button starts a separate dialog activity, and its intent is replayed so the
    // list can be tapped.
    Intent started = shadowOf(search).getNextStartedActivity();
    CableCarAndFunicolarDialog dialog = Robolectric.buildActivity(CableCarAndFunicolarDialog.class, started).setup().get();
    ListView rows = dialog.findViewById(R.id.cableCarAndFunicolaListView);
    // Tapping the second row fills departure and arrival with that line's two stations and
    // finishes the dialog.
    rows.performItemClick(null, 1, 1);
    assertEquals("Staz.Inf.Fun.Città, Italy", SearchActivity.departureTextView.getText().toString());
    assertEquals("Staz.Sup.Fun.Città, Italy", SearchActivity.arrivalTextView.getText().toString());
    assertTrue(dialog.isFinishing());
  }
}
