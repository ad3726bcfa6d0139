package com.oblera.knocker.android;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.oblera.knocker.android.exceptions.NonValidNotificationException;
import com.oblera.knocker.android.model.KnockerNotification;

/**
 * Entry point of the push SDK: one KnockerInstance per process, built by init from the config.
 * Every other call throws IllegalStateException until init has run.
 */
public final class Knocker {
    private static final String TAG = Knocker.class.getSimpleName();
    private static KnockerInstance instance;

    private Knocker() {
    }

    public static synchronized void init(Application application, KnockerConfig knockerConfig) {
        instance = new KnockerInstance(application, knockerConfig);
    }

    private static KnockerInstance getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Knocker must be initialized before use");
        }
        return instance;
    }

    /**
     * The last token Firebase gave, or an empty string before the first one.
     */
    public static String getToken() {
        return getInstance().getToken();
    }

    /**
     * Stores the token and tells the token callback: generated when none was stored, refreshed when
     * it changed; an unchanged token is not reported again.
     */
    public static void onTokenRefresh(String token) {
        KnockerInstance knocker = getInstance();
        String oldToken = knocker.getToken();
        if (TextUtils.isEmpty(token) || token.equals(oldToken)) {
            return;
        }
        knocker.saveToken(token);
        KnockerTokenManagerCallback callback = knocker.getKnockerTokenManagerCallback();
        if (callback != null) {
            if (TextUtils.isEmpty(oldToken)) {
                callback.onTokenGenerated(token);
            } else {
                callback.onTokenRefreshed(oldToken, token);
            }
        }
    }

    /**
     * A message that forms a Knocker notification is tracked as received, stored and handed to its
     * handler; any other message goes to the fallback handler.
     */
    public static void onMessageReceived(Context context, RemoteMessage remoteMessage) {
        KnockerNotification knockerNotification;
        try {
            knockerNotification = new NotificationMessageExtractor().extract(remoteMessage);
        } catch (NonValidNotificationException e) {
            Log.d(TAG, "Not a Knocker notification: " + e.getMessage());
            getInstance().handleNotificationReceived(context, remoteMessage);
            return;
        }
        getInstance().handleNotificationReceived(context, knockerNotification);
    }

    public static KnockerNotification getNotification(Context context, String knockerNotificationId) {
        if (knockerNotificationId == null) {
            return null;
        }
        return getInstance().getNotification(context, knockerNotificationId);
    }

    public static void onMessageDismissed(Context context, KnockerNotification knockerNotification) {
        getInstance().handleNotificationDismissed(context, knockerNotification);
    }

    /**
     * Reports the stored notification with this id as read; unknown ids are ignored.
     */
    public static void onMessageRead(Context context, String knockerNotificationId) {
        KnockerNotification knockerNotification = getNotification(context, knockerNotificationId);
        if (knockerNotification != null) {
            getInstance().handleNotificationRead(context, knockerNotification);
        }
    }
}
