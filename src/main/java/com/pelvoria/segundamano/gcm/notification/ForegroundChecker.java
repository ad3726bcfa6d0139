/*
 * Asks ActivityManager for the running app processes and reports true only when one of them is
 * named exactly like this app's package and has foreground importance. isAppForeground guards a
 * null context and a null process list, then hands the list to the scan, which checks importance
 * before the name.
 */
package com.pelvoria.segundamano.gcm.notification;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Reports whether this app's process, among those returned by ActivityManager, is at foreground
 * importance.
 */
public class ForegroundChecker {
    /**
     * May be null; isAppForeground then answers false without touching the system service.
     */
    private final Context context;

    public ForegroundChecker(final Context context) {
        this.context = context;
    }

    private List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getRunningAppProcesses();
    }

    public boolean isAppForeground() {
        if (context != null) {
            final List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = getRunningAppProcesses();
            // getRunningAppProcesses can return null, which counts as not foreground.
            return runningAppProcesses != null && hasForegroundProcess(runningAppProcesses);
        } else {
            return false;
        }
    }

    /**
     * An empty list yields false. The app's own process at foreground importance ends the scan.
     */
    private boolean hasForegroundProcess(List<ActivityManager.RunningAppProcessInfo> runningAppProcesses) {
        for (final ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            if (isForegroundProcess(runningAppProcessInfo)
                    && context.getPackageName().equals(runningAppProcessInfo.processName)) {
                return true;
            }
        }
        return false;
    }

    private boolean isForegroundProcess(final ActivityManager.RunningAppProcessInfo runningAppProcessInfo) {
        // Strict equality, so a process at foreground-service or visible importance reads as not
        // foreground.
        return runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
