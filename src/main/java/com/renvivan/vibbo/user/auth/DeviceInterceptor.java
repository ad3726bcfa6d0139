/*
 * Adds device identification headers to every request: a fixed User-Agent, the session's
 * Device-Id, a Device-Token only when one is set, and an X-Device-User-Agent describing the app
 * and the OS. It changes nothing in the response.
 */
package com.renvivan.vibbo.user.auth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DeviceInterceptor implements Interceptor {

    private static final String DEVICE_HEADER_NAME = "User-Agent";
    private static final String DEVICE_HEADER_CONTENT = "PL002";

    private static final String DEVICE_ID_HEADER_NAME = "Device-Id";
    private static final String DEVICE_TOKEN_HEADER_NAME = "Device-Token";

    private VibboAuthSession vibboAuthSession;

    public DeviceInterceptor(VibboAuthSession vibboAuthSession) {
        this.vibboAuthSession = vibboAuthSession;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();

        // adding device headers
        builder.addHeader(DEVICE_HEADER_NAME, DEVICE_HEADER_CONTENT);
        // The device id is sent on every request, whether or not a session token exists.
        builder.addHeader(DEVICE_ID_HEADER_NAME, vibboAuthSession.getDeviceId());

        // A null or empty device token leaves the header out entirely, so no blank value is sent.
        if (vibboAuthSession.getDeviceToken() != null && !vibboAuthSession.getDeviceToken()
            .isEmpty()) {
            builder.addHeader(DEVICE_TOKEN_HEADER_NAME, vibboAuthSession.getDeviceToken());
        }

        builder.addHeader(DeviceUserAgent.HEADER_NAME, DeviceUserAgent.getHeader());

        Request request = builder.build();
        return chain.proceed(request);
    }
}
