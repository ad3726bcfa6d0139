/*
 * Stand-in for Google Play services' InstanceID (play-services-iid is not served): hands out one
 * token per sender and scope, made on this device and kept in its preferences.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class InstanceID {

    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public String getToken(String authorizedEntity, String scope) {
        String key = authorizedEntity + "|" + scope;
        String token = preferences.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(key, token).apply();
        }
        return token;
    }

    public String getToken(String authorizedEntity, String scope, android.os.Bundle extras) {
        return getToken(authorizedEntity, scope);
    }
}
