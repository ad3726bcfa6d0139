/*
 * Hands every intercepted URL to AdPlacementTextLinkActivity.startActivity and returns true, so
 * the web view never navigates in place.
 */
package com.renvivan.textlinks;

import android.net.Uri;
import android.webkit.WebView;

public class LaunchExternalLinksWebClient extends BaseWebClient {

    @Override
    boolean handleURI(WebView view, Uri uri) {

        AdPlacementTextLinkActivity.startActivity(view.getContext(), uri.toString());
        return true;
    }
}
