package com.renvivan.pao;

/**
 * Recibe los clics en un anuncio de WebViewPAO en lugar de abrir la url.
 */
public interface OnAdClickListener {
    void onAdClick(WebViewPAO webViewPAO, String url);
}
