package com.oblera.crossdomain.api;

import com.oblera.domain.messaging.base.api.RequestHeader;
import com.oblera.domain.messaging.base.api.interceptors.RequestInterceptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;

/**
 * This request interceptor adds the registered global headers to every request, like api-keys
 * or Auth headers.
 */
public class RequestInterceptorHeaders implements RequestInterceptor {

    private final List<RequestHeader> globalHeaders;

    public RequestInterceptorHeaders() {
        globalHeaders = new CopyOnWriteArrayList<>();
    }

    private void addGlobalHeaders(Request.Builder requestBuilder) {
        for (RequestHeader requestHeader : globalHeaders) {
            // Headers are added, not replaced, in registration order, so a repeated name sends
            // every value.
            requestBuilder.addHeader(requestHeader.getName(), requestHeader.getValue());
        }
    }

    /**
     * Add a new header to all requests
     * @param requestHeader the header to add
     */
    public void addHeader(RequestHeader requestHeader) {
        // Headers added here apply to every request intercepted afterwards.
        globalHeaders.add(requestHeader);
    }

    @Override
    public Request intercept(Request request) {
        // The incoming request is left unchanged; a rebuilt copy carries the extra headers.
        Request.Builder newRequest = request.newBuilder();
        addGlobalHeaders(newRequest);

        return newRequest.build();
    }
}
