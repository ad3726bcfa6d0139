package com.renvivan.pao;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Abre dentro de la app la url de marketplace que recibe en el extra MP_URL.
 */
public class ActivityMarketplacePAO extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("MP_URL"));
	}
}
