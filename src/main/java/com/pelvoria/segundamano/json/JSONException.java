package com.pelvoria.segundamano.json;

/**
 * Thrown by {@link JSONObject}, {@link JSONArray} and {@link JSONTokener} on malformed text or on
 * a value that is missing or of the wrong type. Unchecked: callers parse without a throws clause.
 */
public class JSONException extends RuntimeException {

    public JSONException(String message) {
        super(message);
    }
}
