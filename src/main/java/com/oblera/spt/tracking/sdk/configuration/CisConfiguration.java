/*
 * Reads and writes the SDK's persisted settings as string entries in one private SharedPreferences
 * file, keyed by the constants below. The Config object is stored as Gson JSON under its own key.
 * Reads return null when a key is absent. Writes go through apply(), so the in-memory values
 * change at once while the disk write happens in the background. Only the environment id and
 * config accessors are synchronized on the class.
 */
package com.oblera.spt.tracking.sdk.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * <p>
 *       Class for giving access to the cis configuration stored in the Android private app storage.
 *       All access goes through static methods.
 * </p>
 */

public final class CisConfiguration {

    public static final String CIS_PREFERENCE_FILE = "com.oblera.spt.tracking.sdk.CIS_PREFERENCE_FILE";
    public static final String CONFIG = "config";
    public static final String TRACKING = "doTracking";
    public static final String JWE_TOKEN = "jweToken";
    public static final String ENVIRONMENT_ID = "environmentId";

    public static synchronized String readEnvironmentId(final Context context) {
        return getSharedPreferenceString(context,ENVIRONMENT_ID);
    }

    private static String getSharedPreferenceString(final Context context, final String key) {
        return context.getSharedPreferences(CIS_PREFERENCE_FILE, Context.MODE_PRIVATE).getString(key, null);
    }

    public static synchronized void writeEnvironmentId(final String environmentId, final Context context) {
        SharedPreferences.Editor editor = getSharedPreferenceEditor(context);
        editor.putString(ENVIRONMENT_ID, environmentId);
        editor.apply();
    }

    public static synchronized Config readConfig(final Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(CIS_PREFERENCE_FILE, Context.MODE_PRIVATE);
        // A missing entry gives a null string, for which Gson returns null, so callers must handle
        // a null Config. Gson fills the fields from the stored JSON, so isEnabled and timestamp
        // keep the values from when the config was written.
        return new Gson().fromJson(sharedPreferences.getString(CONFIG, null), Config.class);
    }

    public static synchronized void writeConfig(final Context context, final Config config) {

        SharedPreferences.Editor editor = getSharedPreferenceEditor(context);
        editor.putString(CONFIG, new Gson().toJson(config));
        editor.apply();
    }

    public static String readJweToken(final Context context) {
        return getSharedPreferenceString(context, JWE_TOKEN);
    }

    public static void writeJweToken(final String jweToken, final Context context) {
        SharedPreferences.Editor editor = getSharedPreferenceEditor(context);
        editor.putString(JWE_TOKEN, jweToken);
        editor.apply();
    }

    private static SharedPreferences.Editor getSharedPreferenceEditor(final Context context) {
        return context.getSharedPreferences(CIS_PREFERENCE_FILE, Context.MODE_PRIVATE).edit();
    }

    /**
     * The flag is kept as a string, not a boolean, and null means it was never set or was cleared.
     */
    public static String readDoTracking(final Context context) {
        return getSharedPreferenceString(context, TRACKING);
    }

    public static void writeDoTracking(final String doTracking, final Context context) {
        SharedPreferences.Editor editor = getSharedPreferenceEditor(context);
        editor.putString(TRACKING, doTracking);
        editor.apply();
    }

    public static void clearUserRelatedSettings(final Context context) {
        // Putting null removes each key, so only the token and tracking flag are cleared, and the
        // config and environment id stay.
        writeJweToken(null, context);
        writeDoTracking(null, context);
    }

}
