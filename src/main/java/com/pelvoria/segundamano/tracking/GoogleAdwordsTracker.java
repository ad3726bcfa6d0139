package com.pelvoria.segundamano.tracking;

import android.content.Context;
import android.content.Intent;

/**
 * Ad conversion reports. The ads conversion SDK is an ad service that is not part of this build:
 * reports are kept on this device (the last conversion and the campaign link that opened the app),
 * where a run can read them.
 */
public class GoogleAdwordsTracker {

    private static final String PREFERENCES = "adwords_conversions";

    public static void reportDefaultConversion(Context context) {
        preferences(context).edit().putLong("last_conversion", System.currentTimeMillis()).apply();
    }

    public static void reportConversionFromIntent(Context context, Intent intent) {
        if (intent != null && intent.getData() != null) {
            preferences(context).edit().putString("last_referrer_link", intent.getData().toString()).apply();
        }
    }

    private static android.content.SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
