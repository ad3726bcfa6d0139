/*
 * Stand-in for the AppNexus ad size (the AppNexus SDK is not served by any registry): a width and
 * a height in dp.
 */
package com.appnexus.opensdk;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
