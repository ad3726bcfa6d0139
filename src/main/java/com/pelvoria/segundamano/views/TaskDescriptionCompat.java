/*
 * Sets an activity's recents-screen task description (label, launcher icon and colour) on API 21
 * and later, and does nothing on older versions. The implementation is picked once when the class
 * loads, and every call goes through it.
 */
package com.pelvoria.segundamano.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.ColorInt;

import com.pelvoria.segundamano.R;

public class TaskDescriptionCompat {

    interface TaskDescriptionCompatImpl {
        void setTaskDescription(Activity activity, String label, @ColorInt int iconColor);
    }

    private static TaskDescriptionCompatImpl implementation;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            implementation = new LollipopIpml();
        } else {
            implementation = new OldImpl();
        }
    }

    /**
     * Older platforms have no Activity.setTaskDescription, so this version ignores all its
     * arguments.
     */
    private static class OldImpl implements TaskDescriptionCompatImpl {

        @Override public void setTaskDescription(Activity activity, String label, int iconColor) {
            //Compat we do nothing
        }
    }

    @TargetApi (Build.VERSION_CODES.LOLLIPOP)
    private static class LollipopIpml implements TaskDescriptionCompatImpl {

        @Override public void setTaskDescription(Activity activity, String label, int iconColor) {
            // The launcher icon is decoded anew on every call.
            Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
            activity.setTaskDescription(new ActivityManager.TaskDescription(label, icon, iconColor));
        }
    }

    /**
     * Delegates to whichever implementation the static block chose.
     */
    public static void setTaskDescription(Activity activity, String label, @ColorInt int iconColor) {
        implementation.setTaskDescription(activity, label, iconColor);
    }
}
