/*
 * Handles Firebase messages that the Knocker layer passes on. It reads "push_type", drops messages
 * without one, and hands the message to the first VibboNotification that accepts that type. The
 * foreground flag given to that notification comes from ForegroundChecker, not from the
 * appForeground argument.
 */
package com.pelvoria.segundamano.gcm;

import android.content.Context;

import com.pelvoria.segundamano.gcm.notification.ForegroundChecker;
import com.pelvoria.segundamano.gcm.notification.type.VibboNotification;
import com.google.firebase.messaging.RemoteMessage;
import com.oblera.knocker.android.FallbackNotificationHandler;

import java.util.Map;

public class VibboNotificationHandler implements FallbackNotificationHandler {

    private final ForegroundChecker foregroundChecker;

    private final VibboNotifications notifications;

    public VibboNotificationHandler(ForegroundChecker foregroundChecker,
                                    VibboNotifications notifications) {
        this.notifications = notifications;
        this.foregroundChecker = foregroundChecker;
    }

    private void dispatchNotification(final Context context,
                                      final String pushType,
                                      final String from,
                                      final Map<String, String> data) {
        // The candidate list is rebuilt for every message, and break means only the first
        // accepting entry handles it, so list order in VibboNotifications decides precedence.
        for (VibboNotification notificationInstance : notifications.createNotifications()) {
            if (notificationInstance.accepts(pushType)) {
                notificationInstance.onNotificationReceived(context, from, data,
                        foregroundChecker.isAppForeground());
                break;
            }
        }
    }

    @Override
    public void handleNotification(Context context, RemoteMessage message, boolean appForeground) {
        String from = message.getFrom();
        String pushType = message.getData().get("push_type");

        if (pushType != null) {
            dispatchNotification(context, pushType, from, message.getData());
        }
    }
}
