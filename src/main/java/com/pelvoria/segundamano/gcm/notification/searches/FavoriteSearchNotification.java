/*
 * Handles a "favorite-search-new-advertisements" push the same way in the foreground and the
 * background. The data map is parsed into a notification model and, if parsing yields one, a
 * saved-search notification is posted.
 */
package com.pelvoria.segundamano.gcm.notification.searches;

import android.content.Context;

import com.pelvoria.segundamano.gcm.notification.type.AppStateAwareVibboNotification;

import java.util.Map;

/**
 * Event handler for the favorite-search-new-advertisements push, which shows
 * a notification for the saved search.
 */

public class FavoriteSearchNotification extends AppStateAwareVibboNotification {

    private final FavoriteSearchPushMapper pushMapper;

    public FavoriteSearchNotification() {
        pushMapper = new FavoriteSearchPushMapper();
    }

    @Override
    public boolean accepts(String type) {
        return type.equalsIgnoreCase("favorite-search-new-advertisements");
    }

    @Override
    protected void handleInForeground(Context context, String eventTitle, Map<String, String> data) {
        handleInBackground(context, eventTitle, data);
    }

    @Override
    protected void handleInBackground(Context context, String eventTitle, Map<String, String> data) {
        FavoriteSearchNotificationModel favoriteSearchNotificationModel = pushMapper.parseFavoriteSearch(data);
        // The mapper returns null when there is no "payload" entry or its JSON lacks a
        // "favorite_search" key, and such pushes are dropped without notice.
        if (favoriteSearchNotificationModel != null) {
            FavoriteSearchNotificationBuilder.notifyFavoriteSearch(context, favoriteSearchNotificationModel);
        }
    }
}
