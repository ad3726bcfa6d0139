/*
 * Applies a fixed set of view and settings options to a WebView. Text links render borderless,
 * transparent and without scrolling, with JavaScript, DOM storage and database storage on and
 * caching off.
 */
package com.renvivan.textlinks;

import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class TextLinksWebViewConfiguration {

    static void applyConfiguration(WebView webView) {
        webView.setPadding(0, 0, 0, 0);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setScrollContainer(false);
        webView.setScrollbarFadingEnabled(false);
        // 0 is View.SCROLLBARS_INSIDE_OVERLAY.
        webView.setScrollBarStyle(0);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSaveFormData(false);
        // LOAD_NO_CACHE fetches from the network on every load instead of reusing cached content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }
}
