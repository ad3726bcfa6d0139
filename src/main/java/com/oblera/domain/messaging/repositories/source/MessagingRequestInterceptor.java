/*
 * Adds two headers to outgoing OkHttp requests: User-Agent set to the ANDROID constant, and a
 * configurable header holding valuePrefix followed by the current session token.
 */
package com.oblera.domain.messaging.repositories.source;

import com.oblera.crossdomain.api.interceptors.RequestInterceptor;
import com.oblera.crossdomain.session.repository.HLSession;
import com.oblera.crossdomain.session.repository.SessionProvider;
import com.squareup.okhttp.Request;

import rx.functions.Action1;

public class MessagingRequestInterceptor implements RequestInterceptor {

    private static final String USER_AGENT = "User-Agent";
    private static final String ANDROID = "PL002";
    private final SessionProvider<HLSession> sessionProvider;

    final String headerName;
    final String valuePrefix;

    public MessagingRequestInterceptor(SessionProvider<HLSession> sessionProvider, String headerName,
                                       String valuePrefix) {
        this.sessionProvider = sessionProvider;
        this.headerName = headerName;
        this.valuePrefix = valuePrefix;
    }

    @Override
    public Request intercept(final Request request) {
        // The incoming request is not changed; headers go onto a builder made from it, and the
        // built copy is returned.
        final Request.Builder builder = request.newBuilder();
        sessionProvider.getSession()
                .h()
                .b(new Action1<HLSession>() {
                    @Override
                    public void call(HLSession session) {
                        // Both headers are added inside this callback, so they reach the builder
                        // only if it runs before build() below. With prefix "Bearer " and token
                        // "abc", the second header's value is "Bearer abc".
                        builder.addHeader(USER_AGENT, ANDROID);
                        builder.addHeader(headerName, valuePrefix + session.getToken());
                    }
                }).l();
        return builder.build();
    }
}
