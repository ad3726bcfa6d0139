/*
 * Gives the inherited notifications service its NotificationCenter, obtained through
 * ComCenterObjectLocator.getInstance with the application context.
 */
package com.pelvoria.segundamano.comcenter.views;

import com.oblera.domain.messaging.notifications.NotificationCenter;
import com.oblera.domain.messaging.notifications.gcm.NotificationsService;

public class SGMNotificationService extends NotificationsService {

    @Override
    protected NotificationCenter provideNotificationCenter() {
        return ComCenterObjectLocator.getInstance(getApplicationContext()).provideNotificationCenter();
    }

}
