/*
 * Turns a Firebase RemoteMessage into a KnockerNotification by passing only its data payload to
 * KnockerNotification.fromData, and lets NonValidNotificationException propagate to the caller.
 */
package com.oblera.knocker.android;

import com.google.firebase.messaging.RemoteMessage;
import com.oblera.knocker.android.exceptions.NonValidNotificationException;
import com.oblera.knocker.android.model.KnockerNotification;

class NotificationMessageExtractor {
    KnockerNotification extract(RemoteMessage remoteMessage) throws NonValidNotificationException {
        return KnockerNotification.fromData(remoteMessage.getData());
    }
}
