package com.dravelix.MoveAppBG.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravelix.MoveAppBG.stubs.GoogleWebServicesStandIn;
import com.dravelix.MoveAppBG.views.MainTabLayoutActivity;
import com.dravelix.MoveAppBG.views.SearchActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Starts the app as a user does: the web-services stand-in, then the launcher activity. */
public final class App {
  private App() {}

  public static MainTabLayoutActivity launch() throws Exception {
    GoogleWebServicesStandIn.start();
    return Robolectric.buildActivity(MainTabLayoutActivity.class).setup().windowFocusChanged(true).get();
  }

  public static SearchActivity search(MainTabLayoutActivity main) {
    return (SearchActivity) main.getLocalActivityManager().getActivity("Search");
  }

  /** Runs the main looper until the condition holds (background tasks post to it), 10 s at most. */
  public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
    long deadline = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The texts of the shown text views under a view, in layout order. */
  public static List<String> texts(View view) {
    List<String> texts = new ArrayList<>();
    if (view.getVisibility() != View.VISIBLE) return texts;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0)
      texts.add(((TextView) view).getText().toString());
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
        texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
    return texts;
  }
}
