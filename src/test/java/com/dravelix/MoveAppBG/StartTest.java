/*
 * Launches the app, prints and snapshots its first screen, optionally runs one search from system
 * properties, then checks the tab bar. Tabs are told apart by the colour of their ColorDrawable
 * background. The test compares those colours with the two tab colours read from resources, before
 * and after switching from the first tab to the second.
 */
package com.dravelix.MoveAppBG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabWidget;

import com.dravelix.MoveAppBG.testing.App;
import com.dravelix.MoveAppBG.views.MainTabLayoutActivity;
import com.dravelix.MoveAppBG.views.SearchActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start (README): launches MainTabLayoutActivity against the web-services stand-in,
 * prints what the first screen shows and writes target/start.png. With -Ddeparture=... and
 * -Darrival=... it also types them and presses "find solutions", printing the result rows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

  @Test
  public void startShowsThreeTabsAndRestylesThemOnChange() throws Exception {
    MainTabLayoutActivity main = App.launch();
    View screen = main.getWindow().getDecorView();
    System.out.println("First screen: " + App.texts(screen));
    // The decor view has its laid-out size here, and in native graphics mode the draw puts real
    // pixels into the bitmap that is written as a PNG. The target directory must already exist for
    // the file to open.
    Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(shot));
    try (FileOutputStream png = new FileOutputStream("target/start.png")) {
      shot.compress(Bitmap.CompressFormat.PNG, 100, png);
    }

    // Runs only when departure is given; arrival falls back to an empty string.
    if (System.getProperty("departure") != null) {
      App.find(main, System.getProperty("departure"), System.getProperty("arrival", ""), R.id.findSolutionButton);
      System.out.println("Results: " + App.texts(App.search(main).findViewById(R.id.solutionsLayout)));
      System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }

    TabWidget tabs = main.getTabHost().getTabWidget();
    assertEquals(3, tabs.getChildCount());
    assertEquals(0, main.getTabHost().getCurrentTab());
    int pressed = main.getResources().getColor(R.color.backgroud_tab_pressed);
    int plain = main.getResources().getColor(R.color.backgroud_tab);
    assertEquals(pressed, ((ColorDrawable) tabs.getChildAt(0).getBackground()).getColor());

    // Focus and the soft keyboard are set up first, so the later check shows that the tab switch
    // hid the keyboard.
    SearchActivity.departureTextView.requestFocus();
    InputMethodManager keyboard = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
    keyboard.showSoftInput(SearchActivity.departureTextView, 0);
    tabs.getChildTabViewAt(1).performClick();
    assertEquals(plain, ((ColorDrawable) tabs.getChildAt(0).getBackground()).getColor());
    assertEquals(pressed, ((ColorDrawable) tabs.getChildAt(1).getBackground()).getColor());
    assertEquals(plain, ((ColorDrawable) tabs.getChildAt(2).getBackground()).getColor());
    assertFalse(shadowOf(keyboard).isSoftInputVisible());
    assertTrue(main.getLocalActivityManager().getActivity("Favourites") != null);
  }
}
