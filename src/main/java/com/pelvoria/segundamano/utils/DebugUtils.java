/*
 * Lets the window show over the lock screen and briefly turns the screen on for the given
 * activity.
 */
package com.pelvoria.segundamano.utils;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.view.WindowManager;

/**
 * Wakes the device and lets the activity show over the lock screen.
 */
public class DebugUtils {

    @SuppressWarnings("deprecation")
    public static void riseAndShine(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP lights the screen on acquire, and ON_AFTER_RELEASE keeps it lit
        // briefly after the immediate release that follows.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "wakeup!");
        wakeLock.acquire();
        wakeLock.release();
    }
}
