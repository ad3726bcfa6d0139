/*
 * Web view showing remote text links for a query. The constructor applies the shared
 * configuration. load builds the remote page URL from the query's site and view, the device maker,
 * model and Android version, and the URL-encoded query string. It then installs the
 * link-intercepting client and loads the page. Any failure is logged, not thrown.
 */
package com.renvivan.textlinks;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.renvivan.textlinks.model.TextLinksQuery;

import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

class TextLinksWebView extends WebView {

    private static final String URL_REMOTE_TEXTLINKS = "https://c.dcdn.es/marketplace/sdk/android/textlinks.html";
    /**
     * Placeholders in order: base URL, site, view, make, model, release, API level, query; only
     * make, model and query get encoded.
     */
    private static final String URL_TEMPLATE = "%s?site=%s&view=%s&make=%s&model=%s&androidver=%s&androidapi=%s&query=%s";
    private static final String CHARSET_UTF8 = "UTF-8";

    private static final Logger LOG = Logger.getLogger(TextLinksWebView.class.getName());

    TextLinksWebView(Context context) {
        super(context);
        setup();
    }

    private void setup() {
        TextLinksWebViewConfiguration.applyConfiguration(this);
    }

    public void load(TextLinksQuery textLinksQuery) {
        try {
            // The whole query string becomes one parameter value, e.g. a=1&b=2 is sent as
            // query=a%3D1%26b%3D2.
            String url = String.format(URL_TEMPLATE,
                    URL_REMOTE_TEXTLINKS,
                    textLinksQuery.getSite(),
                    textLinksQuery.getView(),
                    URLEncoder.encode(Build.MANUFACTURER, CHARSET_UTF8),
                    URLEncoder.encode(Build.MODEL, CHARSET_UTF8),
                    Build.VERSION.RELEASE,
                    Build.VERSION.SDK_INT,
                    URLEncoder.encode(textLinksQuery.getQueryString(), CHARSET_UTF8));

            // A new client is installed on every load, so all link taps on the loaded page go
            // through handleURI.
            setWebViewClient(new LaunchExternalLinksWebClient());
            loadUrl(url);
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "Error loading textlinks", ex);
        }
    }
}
