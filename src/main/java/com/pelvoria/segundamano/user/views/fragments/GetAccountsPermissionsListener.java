/*
 * A Dexter permission listener for GET_ACCOUNTS. When a rationale should be shown, it keeps a
 * running count in the default SharedPreferences and uses that count to choose one of two token
 * calls. Every other listener callback keeps EmptyPermissionListener's behaviour. The context is
 * held through a WeakReference, so this listener does not keep it alive.
 */
package com.pelvoria.segundamano.user.views.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.EmptyPermissionListener;

import java.lang.ref.WeakReference;

public class GetAccountsPermissionsListener extends EmptyPermissionListener {

    private WeakReference<Context> contextReference;

    public GetAccountsPermissionsListener(Context context) {
        this.contextReference = new WeakReference<>(context);
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        String permissionToEvaluate = android.Manifest.permission.GET_ACCOUNTS;
        // With no live context the count cannot be read, so the branch makes the same token call
        // as the under-limit case.
        if (contextReference == null || contextReference.get() == null) {
            token.b();
        } else {
            // Counts the rationale requests; on the third one the token is handled differently and the count restarts
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(contextReference.get());
            SharedPreferences.Editor editor = preferences.edit();
            // A missing key reads as 0, so the first request stores 1; with 2 stored, the next
            // request gives 3 and takes the else branch.
            int denialCount = preferences.getInt(permissionToEvaluate + ".count", 0) + 1;
            editor.putInt(permissionToEvaluate + ".count", denialCount);
            if (denialCount < 3) {
                token.b();
            } else {
                token.a();
                editor.putInt(permissionToEvaluate + ".count", 0);
            }
            // Committed only after the branch, so within one edit the later putInt of 0 replaces
            // the incremented value; apply writes asynchronously.
            editor.apply();
        }
    }
}
