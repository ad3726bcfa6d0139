/*
 * Persists the acceptance flag, and the wall-clock time it was last saved, in a private
 * SharedPreferences file. Callers share one process-wide instance obtained through a synchronized
 * singleton accessor.
 */
package com.renvivan.vibbo.user.termsandconditions

import android.content.Context
import android.content.SharedPreferences

import java.util.Date

/**
 * Instances come only from get, so every caller shares one instance and one preferences handle.
 */
class TermsAndConditionsCache private constructor(
        context: Context) {
    /**
     * The preferences file is opened on first access, not at construction.
     */
    val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences (
                USER_PREFERENCES_CONTACT,
                Context.MODE_PRIVATE)
    }

    fun getAcceptTermsAndConditions() = sharedPreferences
            .getBoolean(
                    PREFERENCE_KEY_TERMS_AND_CONDITIONS_ACCEPTED,
                    false)

    /**
     * Milliseconds since the epoch from the last set call, or 0 if nothing was saved or after
     * clear.
     */
    fun getAcceptTermsAndConditionsSaveTime() = sharedPreferences
            .getLong(
                    PREFERENCE_KEY_TERMS_AND_CONDITIONS_ACCEPTED_SAVE_TIME,
                    0L)

    /**
     * Two separate edits are applied, so a reader in between can see the new flag with the old
     * time. The time is refreshed on every call, even when the flag is false.
     */
    fun setAcceptTermsAndConditions(acceptTermsAndConditions: Boolean) {
        sharedPreferences.edit().putBoolean(
                PREFERENCE_KEY_TERMS_AND_CONDITIONS_ACCEPTED,
                acceptTermsAndConditions)
                .apply()
        sharedPreferences.edit().putLong(
                PREFERENCE_KEY_TERMS_AND_CONDITIONS_ACCEPTED_SAVE_TIME,
                Date().time)
                .apply()
    }

    fun clear() {
        sharedPreferences.edit().remove(PREFERENCE_KEY_TERMS_AND_CONDITIONS_ACCEPTED).apply()
        sharedPreferences.edit().remove(PREFERENCE_KEY_TERMS_AND_CONDITIONS_ACCEPTED_SAVE_TIME).apply()
    }

    companion object {
        private var instance: TermsAndConditionsCache? = null
        private const val USER_PREFERENCES_CONTACT = "preferenciasUsuarioContacto"
        private const val PREFERENCE_KEY_TERMS_AND_CONDITIONS_ACCEPTED =
                "TermsAndConditionsAccepted"
        private const val PREFERENCE_KEY_TERMS_AND_CONDITIONS_ACCEPTED_SAVE_TIME =
                "TermsAndConditionsAcceptedSaveTime"

        @JvmStatic
        @Synchronized
        fun get(context: Context): TermsAndConditionsCache {
            // The context from the first call is kept, and contexts passed on later calls are
            // ignored.
            if (instance == null) {
                instance = TermsAndConditionsCache(context)
            }

            return instance!!
        }
    }
}
