/*
 * Frees Glide's image memory according to how much heap the app holds relative to the system's
 * low-memory threshold.
 */
package com.oblera.ui.gallerypicker.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;

import java.lang.ref.WeakReference;

public final class Utilities {

    public static void trimMemoryIfRequired(WeakReference<Context> context) {
        // The WeakReference lets the method skip all work once the context has been collected.
        if (context.get() != null) {
            ActivityManager activityManager = (ActivityManager) context.get().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            long totalMemory = Runtime.getRuntime().totalMemory();
            // Example: a totalMemory of 140 MB against a 200 MB threshold gives 70, so only the
            // bitmap pool is cleared; at 80 or more Glide's memory is also cleared and its
            // category lowered.
            int memoryUsagePercentage = (int) (100 * totalMemory / memoryInfo.threshold);

            if (memoryUsagePercentage >= 70 && memoryUsagePercentage < 80) {
                Glide.get(context.get()).getBitmapPool().clearMemory();
            } else if (memoryUsagePercentage >= 80) {
                Glide.get(context.get()).clearMemory();
                Glide.get(context.get()).setMemoryCategory(MemoryCategory.LOW);
            }

            // These calls run on every call that has a live context, whatever the percentage;
            // Glide requires clearMemory to be called on the main thread.
            Glide.get(context.get()).getBitmapPool().clearMemory();

            Glide.get(context.get()).clearMemory();
            Glide.get(context.get()).setMemoryCategory(MemoryCategory.LOW);
        }
    }

}
