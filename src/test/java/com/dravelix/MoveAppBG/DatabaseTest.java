/*
 * Checks Database's favourite routes through its public calls: a name can be used only once, a
 * delete must match departure, arrival and name, and the list read back joins each row's three
 * values with newlines, or holds one marker string when no row is left.
 */
package com.dravelix.MoveAppBG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravelix.MoveAppBG.utils.Database;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
  Database database = new Database(RuntimeEnvironment.getApplication());

  @Test
  public void aNameIsUsedOnce() {
    assertTrue(database.insertFavouriteRoute("A", "B", "Home"));
    // The name is reused with other places, so this insert is refused and the first row stays as
    // it was.
    assertFalse(database.insertFavouriteRoute("C", "D", "Home"));
    assertEquals(Arrays.asList("A\nB\nHome"), database.getFavouritesRoutes());
  }

  @Test
  public void deleteMatchesAllThreeValuesAndDeleteAllLeavesTheMarker() {
    database.insertFavouriteRoute("A", "B", "Home");
    database.insertFavouriteRoute("C", "D", "Work");
    // Departure and name match but the arrival does not, so nothing is deleted.
    assertFalse(database.deleteRoute("A", "D", "Home"));
    assertTrue(database.deleteRoute("A", "B", "Home"));
    assertEquals(Arrays.asList("C\nD\nWork"), database.getFavouritesRoutes());
    database.deleteRoutes();
    assertEquals(Arrays.asList("noFavouriteRoute"), database.getFavouritesRoutes());
  }
}
