package com.dravelix.MoveAppBG.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravelix.MoveAppBG.R;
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

  /** Types both places on the Search tab, presses the button and waits for the new result rows. */
  public static ListView find(MainTabLayoutActivity main, String departure, String arrival, int button) throws InterruptedException {
    SearchActivity.departureTextView.setText(departure);
    SearchActivity.arrivalTextView.setText(arrival);
    return press(search(main), button);
  }

  public static ListView press(SearchActivity search, int button) throws InterruptedException {
    ListView list = search.findViewById(R.id.solutionsListView);
    ListAdapter before = list.getAdapter();
    search.findViewById(button).performClick();
    idleUntil(() -> list.getAdapter() != before);
    return list;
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
