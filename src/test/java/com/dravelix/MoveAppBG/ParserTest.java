/*
 * Feeds Parser.getRoutes JSON in the Directions format, built by small helpers, and checks the
 * routes returned along with the status and error code left in SearchActivity's static fields. The
 * helpers make routes of one leg whose steps carry every field the parser reads, and transit steps
 * add stops, times, line and agency. The tests cover statuses other than OK, line names and
 * rejection by agency, companies switched off in the preferences, skipping of other travel modes,
 * and a missing field.
 */
package com.dravelix.MoveAppBG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dravelix.MoveAppBG.models.Route;
import com.dravelix.MoveAppBG.utils.Parser;
import com.dravelix.MoveAppBG.views.SearchActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {
  /**
   * Default shared preferences, the store SettingsActivity's company check boxes write to; a
   * company whose key was never set is accepted here.
   */
  SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

  static JSONObject text(String text) throws Exception {
    return new JSONObject().put("text", text);
  }

  static JSONObject point() throws Exception {
    return new JSONObject().put("lat", 45.69).put("lng", 9.67);
  }

  /** A step of this travel mode; a TRANSIT one run by this agency. */
  static JSONObject step(String mode, String agency) throws Exception {
    // Every step gets the same distance, duration, locations and polyline, so steps differ only in
    // mode and agency.
    JSONObject step = new JSONObject().put("travel_mode", mode).put("html_instructions", "Go").put("distance", text("1 km"))
        .put("duration", text("5 mins")).put("start_location", point()).put("end_location", point())
        .put("polyline", new JSONObject().put("points", "_p~iF~ps|U"));
    if (mode.equals("TRANSIT"))
      step.put("transit_details", new JSONObject().put("departure_stop", new JSONObject().put("name", "A"))
          .put("arrival_stop", new JSONObject().put("name", "B")).put("departure_time", text("10:00"))
          .put("arrival_time", text("10:05")).put("headsign", "Headsign").put("num_stops", 2)
          .put("line", new JSONObject().put("name", "Name").put("short_name", "1").put("vehicle", new JSONObject().put("name", "Bus"))
              .put("agencies", new JSONArray().put(new JSONObject().put("name", agency)))));
    return step;
  }

  static JSONObject route(JSONObject... steps) throws Exception {
    JSONObject leg = new JSONObject().put("departure_time", text("10:00")).put("arrival_time", text("10:05"))
        .put("distance", text("1 km")).put("duration", text("5 mins")).put("start_address", "A").put("end_address", "B")
        .put("start_location", point()).put("end_location", point()).put("steps", new JSONArray(steps));
    return new JSONObject().put("legs", new JSONArray().put(leg)).put("overview_polyline", new JSONObject().put("points", "_p~iF~ps|U"));
  }

  List<Route> parse(JSONObject... routes) throws Exception {
    // The routes are wrapped with status OK and passed as a string, the same type
    // HttpRequest.getRoutesJson returns.
    return Parser.getRoutes(new JSONObject().put("status", "OK").put("routes", new JSONArray(routes)).toString(), settings);
  }

  void assertFailed(String errorMessage, List<Route> routes) {
    assertTrue(routes.isEmpty());
    assertFalse(SearchActivity.status);
    assertEquals(errorMessage, SearchActivity.errorMessage);
  }

  @Test
  public void statusOtherThanOkMapsToItsError() {
    // NOT_FOUND and ZERO_RESULTS have their own codes; any other status, and the error text
    // returned on a failed connection, end in parsingError.
    assertFailed("locationsNotFound", Parser.getRoutes("{\"status\":\"NOT_FOUND\"}", settings));
    assertFailed("noSolution", Parser.getRoutes("{\"status\":\"ZERO_RESULTS\"}", settings));
    assertFailed("parsingError", Parser.getRoutes("{\"status\":\"REQUEST_DENIED\"}", settings));
    assertFailed("parsingError", Parser.getRoutes("errorGetJson", settings));
  }

  @Test
  public void lineNameComesFromNameOrHeadsignByAgencyAndOtherAgenciesAreRejected() throws Exception {
    // An agency name that contains a listed text is accepted even with other words around it; in
    // these two cases the line name comes from the line's name for one agency and from the
    // headsign for the other.
    List<Route> routes = parse(route(step("TRANSIT", "SAB Autoservizi")), route(step("TRANSIT", "ATB Azienda Trasporti Bergamo")));
    assertEquals("Name", routes.get(0).getSteps().get(0).getLineName());
    assertEquals("Headsign", routes.get(1).getSteps().get(0).getLineName());
    assertTrue(SearchActivity.status);

    // A route whose agency matches no listed text is dropped; when none is left the error is
    // noSolution, but one accepted route is enough for success.
    assertFailed("noSolution", parse(route(step("TRANSIT", "Trenord"))));
    assertEquals(1, parse(route(step("TRANSIT", "Trenord")), route(step("TRANSIT", "SAI Treviglio"))).size());
    assertTrue(SearchActivity.status);
  }

  @Test
  public void companySwitchedOffInTheSettingsDropsItsRoutes() throws Exception {
    // Turning a company's key off drops every route that uses it, and when that leaves nothing the
    // error is noSolutionTryOther, unlike the noSolution of an agency not listed at all.
    settings.edit().putBoolean("pref_key_teb", false).commit();
    assertFailed("noSolutionTryOther", parse(route(step("WALKING", ""), step("TRANSIT", "Tranvie Elettriche Bergamasche"))));
    assertEquals(1, parse(route(step("TRANSIT", "Tranvie Elettriche Bergamasche")), route(step("TRANSIT", "Autoservizi Locatelli"))).size());
  }

  @Test
  public void otherTravelModesAreSkippedAndARouteWithoutStepsEndsParsing() throws Exception {
    // A step in a mode other than walking or transit is left out of the route's steps instead of
    // rejecting the route.
    List<Route> routes = parse(route(step("DRIVING", ""), step("WALKING", "")));
    assertEquals(1, routes.get(0).getSteps().size());
    assertEquals("WALKING", routes.get(0).getSteps().get(0).getTravelMode());

    // A route left with no steps stops the parse here: only the route before it comes back, and
    // the status is still false with parsingError.
    routes = parse(route(step("WALKING", "")), route(step("DRIVING", "")), route(step("WALKING", "")));
    assertEquals(1, routes.size());
    assertFalse(SearchActivity.status);
    assertEquals("parsingError", SearchActivity.errorMessage);
  }

  @Test
  public void aMissingFieldDiscardsEveryRoute() throws Exception {
    JSONObject broken = route(step("WALKING", ""));
    // Without the leg's distance the second route cannot be read, and the whole result is empty,
    // the valid first route included.
    broken.getJSONArray("legs").getJSONObject(0).remove("distance");
    assertFailed("parsingError", parse(route(step("WALKING", "")), broken));
  }
}
