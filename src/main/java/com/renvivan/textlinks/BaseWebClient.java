/*
 * Routes both WebView URL-interception callbacks, the string form used before API 24 and the
 * request form since, to a single handleURI hook that subclasses implement.
 */
package com.renvivan.textlinks;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

abstract class BaseWebClient extends WebViewClient {

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Before API 24
        return handleURI(view, Uri.parse(url));
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Since API 24
        return handleURI(view, request.getUrl());
    }

    /**
     * Returning true stops the WebView from loading the URI itself, and false lets it load.
     */
    abstract boolean handleURI(WebView view, Uri uri);
}
