/*
 * JavaScript bridge for one WebViewPAO; the page script calls load() to make the view visible once
 * an ad loads.
 */
package com.renvivan.pao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;

/**
 * Interfaz JavaScript de WebViewPAO
 */
public class WebViewPAOInterface {

	private WebViewPAO webViewPAO;

	WebViewPAOInterface(WebViewPAO webViewPAO) {
		this.webViewPAO = webViewPAO;
	}

	/**
	 * SCRIPT: hace visible la WebView al cargar el anuncio
	 */
	@JavascriptInterface
	@SuppressLint("WrongConstant")
	public void load() {
		// The view's context must be an Activity; bridge calls run off the UI thread, so the
		// change is posted.
		Activity activity = (Activity) webViewPAO.getContext();
		activity.runOnUiThread(() -> {
            if (webViewPAO.getVisibility() != View.VISIBLE) {
                webViewPAO.setVisibility(View.VISIBLE);
            }
        });
	}
}
