/*
 * Shows a URL in a WebView that fills its own activity; startActivity stores the URL in the "url"
 * extra, and onCreate loads it from there.
 */
package com.renvivan.textlinks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of a link tapped in a text-links WebView, on a screen of its own.
 */
public class AdPlacementTextLinkActivity extends Activity {

    private static final String EXTRA_URL = "url";

    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, AdPlacementTextLinkActivity.class).putExtra(EXTRA_URL, url);
        // A non-Activity context has no task of its own, so Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps followed links loading in this WebView.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
