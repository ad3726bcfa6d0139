/*
 * Receives push messages as a GCM listener service and forwards the ones tagged for messaging to
 * the NotificationCenter that a subclass provides.
 */
package com.oblera.domain.messaging.notifications.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.oblera.domain.messaging.MessagingConfiguration;
import com.oblera.domain.messaging.notifications.MessagingNotification;
import com.oblera.domain.messaging.notifications.NotificationCenter;

public abstract class NotificationsService extends GcmListenerService {

    private static final String MESSAGE = "message";
    private static final String FROM_USER_NAME = "fromUserName";
    private static final String TO_USER_ID = "toUserId";

    @Override
    public void onMessageReceived(String s, Bundle data) {
        String key = MessagingConfiguration.getMessagingPushKey();
        String value = MessagingConfiguration.getMessagingPushValue();
        
        // Only bundles that hold the configured push value under the configured push key are
        // handled, and all others are ignored. A missing key yields a null extra, which compares
        // false here instead of throwing.
        if(value.equals(data.getString(key))){
            String message = data.getString(MESSAGE);
            String userName = data.getString(FROM_USER_NAME);
            String toUserId = data.getString(TO_USER_ID);

            // No counter is set, so the notification carries counter 0, and any missing extras
            // arrive as null.
            MessagingNotification messagingNotification = MessagingNotification.builder()
                .withMessage(message)
                .withFromUserName(userName)
                .withToUserName(toUserId)
                .build();

            provideNotificationCenter().processNotification(messagingNotification);
        }
    }

    protected abstract NotificationCenter provideNotificationCenter();
}
