/*
 * Handles "communication_center" pushes that arrive as a plain data map. Nothing is shown in the
 * foreground; in the background the map goes to MessagingNotificationBuilder, which posts a
 * message notification.
 */
package com.pelvoria.segundamano.gcm.notification.messaging;

import android.content.Context;

import com.pelvoria.segundamano.gcm.notification.type.AppStateAwareVibboNotification;

import java.util.Map;

public class LegacyMessagingNotification extends AppStateAwareVibboNotification {

    @Override
    public boolean accepts(String payloadUri) {
        // Matching ignores case.
        return payloadUri.equalsIgnoreCase("communication_center");
    }

    @Override
    protected void handleInForeground(Context context, String payloadUri, Map<String, String> messagePayloadMap) {
        // noop in foreground
    }

    @Override
    protected void handleInBackground(Context context, String payloadUri, Map<String, String> messagePayloadMap) {
        new MessagingNotificationBuilder().show(context, messagePayloadMap);
    }
}
