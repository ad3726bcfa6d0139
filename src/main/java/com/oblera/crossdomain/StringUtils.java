/*
 * Null-safe emptiness check: null and zero-length text both count as empty.
 */
package com.oblera.crossdomain;

public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
