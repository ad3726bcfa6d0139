package com.oblera.domain.messaging.ui.notification;

import com.oblera.domain.messaging.ui.notification.model.MessagingNotification;

/**
 * Takes a messaging notification; returns true when it handled it, so no other handler shows it.
 */
public interface NotificationHandler {

    boolean notify(MessagingNotification notification);
}
