/*
 * Keeps an ordered list of notification handlers and offers each notification to them, newest
 * registration first, until one accepts it.
 */
package com.oblera.domain.messaging.notifications;

import java.util.ArrayList;
import java.util.List;

public class NotificationHandlerPool {

    private List<NotificationHandler> notificationHandlers = new ArrayList<>();

    public NotificationHandlerPool() {
    }

    public boolean buildNotification(MessagingNotification notification) {
        boolean result = false;
        
        // Walking backwards gives the latest registration the first chance. Null entries are
        // skipped, and the first true from notify ends the loop.
        for (int i = notificationHandlers.size() - 1; i >= 0; i--) {
            if (notificationHandlers.get(i) != null && notificationHandlers.get(i).notify(notification)) {
                result = true;
                break;
            }
        }
        
        return result;
    }

    public void register(NotificationHandler observer) {
        // Duplicates are allowed, and unregister removes only the first match.
        notificationHandlers.add(observer);
    }

    public void unregister(NotificationHandler observer) {
        notificationHandlers.remove(observer);
    }

    public boolean contains(NotificationHandler observer) {
        return notificationHandlers.contains(observer);
    }
}
