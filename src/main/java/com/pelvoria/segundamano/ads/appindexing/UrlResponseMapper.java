/*
 * Raw RxJava Function that extracts the url string from an UrlResponse.
 */
package com.pelvoria.segundamano.ads.appindexing;

import io.reactivex.functions.Function;

public final class UrlResponseMapper implements Function {
    public static final UrlResponseMapper INSTANCE = new UrlResponseMapper();

    private UrlResponseMapper() {
    }

    @Override
    public final Object apply(Object input) {
        // An input that is not an UrlResponse throws ClassCastException.
        return ((AppIndexingService.UrlResponse) input).getUrl();
    }
}
