/*
 * A list preference whose title is shown in black; both constructors only forward to
 * ListPreference.
 */
package com.dravelix.MoveAppBG.preferences;

import android.content.Context;
import android.graphics.Color;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MyListPreference extends ListPreference {
    public MyListPreference(Context context){
        super(context);
    }

    public MyListPreference(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Recolours the standard title after the parent has built the row, overriding the theme's
     * colour for every row view created.
     */
    @Override
    protected View onCreateView(ViewGroup parent) {
        View preference = super.onCreateView(parent);
        TextView textView = (TextView) preference.findViewById(android.R.id.title);
        textView.setTextColor(Color.BLACK);
        return preference;
    }

}
