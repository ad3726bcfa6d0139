/*
 * Receives each parsed Knocker notification, with a flag that tells whether the app is in the
 * foreground.
 */
package com.oblera.knocker.android;

import android.content.Context;

import com.oblera.knocker.android.model.KnockerNotification;

public interface KnockerNotificationHandler {
    void handleNotificationReceived(Context context, KnockerNotification notification, boolean appForeground);
}
