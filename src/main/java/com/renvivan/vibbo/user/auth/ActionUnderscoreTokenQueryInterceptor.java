/*
 * Appends token and action_token as query parameters when a session token exists, and treats 400,
 * 401 and 403 as a logout. For any other response it buffers the body and updates the stored
 * action token from a camelCase "actionToken" field, then returns the response rebuilt around the
 * buffered text.
 */
package com.renvivan.vibbo.user.auth;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ActionUnderscoreTokenQueryInterceptor implements Interceptor {

    private final VibboAuthSession vibboAuthSession;
    private final Gson gson;

    public ActionUnderscoreTokenQueryInterceptor(VibboAuthSession vibboAuthSession) {
        this.vibboAuthSession = vibboAuthSession;
        gson = new GsonBuilder().create();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        if (vibboAuthSession.getToken() != null) {
            HttpUrl url = request.url().newBuilder()
                .addQueryParameter("token", vibboAuthSession.getToken())
                .addQueryParameter("action_token", vibboAuthSession.getActionToken())
                .build();
            request = request.newBuilder().url(url).build();
        }

        Response response = chain.proceed(request);

        // The response is closed first here, so its connection is released even if clearing or
        // saving the session throws.
        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
            response.close();
            vibboAuthSession.clear();
            vibboAuthSession.save();
            throw new LoginException();
        }

        String body = response.body().string();

        TypeAdapter<ActionTokenResponse> adapter = gson.getAdapter(ActionTokenResponse.class);
        ActionTokenResponse actionTokenResponse = null;
        try {
            // Catching every RuntimeException also covers Gson's syntax and state errors for
            // bodies that are not JSON objects.
            actionTokenResponse = adapter.fromJson(body);
        } catch (IOException | RuntimeException e) {
            // The body is not a JSON object, so it carries no action token.
        }
        if (actionTokenResponse != null && actionTokenResponse.getActionToken() != null) {
            vibboAuthSession.setActionToken(actionTokenResponse.getActionToken());
            vibboAuthSession.save();
        }

        // The rebuilt body stands in for the one consumed by string() above.
        ResponseBody responseBody = ResponseBody.create(response.body().contentType(), body);
        return response.newBuilder().body(responseBody).build();
    }

    private static class ActionTokenResponse {

        @SerializedName("actionToken")
        private String actionToken;

        /**
         * token is parsed but intercept never reads it, so a token in the body never replaces the
         * stored session token.
         */
        @SerializedName("token")
        private String token;

        public String getActionToken() {
            return actionToken;
        }

        public String getToken() {
            return token;
        }
    }
}
