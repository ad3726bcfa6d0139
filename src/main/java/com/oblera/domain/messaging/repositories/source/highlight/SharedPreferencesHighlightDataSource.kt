package com.oblera.domain.messaging.repositories.source.highlight

import android.content.SharedPreferences

import io.reactivex.Observable

/** The highlight shows until the user closes it once. */
class SharedPreferencesHighlightDataSource private constructor(private val preferences: SharedPreferences) : HighlightDataSource {

    override fun hasToShowHighlight(): Observable<Boolean> =
            Observable.fromCallable { !preferences.getBoolean(KEY_HIGHLIGHT_CLOSED, false) }

    override fun persistHighlightClosed(): Observable<Boolean> =
            Observable.fromCallable { preferences.edit().putBoolean(KEY_HIGHLIGHT_CLOSED, true).commit() }

    companion object {
        private const val KEY_HIGHLIGHT_CLOSED = "mc_highlight_closed"

        @JvmStatic
        fun create(preferences: SharedPreferences): HighlightDataSource = SharedPreferencesHighlightDataSource(preferences)
    }
}
