/*
 * Adds JSON Content-Type and Accept headers, plus a User-Agent fixed at construction, to each
 * request of any Retrofit adapter that installs this interceptor.
 */
package com.oblera.spt.tracking.sdk.rest;

import retrofit.RequestInterceptor;

public class CisDefaultHeadersInterceptor implements RequestInterceptor {

    private final String userAgent;

    public CisDefaultHeadersInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Accept", "application/json");
        request.addHeader("User-Agent", userAgent);
    }

}
