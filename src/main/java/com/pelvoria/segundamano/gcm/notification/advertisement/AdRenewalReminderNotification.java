/*
 * Claims pushes whose type is "advertisement-renewal-reminder" in any letter case. It turns their
 * data map into a reminder model and then either sends it as a local broadcast or posts it as a
 * system notification, depending on which of the base class's two hooks is called.
 */
package com.pelvoria.segundamano.gcm.notification.advertisement;

import android.content.Context;

import com.pelvoria.segundamano.gcm.notification.type.AppStateAwareVibboNotification;

import java.util.Map;

public class AdRenewalReminderNotification extends AppStateAwareVibboNotification {
    /**
     * Holds no state, so one mapper serves every message this handler gets.
     */
    private final AdRenewalReminderPushMapper pushMapper = new AdRenewalReminderPushMapper();

    @Override
    public boolean accepts(final String messageType) {
        return messageType.equalsIgnoreCase("advertisement-renewal-reminder");
    }

    @Override
    protected void handleInForeground(final Context applicationContext, final String from, final Map<String, String> notificationData) {
        AdRenewalReminderNotificationBuilder.broadcastNotification(applicationContext, pushMapper.mapToModel(notificationData));
    }

    @Override
    protected void handleInBackground(final Context applicationContext, final String from, final Map<String, String> notificationData) {
        AdRenewalReminderNotificationBuilder.showNotification(applicationContext, pushMapper.mapToModel(notificationData));
    }
}
