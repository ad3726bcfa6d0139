/*
 * Parses a timestamp with a numeric zone offset into a Date, returning null for null, empty or
 * unparseable input.
 */
package com.oblera.domain.messaging.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import timber.log.Timber

fun getDate(dateToTransform: String?): Date? {
    var parsed: Date? = null

    // Uses the nullable CharSequence extension, so both null and "" skip parsing.
    if (dateToTransform.isNotEmpty()) {
        try {
            // A new formatter is created per call because SimpleDateFormat is not thread-safe.
            parsed = SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).parse(dateToTransform!!)
        } catch (e: ParseException) {
            Timber.e(e, "Error parsing message date")
        }
    }

    return parsed
}

private const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"
