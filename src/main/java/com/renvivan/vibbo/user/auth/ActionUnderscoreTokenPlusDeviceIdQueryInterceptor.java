/*
 * Interceptor with the same flow as the header-based one, except that it appends token,
 * action_token and device_id as URL query parameters and looks for a snake_case "action_token"
 * field in the body. A 400, 401 or 403 response clears and saves the session and throws
 * LoginException. Any other body is buffered, checked for a new action token and returned rebuilt.
 */
package com.renvivan.vibbo.user.auth;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ActionUnderscoreTokenPlusDeviceIdQueryInterceptor implements Interceptor {

    private final VibboAuthSession vibboAuthSession;
    private final Gson gson;

    public ActionUnderscoreTokenPlusDeviceIdQueryInterceptor(VibboAuthSession vibboAuthSession) {
        this.vibboAuthSession = vibboAuthSession;
        gson = new GsonBuilder().create();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (vibboAuthSession.getToken() != null) {
            // addQueryParameter appends, so a URL that already carries one of these names ends up
            // with that parameter twice.
            HttpUrl url = request.url().newBuilder()
                .addQueryParameter("token", vibboAuthSession.getToken())
                .addQueryParameter("action_token", vibboAuthSession.getActionToken())
                .addQueryParameter("device_id", vibboAuthSession.getDeviceId())
                .build();
            request = request.newBuilder().url(url).build();
        }

        Response response = chain.proceed(request);

        // All three status codes count as a lost session, so the stored tokens are wiped and
        // persisted before the call is aborted.
        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
            vibboAuthSession.clear();
            vibboAuthSession.save();
            response.close();
            throw new LoginException();
        }

        // The body can be read only once, so it is kept as a string both for parsing and for the
        // rebuilt response.
        String body = response.body().string();

        TypeAdapter<ActionUnderscoreTokenResponse> adapter = gson.getAdapter(
            ActionUnderscoreTokenResponse.class);
        ActionUnderscoreTokenResponse actionTokenResponse = null;
        try {
            actionTokenResponse = adapter.fromJson(body);
        } catch (JsonParseException | IOException e) {
            // A body that fails to parse leaves the action token unchanged.
            actionTokenResponse = null;
        }
        if (actionTokenResponse != null && actionTokenResponse.getActionToken() != null) {
            vibboAuthSession.setActionToken(actionTokenResponse.getActionToken());
            vibboAuthSession.save();
        }

        ResponseBody responseBody = ResponseBody.create(response.body().contentType(), body);
        return response.newBuilder().body(responseBody).build();
    }

    /**
     * Maps the "action_token" key, whereas the header interceptor reads "actionToken".
     */
    private static class ActionUnderscoreTokenResponse {

        @SerializedName("action_token")
        private String actionToken;

        public String getActionToken() {
            return actionToken;
        }
    }
}
