package com.dravelix.MoveAppBG.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * Campo di testo con autocompletamento usato per partenza e arrivo in SearchActivity.
 * Alla sua destra mostra un controllo che, se toccato, cancella il testo inserito.
 */
public class ClearableAutoCompleteTextView extends AutoCompleteTextView {

	public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The clear control is the right compound drawable, inside the right padding.
		Drawable clear = getCompoundDrawables()[2];
		if (event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= getWidth() - getPaddingRight() - clear.getBounds().width()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
