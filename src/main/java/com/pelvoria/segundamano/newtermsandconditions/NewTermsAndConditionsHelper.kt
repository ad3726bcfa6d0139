/*
 * Decides from a cached acceptance flag and its save time whether the terms need accepting again.
 */
package com.pelvoria.segundamano.newtermsandconditions

import com.renvivan.vibbo.user.termsandconditions.TermsAndConditionsCache

import java.util.Date

class NewTermsAndConditionsHelper(private val cache: TermsAndConditionsCache) {
    private var skipNext = false

    fun needsAcceptance(): Boolean {
        // A skip requested through skipNextCheck suppresses exactly one check.
        if (skipNext) {
            skipNext = false
            return false
        }

        val diff = Date().time - cache.getAcceptTermsAndConditionsSaveTime()

        // For example, a save eight days ago gives true whatever the flag is, and a save two days
        // ago gives true only if the terms were not accepted.
        return if (diff > TERMS_AND_CONDITIONS_CACHE_TIME) {
            true
        } else {
            !cache.getAcceptTermsAndConditions()
        }
    }

    fun skipNextCheck() {
        skipNext = true
    }

    companion object {
        // Seven days in milliseconds
        private const val TERMS_AND_CONDITIONS_CACHE_TIME = 604800000L
    }
}
