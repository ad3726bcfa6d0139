/*
 * Handles "communication_center" notifications delivered through the Knocker handler. In the
 * background the notification's data map goes to MessagingNotificationBuilder for display; in the
 * foreground nothing is posted.
 */
package com.pelvoria.segundamano.gcm.notification.messaging;

import android.content.Context;

import com.pelvoria.segundamano.gcm.notification.type.KnockerAppStateAwareNotificationHandler;
import com.oblera.knocker.android.model.KnockerNotification;

public class MessagingNotification extends KnockerAppStateAwareNotificationHandler {

    /**
     * One builder is reused for every notification; it has no instance fields, so calls share no
     * state.
     */
    private final MessagingNotificationBuilder messagingBuilder = new MessagingNotificationBuilder();

    @Override
    public boolean accepts(final String notificationType) {
        return notificationType.equalsIgnoreCase("communication_center");
    }

    @Override
    protected void handleInForeground(final Context context, final KnockerNotification knockerNotification) {
        // noop in foreground
    }

    @Override
    protected void handleInBackground(final Context context, final KnockerNotification knockerNotification) {
        messagingBuilder.show(context, knockerNotification.getData());
    }
}
