/*
 * Exercises the Settings tab of a launched app as a user would. The @Before step opens the third
 * tab and keeps the SettingsActivity it hosts. tap() clicks preference rows by key, and search()
 * runs a route search on the Search tab, so a test can see how a changed preference alters the
 * results. Each test checks one preference's effect: on its stored value, on search rows, on the
 * favourites database and toast, on the rebuilt tab, or on the info screen it opens.
 */
package com.dravelix.MoveAppBG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravelix.MoveAppBG.testing.App;
import com.dravelix.MoveAppBG.utils.Database;
import com.dravelix.MoveAppBG.views.InfoAppDialog;
import com.dravelix.MoveAppBG.views.MainTabLayoutActivity;
import com.dravelix.MoveAppBG.views.SettingsActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
  MainTabLayoutActivity main;
  SettingsActivity settings;

  @Before
  public void openSettings() throws Exception {
    main = App.launch();
    // Tab index 2 is the third tab. Idling the main looper lets the work posted by the click run,
    // so the Settings activity exists before it is looked up by its tag.
    main.getTabHost().getTabWidget().getChildTabViewAt(2).performClick();
    ShadowLooper.idleMainLooper();
    settings = (SettingsActivity) main.getLocalActivityManager().getActivity("Settings");
  }

  /** Taps the settings row with this key, as a user does. */
  void tap(String key) {
    // The root adapter lists the screen's rows in shown order, and the position clicked is the
    // adapter index. A key that matches no row clicks nothing and fails nowhere here.
    ListAdapter rows = settings.getPreferenceScreen().getRootAdapter();
    for (int i = 0; i < rows.getCount(); i++)
      if (key.equals(((Preference) rows.getItem(i)).getKey()))
        settings.getListView().performItemClick(null, i, i);
    ShadowLooper.idleMainLooper();
  }

  List<String> search(String departure, String arrival) throws Exception {
    ListView list = App.find(main, departure, arrival, R.id.findSolutionButton);
    return App.texts(list.getAdapter().getView(0, null, list));
  }

  @Test
  public void imperialUnitSystemGivesMiles() throws Exception {
    tap("pref_key_unit_system");
    // Position 1 of the list dialog that the unit preference opens; the next assertion shows it
    // selects imperial, and the first result row then gives its distance in miles.
    ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
    ShadowLooper.idleMainLooper();
    assertEquals("imperial", ((ListPreference) settings.findPreference("pref_key_unit_system")).getValue());
    assertTrue(search("Stazione FS, Piazzale", "Dalmine").get(1).contains("Distance : 4.6 mi"));
  }

  @Test
  public void companySwitchedOffDropsItsRoutes() throws Exception {
    assertEquals(SettingsActivity.valid_transport_companies.size(), ((android.preference.PreferenceGroup) settings.findPreference("pref_key_transport_companies")).getPreferenceCount());
    // Tapping the checkbox row turns it off, which the next line checks; the Treviglio search must
    // then yield only the no-solution message.
    tap("pref_key_sai");
    assertFalse(((CheckBoxPreference) settings.findPreference("pref_key_sai")).isChecked());
    assertEquals(Arrays.asList(main.getString(R.string.no_solution_try_other)), search("Stazione FS, Piazzale", "Treviglio"));
  }

  @Test
  public void deleteAllFavourites() {
    new Database(main).insertFavouriteRoute("Zogno BG, Italy", "Dalmine BG, Italy", "Work");
    tap("pref_key_delete_favourites");
    // An empty favourites table reads back as the single entry noFavouriteRoute.
    assertEquals(Arrays.asList("noFavouriteRoute"), new Database(main).getFavouritesRoutes());
    assertEquals(main.getString(R.string.favourites_deleted), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void restoreDefaultsRefreshesTheSettingsTab() {
    tap("pref_key_sai");
    tap("pref_key_restore_defaults");
    // Restoring defaults swaps in a new Settings activity while tab 2 stays current, so the
    // preferences are read from the new instance.
    SettingsActivity shown = (SettingsActivity) main.getLocalActivityManager().getActivity("Settings");
    assertNotSame(settings, shown);
    assertEquals(2, main.getTabHost().getCurrentTab());
    assertTrue(((CheckBoxPreference) shown.findPreference("pref_key_sai")).isChecked());
    assertEquals("metric", ((ListPreference) shown.findPreference("pref_key_unit_system")).getValue());
  }

  @Test
  public void appInfoShowsClickableLinks() {
    tap("pref_key_info_app");
    InfoAppDialog info = Robolectric.buildActivity(InfoAppDialog.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    TextView text = info.findViewById(R.id.infoAppTextView);
    assertTrue(text.getText().toString().startsWith("MoveAppBG"));
    assertTrue(text.getUrls().length > 0);
    assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
  }
}
