package com.dravelix.MoveAppBG.views;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.dravelix.MoveAppBG.R;

/**
 * Classe che estende la classe Activity per la gestione del dialog contenente il factsheet dell'app.
 */
public class InfoAppDialog extends Activity{
	
	/**
	 * TextView contenente il factsheet dell'app.
	 */
	private TextView infoAppTextView = null;

	/**
	 * Costruttore della classe InfoAppDialog.
	 */
	public InfoAppDialog() {}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must provide infoAppTextView. Links in its text only react to taps once
		// LinkMovementMethod is set below.
		setContentView(R.layout.activity_info_app_dialog);
		
		// Ottengo riferimento necessari
		infoAppTextView = (TextView) findViewById(R.id.infoAppTextView);
		// Rendo i link del factsheet cliccabili
		infoAppTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

}
