package com.oblera.knocker.android.storage;

import android.content.Context;

import com.oblera.knocker.android.model.KnockerNotification;

/**
 * Keeps the received notifications, so a later read or dismiss can find them by id.
 */
public interface KnockerStorage {
    void storeNotification(Context context, KnockerNotification knockerNotification);

    KnockerNotification getNotification(Context context, String knockerNotificationId);

    KnockerNotification getLastNotification(Context context);

    void clear(Context context);
}
