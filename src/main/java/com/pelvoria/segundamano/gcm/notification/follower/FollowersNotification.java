/*
 * Handles pushes whose type is "user-is-followed", ignoring case. The data map goes through
 * FollowerPushMapper, then either to a local broadcast or to a posted system notification,
 * depending on which base-class hook runs.
 */
package com.pelvoria.segundamano.gcm.notification.follower;

import android.content.Context;

import com.pelvoria.segundamano.gcm.notification.type.AppStateAwareVibboNotification;

import java.util.Map;

public class FollowersNotification extends AppStateAwareVibboNotification {
    private final FollowerPushMapper pushMapper = new FollowerPushMapper();

    @Override
    public boolean accepts(final String messageType) {
        // The type is the receiver of equalsIgnoreCase, so a null type throws
        // NullPointerException.
        return messageType.equalsIgnoreCase("user-is-followed");
    }

    @Override
    protected void handleInForeground(final Context applicationContext, final String from, final Map<String, String> notificationData) {
        FollowerNotificationBuilder.broadcastNotification(applicationContext, pushMapper.mapToModel(notificationData));
    }

    @Override
    protected void handleInBackground(final Context applicationContext, final String from, final Map<String, String> notificationData) {
        FollowerNotificationBuilder.showNotification(applicationContext, pushMapper.mapToModel(notificationData));
    }
}
