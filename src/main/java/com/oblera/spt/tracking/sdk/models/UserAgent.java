/*
 * Builds the user agent text that SPTEvent puts into the actor object. Six static fields hold
 * library and device values read once from BuildConfig and Build. override replaces all six for
 * every later create call in the process.
 */
package com.oblera.spt.tracking.sdk.models;

import android.os.Build;

import com.oblera.spt.tracking.sdk.BuildConfig;

/**
 * Creates a userAgent string for the SPT Android Tracker.
 */
public class UserAgent {

    private static String versionName = BuildConfig.VERSION_NAME;
    private static int versionCode = BuildConfig.VERSION_CODE;
    private static String manufacturer = Build.MANUFACTURER;
    private static String model = Build.MODEL;
    private static String hardware = Build.HARDWARE;
    private static int sdkInt = Build.VERSION.SDK_INT;

    /**
     * For example, with version "1.0", code 5, application "com.x", and device values M, X, H and
     * 23, the result is "Android SPT Tracker 1.0 5 - com.x (M,X,H,23)".
     */
    public static String create(String applicationId) {
        return "Android SPT Tracker "
                + versionName + " "
                + versionCode + " - "
                + applicationId +
                " (" + manufacturer + "," + model + "," + hardware + "," + sdkInt + ")";
    }

    /**
     * The new values replace the build-time ones until override is called again. Nothing restores
     * the originals.
     */
    public static void override(final String versionName, final int versionCode, final String manufacturer,
                  final String model, final String hardware, final int sdkInt) {
        UserAgent.versionName = versionName;
        UserAgent.versionCode = versionCode;
        UserAgent.manufacturer = manufacturer;
        UserAgent.model = model;
        UserAgent.hardware = hardware;
        UserAgent.sdkInt = sdkInt;
    }
}
