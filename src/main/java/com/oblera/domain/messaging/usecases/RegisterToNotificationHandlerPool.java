/*
 * Lets callers add or remove a NotificationHandler in the NotificationHandlerPool given at
 * construction, passing each handler straight to that pool.
 */
package com.oblera.domain.messaging.usecases;

import com.oblera.domain.messaging.notifications.NotificationHandler;
import com.oblera.domain.messaging.notifications.NotificationHandlerPool;

public class RegisterToNotificationHandlerPool {

    private final NotificationHandlerPool notificationHandlerPool;

    public RegisterToNotificationHandlerPool(NotificationHandlerPool notificationHandlerPool) {
        this.notificationHandlerPool = notificationHandlerPool;
    }

    /**
     * How duplicate or unknown handlers are treated is left to the pool.
     */
    public void register(NotificationHandler notificationHandler) {
        notificationHandlerPool.register(notificationHandler);
    }

    public void unregister(NotificationHandler notificationHandler) {
        notificationHandlerPool.unregister(notificationHandler);
    }
}
