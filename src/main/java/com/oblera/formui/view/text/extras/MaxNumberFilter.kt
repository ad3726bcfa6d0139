package com.oblera.formui.view.text.extras

import android.text.InputFilter
import android.text.Spanned

class MaxNumberFilter(private val maxValue: Long) : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {

        var retValue: CharSequence? = null
        // Multi-character input such as a paste, and a deletion, returns null, which keeps the
        // text as typed without checking it against maxValue.
        if (source.length != 1) return retValue

        //Concat the filter for global validation
        val valString = StringBuilder(dest.toString()).replace(dstart, dend, source.toString()).toString()

        //Allow only digits
        val digitsAllowed = StringBuilder()
        for (char in valString) {
            if (char.isDigit()) digitsAllowed.append(char)
        }

        // Non-digits are dropped first, so "1,2" reads as 12; an empty string, or one too long for
        // a Long, gives null and the edit is rejected.
        val provideValue = digitsAllowed.toString().toLongOrNull()
        if (provideValue == null || provideValue > maxValue) {
            //Reject the input
            retValue = ""
        }

        return retValue
    }

}
