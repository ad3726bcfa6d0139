/*
 * Stores the user's recommendations choice as a string flag in a private SharedPreferences file
 * and reports each change to MelrerelTracker.
 */
package com.pelvoria.segundamano.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvoria.segundamano.tracking.MelrerelTracker;

public class VibboSettings {

    private Context context;

    public VibboSettings(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * key names the preferences file and _DAO the entry in it; with no context the read returns an
     * empty string, not value.
     */
    private String getSharedPreferences(String key, String _DAO, String value) {
        String recoveredString = "";
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            recoveredString = prefs.getString(_DAO, value);
        }
        return recoveredString;
    }

    /**
     * apply() writes to disk asynchronously; with no context the write is skipped.
     */
    private void setSharedPreferences(String key, String _DAO, String value) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(_DAO, value);
            editor.apply();
        }
    }

    // Stored flag is "0" when recommendations are enabled, "1" when disabled
    public boolean isMelrerelRecomendationsEnabled(){
        // The default "0" means recommendations count as enabled until the user turns them off.
        return getSharedPreferences("preferenciasUsuarioContacto", "melrerel_recomendations_disabled", "0").equals("0");
    }

    public void setMelrerelRecomendations(boolean enabled){
        String result = enabled ? "0" : "1";
        setSharedPreferences("preferenciasUsuarioContacto", "melrerel_recomendations_disabled", result);
        // The tracked value is the stored flag, so disabling sends "1".
        MelrerelTracker.trackEvent("notifications_disabled", result);

    }

}
