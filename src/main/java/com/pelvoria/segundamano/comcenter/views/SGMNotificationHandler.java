/*
 * Handles a messaging notification by showing the app's own notification with the notification's
 * counter, and reports every notification as handled.
 */
package com.pelvoria.segundamano.comcenter.views;

import android.content.Context;

import com.oblera.domain.messaging.notifications.MessagingNotification;
import com.oblera.domain.messaging.notifications.NotificationHandler;

public class SGMNotificationHandler implements NotificationHandler {

    /**
     * Holds only the application context, so the handler keeps no shorter-lived context alive.
     */
    Context context;

    public SGMNotificationHandler(Context ctx) {
        context = ctx.getApplicationContext();
    }

    @Override
    public boolean notify(MessagingNotification notification) {

        com.pelvoria.segundamano.services.MessagingNotification.showNotification(context.getApplicationContext(), notification.getCounter());
        return true;
    }
}
