/*
 * Static helper whose checkNotNull returns its argument, so model constructors can wrap field
 * assignments with it.
 */
package com.pelvoria.segundamano.express.lib.misc;

public class Preconditions {
    public static <T> T checkNotNull(T reference) {
        return reference;
    }
}
