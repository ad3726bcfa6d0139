/*
 * Routes each Knocker push to app handlers by the "push_type" entry of its data, and passes it to
 * the wrapped fallback handler when none took it. Only MessagingNotification is registered, in an
 * immutable single-element list.
 */
package com.pelvoria.segundamano.gcm;

import android.content.Context;

import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.gcm.notification.messaging.MessagingNotification;
import com.pelvoria.segundamano.gcm.notification.type.KnockerAppStateAwareNotificationHandler;
import com.oblera.knocker.android.KnockerNotificationHandler;
import com.oblera.knocker.android.model.KnockerNotification;

import java.util.Collections;
import java.util.List;

public class VibboKnockerNotificationHandler implements KnockerNotificationHandler {

    private final KnockerNotificationHandler fallbackHandler;
    private final List<KnockerAppStateAwareNotificationHandler> handlers;
    private final ExceptionTrackingImpl exceptionTracking = new ExceptionTrackingImpl();

    public VibboKnockerNotificationHandler(KnockerNotificationHandler fallbackHandler) {
        this.fallbackHandler = fallbackHandler;
        this.handlers = Collections.singletonList(new MessagingNotification());
    }

    @Override
    public void handleNotificationReceived(Context context, KnockerNotification notification,
                                           boolean appForeground) {
        boolean handled = false;

        String pushType = notification.getData().get("push_type");

        try {
            // There is no break, so every accepting handler runs, and handled becomes true only
            // after a handler returns normally.
            for (KnockerAppStateAwareNotificationHandler knockerHandler : handlers) {
                if (knockerHandler.accepts(pushType)) {
                    knockerHandler.handleNotificationReceived(context, notification, appForeground);
                    handled = true;
                }
            }
        } catch (NullPointerException e) {
            exceptionTracking.trackError(e);
        }

        if (!handled) {
            fallbackHandler.handleNotificationReceived(context, notification, appForeground);
        }
    }
}
