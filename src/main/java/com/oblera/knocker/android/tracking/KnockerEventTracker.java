/*
 * Callbacks for three points in a Knocker notification's life: received, read and dismissed. Each
 * gets a Context and the notification.
 */
package com.oblera.knocker.android.tracking;

import android.content.Context;

import com.oblera.knocker.android.model.KnockerNotification;

public interface KnockerEventTracker {
    void onNotificationReceived(Context context, KnockerNotification knockerNotification);

    void onNotificationRead(Context context, KnockerNotification knockerNotification);

    void onNotificationDismissed(Context context, KnockerNotification knockerNotification);
}
