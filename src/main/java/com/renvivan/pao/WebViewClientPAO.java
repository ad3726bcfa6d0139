/*
 * Intercepts link loads in a web view and routes each one. Dial links go to the dialer, and
 * tracking or store links are opened by another app with ACTION_VIEW. All other links go to
 * overrideMarketplace, which either opens the link itself or passes it to the view's click
 * listener. Returning true stops the WebView from loading the link, and false lets it load. Links
 * are matched on the decoded URL, but intents are built from the raw one.
 */
package com.renvivan.pao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Implementa el protocolo market://
 */
public class WebViewClientPAO extends WebViewClient {

    /**
     * Administrar publicidad market desde PAO
     *
     * @param view    WebView
     * @param mp_url  url
     * @param new_url url
     * @param web     WebView
     * @param history showInBrowser
     * @param i       Intent
     * @return true si ha administrado el market
     */
    @SuppressLint("WrongConstant")
    private boolean overrideMarketplace(WebView view, String mp_url, String new_url, WebViewPAO web, boolean history, Intent i) {
        boolean ret = true;
        // Returns false, so the WebView loads the link itself, when the view is not a WebViewPAO
        // or the link contains the view's own ad page URL.
        if (web == null || new_url.contains(web.url)) {
            return false;
        }


        // sin listener: se abre la url en la app o en el navegador
        if (web.getOnAdClickListener() == null) {
            // APP, the filter's default, opens ActivityMarketplacePAO with the raw URL under
            // "MP_URL"; otherwise the system handler for ACTION_VIEW opens it.
            if (web.filterPAO.getTypeOpenAd() == FilterPAO.TypeOpenAd.APP) {
                i = new Intent(view.getContext(), ActivityMarketplacePAO.class);
                Bundle extras = new Bundle();
                extras.putString("MP_URL", Uri.parse(mp_url).toString());
                i.putExtras(extras);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(view.getContext() instanceof Activity)) {
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                view.getContext().startActivity(i);
            } else {
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(mp_url));
                if (!(view.getContext() instanceof Activity)) {
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                view.getContext().startActivity(i);
            }
        } // Listener
        else {
            // Links to these two tracking hosts are not reported as clicks; returning false lets
            // the WebView load them.
            if (!new_url.contains("http://tracking.adserver.example") && !new_url.contains("xiti.com")) {
                web.getOnAdClickListener().onAdClick(web, new_url);
            } else {
                ret = false;
            }
        }

        return ret;

    }// overrideMarketplace

    /**
     * @param view WebView
     * @param url  URL
     * @return true si se ha gestionado la URL
     */
    @SuppressLint("WrongConstant")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        boolean handled = false;
        Intent i;
        WebViewPAO web = null;
        String new_url;
        try {

            // Stays null for a plain WebView, which makes overrideMarketplace return false.
            web = view instanceof WebViewPAO ? ((WebViewPAO) view) : null;

            // Decoding lets percent-encoded targets still match the substring checks below; on
            // failure the raw URL is used.
            new_url = Uri.decode(url);
        } catch (Exception e) {
            new_url = url;
        }
        try {
            // dialer call --------------------------------
            if (new_url.indexOf("tel:") >= 0) {

                // The check is a substring test, so "tel:" anywhere in the decoded URL, not only
                // as its scheme, sends the raw URL to the dialer.
                i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));

                if (!(view.getContext() instanceof Activity)) {
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }


                view.getContext().startActivity(i);

                handled = true;
                // ----------------------------------------------
                // Estas Url se abren en una aplicación
            } else if (new_url.indexOf("app.appsflyer.com") >= 0) {

                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                if (!(view.getContext() instanceof Activity)) {
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }


                view.getContext().startActivity(i);

                handled = true;
                // ----------------------------------------------
                // Uri market y google play
            } else if (new_url.indexOf("market:") >= 0
                    || new_url.indexOf("market.android.com") >= 0
                    || new_url.indexOf("http://play.google.com") >= 0) {
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                if (!(view.getContext() instanceof Activity)) {
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                view.getContext().startActivity(i);

                handled = true;
                // ----------------------------------------------
            } else {
                handled = overrideMarketplace(view, url, new_url, web, false, null);
            }
        } catch (Exception e) {
            // If an intent cannot be started, a WebViewPAO still reports the link as handled so it
            // never loads it, while a plain WebView gets false.
            if (web != null) {
                handled = true;
            }

        }

        return handled;
    }
}
