/*
 * Passes each KnockerStorage call on to one NotificationsStorageDBHelper. The helper is created
 * lazily on first use, from the application context, with STORAGE_LIMIT as its limit.
 */
package com.oblera.knocker.android.storage;

import android.content.Context;

import com.oblera.knocker.android.model.KnockerNotification;

/**
 * KnockerStorage over the SQLite helper, keeping the newest STORAGE_LIMIT notifications.
 */
public class KnockerStorageDB implements KnockerStorage {
    private static final int STORAGE_LIMIT = 50;

    private NotificationsStorageDBHelper helper;

    /**
     * Synchronized so that two threads arriving first at the same time still share one helper.
     * After the helper exists, the Context passed to later calls is ignored.
     */
    private synchronized NotificationsStorageDBHelper getHelper(Context context) {
        if (helper == null) {
            // The application context lives as long as the process, so the helper keeps no
            // activity alive.
            helper = new NotificationsStorageDBHelper(context.getApplicationContext(), STORAGE_LIMIT);
        }
        return helper;
    }

    @Override
    public void storeNotification(Context context, KnockerNotification knockerNotification) {
        getHelper(context).storeNotification(knockerNotification);
    }

    @Override
    public KnockerNotification getNotification(Context context, String knockerNotificationId) {
        return getHelper(context).getNotification(knockerNotificationId);
    }

    @Override
    public KnockerNotification getLastNotification(Context context) {
        return getHelper(context).getLastNotification();
    }

    @Override
    public void clear(Context context) {
        getHelper(context).clear();
    }
}
