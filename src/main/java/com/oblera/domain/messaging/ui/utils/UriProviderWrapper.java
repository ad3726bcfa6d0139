package com.oblera.domain.messaging.ui.utils;

import android.net.Uri;

/**
 * Parses URIs through an instance, so callers can be handed another parser.
 */
public class UriProviderWrapper {

    public static UriProviderWrapper create() {
        return new UriProviderWrapper();
    }

    public Uri parse(String uriString) {
        return Uri.parse(uriString);
    }
}
