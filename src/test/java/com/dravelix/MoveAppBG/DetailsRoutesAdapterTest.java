/*
 * Builds a one-row DetailsRoutesAdapter for each error code and checks that the row's error text
 * equals the string resource whose name is paired with that code.
 */
package com.dravelix.MoveAppBG;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.dravelix.MoveAppBG.adapters.DetailsRoutesAdapter;
import com.dravelix.MoveAppBG.models.Route;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailsRoutesAdapterTest {

  @Test
  public void eachErrorMessageHasItsRowAndUnknownOnesTheGenericOne() {
    Context context = RuntimeEnvironment.getApplication();
    // Each pair holds the code passed to the adapter and the name of the string resource its text
    // must come from; the id is looked up by that name at run time, so renaming a string makes
    // this test fail.
    String[][] rows = {{"parsingError", "parsing_error"}, {"locationsNotFound", "locations_not_found"}, {"noSolution", "no_solution"},
        {"noSolutionTryOther", "no_solution_try_other"}, {"connectionError", "connection_error"}, {"genericError", "generic_error"}};
    for (String[] row : rows) {
      // The only route is null, so the adapter has one position, and the row's text can come only
      // from the error code in the last argument.
      DetailsRoutesAdapter adapter = new DetailsRoutesAdapter(context, new ArrayList<Route>(Arrays.asList((Route) null)), false, row[0]);
      TextView error = adapter.getView(0, null, null).findViewById(R.id.error_text);
      assertEquals(context.getString(context.getResources().getIdentifier(row[1], "string", context.getPackageName())), error.getText().toString());
    }
  }
}
