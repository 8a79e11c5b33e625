/*
 * Drives the route details screen: a search made with the App helpers returns results, tapping the
 * first result starts DetailsTabLayoutActivity, and the tests read its embedded "Details" and
 * "Map" activities. The steps tab is checked for its rows, texts and travel icons. The map tab is
 * checked for the polyline, markers and camera bounds, first for the whole route, then for a
 * tapped step, then again after going back to the details tab.
 */
package com.dravelix.MoveAppBG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dravelix.MoveAppBG.testing.App;
import com.dravelix.MoveAppBG.views.DetailsTabLayoutActivity;
import com.dravelix.MoveAppBG.views.MainTabLayoutActivity;
import com.dravelix.MoveAppBG.views.SearchActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
  DetailsTabLayoutActivity details;
  ListView steps;

  /** Searches a route with a walk and an ATB bus, then taps it. */
  @Before
  public void openRoute() throws Exception {
    MainTabLayoutActivity main = App.launch();
    SearchActivity search = App.search(main);
    App.find(main, "Piazza Vecchia", "Stazione FS", R.id.findSolutionButton).performItemClick(null, 0, 0);
    // The intent the search tab started on the tap is replayed into a real activity, so details
    // gets the same extras the app would pass it.
    details = Robolectric.buildActivity(DetailsTabLayoutActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
    steps = details.getLocalActivityManager().getActivity("Details").findViewById(R.id.listViewInfoRoute);
  }

  /**
   * Returns the resource id the step icon's drawable was created from, so icons are compared by
   * resource and not by pixels.
   */
  int icon(View row) {
    return shadowOf(((ImageView) row.findViewById(R.id.detail_step_icon)).getDrawable()).getCreatedFromResId();
  }

  @Test
  public void detailsTabListsWalkingAndTransitSteps() {
    // The searched route has one walking step and one transit step, in that order.
    assertEquals(2, steps.getAdapter().getCount());
    View walk = steps.getAdapter().getView(0, null, steps);
    assertEquals("Step 1 : Walk to Staz.Inf.Fun.Città, Italy", App.texts(walk).get(0));
    assertEquals(R.drawable.walking_logo, icon(walk));
    View bus = steps.getAdapter().getView(1, null, steps);
    assertTrue(App.texts(bus).get(1).contains("Line : Aeroporto di Orio al Serio, Orio al Serio BG, Italy\nStops : 2"));
    assertEquals(R.drawable.atb_logo, icon(bus));
  }

  GoogleMap map() {
    return ((MapFragment) details.getLocalActivityManager().getActivity("Map").getFragmentManager().findFragmentById(R.id.map)).getMap();
  }

  /**
   * Marker 0 is the departure and marker 1 the arrival, the order in which MapActivity.drawRoute
   * adds them.
   */
  void assertMarkers(GoogleMap map, String departure, String arrival) {
    List<MarkerOptions> markers = map.markers;
    assertEquals(departure, markers.get(0).getTitle());
    assertEquals(arrival, markers.get(1).getTitle());
  }

  @Test
  public void mapTabDrawsTheRouteOrTheTappedStep() {
    details.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
    GoogleMap map = map();
    assertEquals(1, map.polylines.size());
    // Four points come out of decoding the route's polyline; the first latitude is compared to
    // 1e-5, the unit decodePolyline divides by.
    assertEquals(4, map.polylines.get(0).getPoints().size());
    assertEquals(45.7038, map.polylines.get(0).getPoints().get(0).latitude, 1e-5);
    assertMarkers(map, "Piazza Vecchia, Bergamo BG, Italy", "Stazione FS, Piazzale Marconi, Bergamo BG, Italy");
    assertEquals(SearchActivity.routes.get(0).getDepartureTime(), map.markers.get(0).getSnippet());
    // The bounds include every decoded point, so the southwest corner has the smallest latitude
    // and the northeast corner the largest longitude among them.
    assertEquals(45.6906, map.camera.bounds.southwest.latitude, 1e-5);
    assertEquals(9.6752, map.camera.bounds.northeast.longitude, 1e-5);

    details.getTabHost().getTabWidget().getChildTabViewAt(0).performClick();
    // Tapping the transit step switches to the map tab and draws only that step, with its own ends
    // as marker titles and three points.
    steps.performItemClick(null, 1, 1);
    assertEquals(1, details.getTabHost().getCurrentTab());
    assertMarkers(map, "Staz.Inf.Fun.Città, Italy", "Stazione FS, Piazzale Marconi, Bergamo BG, Italy");
    assertEquals(3, map.polylines.get(0).getPoints().size());

    // drawRoute clears the map before drawing, so after going back to the details tab markers 0
    // and 1 are again the whole route's ends.
    details.getTabHost().getTabWidget().getChildTabViewAt(0).performClick();
    assertMarkers(map, "Piazza Vecchia, Bergamo BG, Italy", "Stazione FS, Piazzale Marconi, Bergamo BG, Italy");
  }
}
