/*
 * Static helpers over the support library for checking and requesting one runtime permission at a
 * time.
 */
package com.pelvoria.segundamano.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static boolean checkIfPermissionDenied(Context c, String permission) {
        return (ContextCompat.checkSelfPermission(c, permission) == PackageManager.PERMISSION_DENIED);
    }


    /**
     * Always false below Android 6.0 (API 23), where permissions are granted at install.
     */
    public static boolean shouldRequestPermission(Context c, String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                PermissionUtils.checkIfPermissionDenied(c, permission);
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void requestPermission(Activity activity, String permission) {
        // Uses request code 0, so its results share that code with any other request made with 0.
        PermissionUtils.requestPermission(activity, permission, 0);
    }
}
