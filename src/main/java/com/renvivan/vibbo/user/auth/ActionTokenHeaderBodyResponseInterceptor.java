/*
 * OkHttp interceptor that sends the session and action tokens as headers while a session token
 * exists. A 400, 401 or 403 response logs the user out. For any other response it reads the whole
 * body to pick up a renewed "actionToken" field. Reading the body consumes it, so the interceptor
 * returns a copy of the response rebuilt around the buffered string.
 */
package com.renvivan.vibbo.user.auth;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ActionTokenHeaderBodyResponseInterceptor implements Interceptor {

    private final VibboAuthSession vibboAuthSession;
    private final Gson gson;

    public ActionTokenHeaderBodyResponseInterceptor(VibboAuthSession vibboAuthSession) {
        this.vibboAuthSession = vibboAuthSession;
        gson = new GsonBuilder().create();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Requests go out without token headers when no session token is stored.
        if (vibboAuthSession.getToken() != null) {
            Request.Builder newRequest = request.newBuilder()
                .addHeader("actionToken", vibboAuthSession.getActionToken())
                .addHeader("sessionToken", vibboAuthSession.getToken());
            request = newRequest.build();
        }

        Response response = chain.proceed(request);

        // The session is cleared and saved before the unchecked LoginException ends the call, so
        // no stale tokens stay stored, and closing the response frees its connection.
        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
            vibboAuthSession.clear();
            vibboAuthSession.save();
            response.close();
            throw new LoginException();
        }

        // string() drains and closes the original body, so it can't be read again further up the
        // chain; the body rebuilt below replaces it.
        String body = response.body().string();

        TypeAdapter<ActionTokenResponse> adapter = gson.getAdapter(ActionTokenResponse.class);
        ActionTokenResponse actionTokenResponse = null;
        try {
            // A JSON body without the key parses to an object whose token is null, so the stored
            // action token stays as it is.
            actionTokenResponse = adapter.fromJson(body);
        } catch (IOException | IllegalStateException | JsonParseException e) {
            // The body is not a JSON object, so it carries no action token.
        }
        if (actionTokenResponse != null && actionTokenResponse.getActionToken() != null) {
            vibboAuthSession.setActionToken(actionTokenResponse.getActionToken());
            vibboAuthSession.save();
        }

        // The original content type is kept so that later converters decode the buffered text the
        // same way.
        ResponseBody responseBody = ResponseBody.create(response.body().contentType(), body);
        return response.newBuilder().body(responseBody).build();
    }

    private static class ActionTokenResponse {

        @SerializedName("actionToken")
        private String actionToken;

        public String getActionToken() {
            return actionToken;
        }
    }
}
