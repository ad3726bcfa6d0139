/*
 * Keeps a show-once flag in shared preferences under the given key. An absent key means show, and
 * markAsShown stores false with apply, which writes to disk asynchronously.
 */
package com.pelvoria.segundamano.carousel;

import android.content.SharedPreferences;

public class PreferenceCarouselDataSource implements CarouselDataSource {

    private String key;
    private SharedPreferences preferences;

    public PreferenceCarouselDataSource(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }

    @Override
    public boolean shouldShow() {
        return preferences.getBoolean(key, true);
    }

    @Override
    public void markAsShown() {
        preferences.edit().putBoolean(key, false).apply();
    }
}
