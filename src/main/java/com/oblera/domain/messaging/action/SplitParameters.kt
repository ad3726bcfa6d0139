/*
 * Pulls the pageHash value from a URL query string: pairs split on ampersands are cut at their
 * first equals sign, URL-decoded as UTF-8 into a map, and the pageHash entry is returned.
 */
package com.oblera.domain.messaging.action

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.nio.charset.Charset

import timber.log.Timber

private val UTF_8 = Charset.forName("UTF-8").name()
private const val PARAMETER_SEPARATOR = "&"
private const val EQUAL_SEPARATOR = '='
private const val PAGE_HASH = "pageHash"

class SplitParameters {

    fun extractPageHash(query: String?): String? {
        if (query == null || query.isEmpty()) {
            return null
        }
        val params = mutableMapOf<String, String>()
        val pairs = query.split(PARAMETER_SEPARATOR.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (pair in pairs) {
            val idx = pair.indexOf(EQUAL_SEPARATOR)
            if (idx < 0) {
                continue
            }
            try {
                // A repeated key keeps its last value, so pageHash=a&pageHash=b gives b, and x=1=2
                // maps x to 1=2.
                params[URLDecoder.decode(pair.substring(0, idx), UTF_8)] = URLDecoder.decode(pair.substring(idx + 1), UTF_8)
            } catch (e: UnsupportedEncodingException) {
                Timber.e(e, "UnsupportedEncodingException")
            }

        }
        return params[PAGE_HASH]
    }
}
