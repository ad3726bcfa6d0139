/*
 * Stand-in for the Fabric SDK entry point (not served by any registry). The app never starts
 * Fabric, so it reports itself as not initialized and the callers skip their crash reports.
 */
package io.fabric.sdk.android;

public class Fabric {

    private static volatile boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }
}
