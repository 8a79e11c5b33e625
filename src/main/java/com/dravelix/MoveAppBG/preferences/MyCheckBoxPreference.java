/*
 * A check-box preference whose title is shown in black text; the three constructors only pass
 * their arguments through to CheckBoxPreference.
 */
package com.dravelix.MoveAppBG.preferences;

import android.content.Context;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MyCheckBoxPreference extends CheckBoxPreference {
    public MyCheckBoxPreference(Context context){
        super(context);
    }

    public MyCheckBoxPreference(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public MyCheckBoxPreference(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Lets the parent build the row first, then recolours its standard title view each time a row
     * is created, so black replaces whatever colour the theme gave.
     */
    @Override
    protected View onCreateView(ViewGroup parent) {
        View preference = super.onCreateView(parent);
        TextView textView = (TextView) preference.findViewById(android.R.id.title);
        textView.setTextColor(Color.BLACK);
        return preference;
    }

}
