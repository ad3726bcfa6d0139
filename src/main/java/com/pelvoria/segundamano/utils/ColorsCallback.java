/*
 * Receives generated primary and secondary colours plus their brightness verdict.
 */
package com.pelvoria.segundamano.utils;

public interface ColorsCallback {

    void onColorGenerated(int primaryColor, int secondaryColor, boolean isBrightColor);
}
