/*
 * Answers the VibboSettings recommendation queries from one private preferences file and stores
 * only the application context, so it never holds an activity; the setter changes nothing.
 */
package com.pelvoria.segundamano.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvivan.vibbo.VibboSettings;

public class VibboSettingsImpl implements VibboSettings {

    private final Context context;

    public VibboSettingsImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean existsAppboyRecomendationsValue() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("preferenciasUsuarioContacto", Context.MODE_PRIVATE);
        return sharedPreferences.contains("melrerel_recomendations_disabled");
    }

    @Override public boolean isAppboyRecomendationsEnabled() {
        // Enabled unless the flag holds a string other than "0"; a missing key defaults to "0" and
        // counts as enabled.
        return getSharedPreferences("preferenciasUsuarioContacto", "melrerel_recomendations_disabled", "0").equals("0");
    }

    @Override public void setAppboyRecomendations(boolean enabled) {
        //Noop
    }

    private String getSharedPreferences(String sharedPreferencesName, String value, String defaultValue) {
        // Returns an empty string, which never equals "0", when no context is held.
        return context == null ? "" : context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE).getString(value, defaultValue);
    }
}
