package com.pelvoria.segundamano.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window helpers for full-screen screens.
 */
public class WindowUtil {

    /**
     * Hides the status bar for the whole window of the given activity.
     */
    public static void setFullscreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
