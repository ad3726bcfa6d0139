/*
 * Stamps every request with an Authorization header of the form "Token <session>::<action>", plus
 * separate session and action token headers. It then takes any renewed action token from the
 * response, preferring X-Action-Token and falling back to the part after "::" in Authorization.
 * Unlike the query interceptors it never clears the session and passes the body through untouched.
 */
package com.renvivan.vibbo.user.auth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ApiGatewayInterceptor implements Interceptor {

    private static final String AUTHORIZATION_TYPE = "Token";
    private static final String HEADER_AUTHORIZATION = "Authorization";
    private static final String HEADER_SESSION_TOKEN = "X-Session-Token";
    private static final String HEADER_ACTION_TOKEN = "X-Action-Token";

    private final VibboAuthSession vibboAuthSession;

    public ApiGatewayInterceptor(VibboAuthSession vibboAuthSession) {
        this.vibboAuthSession = vibboAuthSession;
    }

    /**
     * With token s and action token a this gives "Token s::a"; a null token appends the text null,
     * and trim only strips outer whitespace.
     */
    private String getAuthorizationString() {
        StringBuilder builder = new StringBuilder();
        builder.append(AUTHORIZATION_TYPE).append(" ");
        builder.append(vibboAuthSession.getToken());
        builder.append("::");
        builder.append(vibboAuthSession.getActionToken());
        return builder.toString().trim();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request newRequest = chain.request().newBuilder()
            .addHeader(HEADER_AUTHORIZATION, getAuthorizationString())
            .addHeader(HEADER_SESSION_TOKEN, vibboAuthSession.getToken())
            .addHeader(HEADER_ACTION_TOKEN, vibboAuthSession.getActionToken())
            .build();

        Response response = chain.proceed(newRequest);

        if (response.headers() != null) {
            String actionToken = null;
            if (response.headers().get(HEADER_ACTION_TOKEN) != null
                && !"".equals(response.headers().get(HEADER_ACTION_TOKEN))) {
                actionToken = response.headers().get(HEADER_ACTION_TOKEN);
            } else if (response.headers().get(HEADER_AUTHORIZATION) != null
                && !"".equals(response.headers().get(HEADER_AUTHORIZATION))) {
                String actionHeader = response.headers().get(HEADER_AUTHORIZATION);
                // For "Token s::b", split gives ["Token s", "b"] and b becomes the new action
                // token; a value without "::" leaves actionToken null, so nothing is stored.
                String[] parts = actionHeader.split("::");
                if (parts.length > 1) {
                    actionToken = parts[1];
                }
            }

            // Empty values are ignored, so a blank header never wipes the stored action token.
            if (actionToken != null && !actionToken.isEmpty()) {
                vibboAuthSession.setActionToken(actionToken);
                vibboAuthSession.save();
            }
        }

        return response;
    }
}
