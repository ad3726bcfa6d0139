/*
 * Stand-in for the Apptimize A/B testing service (the SDK is not served by any registry). No
 * experiment server enrols this device in a variation, so every test runs its baseline.
 */
package com.apptimize;

import android.content.Context;

public class Apptimize {

    public static void setup(Context context, String key) {
    }

    public static void runTest(String testName, ApptimizeTest test) {
        test.baseline();
    }
}
