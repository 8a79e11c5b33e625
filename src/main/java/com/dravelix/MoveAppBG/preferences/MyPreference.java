/*
 * A plain preference row whose title text is drawn in black; the three constructors just forward
 * to Preference.
 */
package com.dravelix.MoveAppBG.preferences;

import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MyPreference extends Preference {

    public MyPreference (Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public MyPreference (Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public MyPreference (Context context){
        super(context);
    }

    /**
     * The parent creates the view first; only then does the title view exist to be found and
     * recoloured, so this order cannot be swapped.
     */
    @Override
    protected View onCreateView(ViewGroup parent) {
        View preference = super.onCreateView(parent);
        TextView textView = (TextView) preference.findViewById(android.R.id.title);
        textView.setTextColor(Color.BLACK);
        return preference;
    }

}
