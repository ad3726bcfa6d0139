package com.oblera.domain.messaging.ui.actions;

import com.oblera.domain.messaging.ui.notification.NotificationHandler;
import com.oblera.domain.messaging.ui.notification.NotificationHandlerPool;

/**
 * Registers a screen's notification handler in the pool while it shows.
 */
public abstract class RegisterToNotificationHandlerPool {

    public static RegisterToNotificationHandlerPool create(NotificationHandlerPool notificationHandlerPool) {
        return new AutoValue_RegisterToNotificationHandlerPool(notificationHandlerPool);
    }

    abstract NotificationHandlerPool getNotificationHandlerPool();

    public void register(NotificationHandler notificationHandler) {
        getNotificationHandlerPool().register(notificationHandler);
    }

    public void unregister(NotificationHandler notificationHandler) {
        getNotificationHandlerPool().unregister(notificationHandler);
    }
}
