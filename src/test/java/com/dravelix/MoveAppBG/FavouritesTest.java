/*
 * Tests the favourites tab inside MainTabLayoutActivity, with rows put straight into Database. It
 * checks the placeholder row shown when nothing is saved, that tapping a saved row switches to the
 * search tab and fills both place fields, and that a row's erase button deletes it from the
 * database and rebuilds the list until only the placeholder is left.
 */
package com.dravelix.MoveAppBG;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dravelix.MoveAppBG.testing.App;
import com.dravelix.MoveAppBG.utils.Database;
import com.dravelix.MoveAppBG.views.MainTabLayoutActivity;
import com.dravelix.MoveAppBG.views.SearchActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

  /**
   * Going to the search tab and back makes the favourites tab show again, which the tests rely on
   * to see rows inserted after it was last shown.
   */
  ListView open(MainTabLayoutActivity main) {
    main.getTabHost().getTabWidget().getChildTabViewAt(0).performClick();
    main.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
    return main.getLocalActivityManager().getActivity("Favourites").findViewById(R.id.favouritesRoutesListView);
  }

  @Test
  public void favouritesListFillsTheSearchTabWhenTapped() throws Exception {
    MainTabLayoutActivity main = App.launch();
    ListAdapter rows = open(main).getAdapter();
    // With no rows the adapter still has one row, showing two texts: the no-favourite title and
    // the hint on how to save a route.
    assertEquals(Arrays.asList(main.getString(R.string.no_favourite_route), main.getString(R.string.how_save_favourite_route)),
        App.texts(rows.getView(0, null, null)));

    new Database(main).insertFavouriteRoute("Zogno BG, Italy", "Dalmine BG, Italy", "Work");
    ListView list = open(main);
    // A saved row shows its name first, then departure and arrival, a different order from the
    // newline-joined strings Database returns.
    assertEquals(Arrays.asList("Work", "Zogno BG, Italy", "Dalmine BG, Italy"), App.texts(list.getAdapter().getView(0, null, list)));
    list.performItemClick(null, 0, 0);
    assertEquals(0, main.getTabHost().getCurrentTab());
    assertEquals("Zogno BG, Italy", SearchActivity.departureTextView.getText().toString());
    assertEquals("Dalmine BG, Italy", SearchActivity.arrivalTextView.getText().toString());
  }

  @Test
  public void eraseButtonDeletesTheRowAndRefreshesTheList() throws Exception {
    MainTabLayoutActivity main = App.launch();
    Database database = new Database(main);
    database.insertFavouriteRoute("Zogno BG, Italy", "Dalmine BG, Italy", "Work");
    database.insertFavouriteRoute("Sarnico BG, Italy", "Nembro BG, Italy", "Lake");
    ListView list = open(main);
    View row = list.getAdapter().getView(0, null, list);
    row.findViewById(R.id.erase_favourite_button).performClick();
    // The first row shown is the one inserted first; erasing it leaves only the second in the
    // table and one row in the list.
    assertEquals(Arrays.asList("Sarnico BG, Italy\nNembro BG, Italy\nLake"), database.getFavouritesRoutes());
    assertEquals(1, list.getAdapter().getCount());
    list.getAdapter().getView(0, null, list).findViewById(R.id.erase_favourite_button).performClick();
    // Erasing the last row makes the adapter fall back to the placeholder item.
    assertEquals(main.getString(R.string.no_favourite_route), list.getAdapter().getItem(0));
  }
}
