/*
 * Dexter listener for GET_ACCOUNTS that limits how often the rationale path lets a request go on.
 * Each time a rationale is due, it raises a counter kept in default shared preferences. On the
 * third time it cancels the request and resets the counter.
 */
package com.pelvoria.segundamano.user.signInOrRegister;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.EmptyPermissionListener;

import java.lang.ref.WeakReference;

public class GetAccountsPermissionsListener extends EmptyPermissionListener {

    private WeakReference<Context> contextRef;

    public GetAccountsPermissionsListener(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        if (contextRef != null && contextRef.get() != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(contextRef.get());
            SharedPreferences.Editor editor = sharedPreferences.edit();

            int permissionDenialCount = sharedPreferences.getInt(Manifest.permission.GET_ACCOUNTS + ".count", 0);

            permissionDenialCount += 1;
            editor.putInt(Manifest.permission.GET_ACCOUNTS + ".count", permissionDenialCount);

            // Example: a stored 0 or 1 becomes 1 or 2 and the request goes on; a stored 2 becomes
            // 3, cancels, and 0 is written so the cycle restarts.
            if (permissionDenialCount < 3) {
                token.continuePermissionRequest();
            } else {
                token.cancelPermissionRequest();
                editor.putInt(Manifest.permission.GET_ACCOUNTS + ".count", 0);
            }
            editor.apply();
        } else {
            // With no live context the counter cannot be read, so the request goes on uncounted.
            token.continuePermissionRequest();
        }
    }
}
