package com.oblera.knocker.android;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives the messages that are not Knocker notifications.
 */
public interface FallbackNotificationHandler {
    void handleNotification(Context context, RemoteMessage remoteMessage, boolean appForeground);
}
