/*
 * Binds the preference-backed carousel data source to the given SharedPreferences, keyed by the
 * VIBBO_FIRST_TIME_LAUNCH_MC activity value.
 */
package com.pelvoria.segundamano.comcenter.views;

import android.content.SharedPreferences;

import com.pelvoria.segundamano.carousel.PreferenceCarouselDataSource;
import com.pelvoria.segundamano.utils.Enumerators;

public class ChatCarouselDataSource extends PreferenceCarouselDataSource {
    public ChatCarouselDataSource(SharedPreferences pref) {
        super(pref, Enumerators.Activity.VIBBO_FIRST_TIME_LAUNCH_MC);
    }
}
