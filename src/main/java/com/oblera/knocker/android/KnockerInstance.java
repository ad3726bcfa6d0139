/*
 * Holds the SDK's runtime state, built from a KnockerConfig, and routes notification events
 * through it. The constructor wires up storage, tracking, the subscription client, the token cache
 * and the handlers, then asks Firebase for the device token. A received notification goes through
 * handleNotificationReceived: it is tracked and stored first when requested, then dispatched to a
 * service-specific handler or the default handler, or only logged. The base URL, default handler,
 * fallback handler and token callback are mutable fields read at call time, so each setter affects
 * every later call.
 */
package com.oblera.knocker.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.oblera.knocker.android.api.subscribe.KnockerClientSubscriber;
import com.oblera.knocker.android.api.subscribe.KnockerRequestCallback;
import com.oblera.knocker.android.model.KnockerNotification;
import com.oblera.knocker.android.storage.KnockerStorage;
import com.oblera.knocker.android.storage.KnockerStorageDB;

import java.util.Map;

import okhttp3.HttpUrl;

class KnockerInstance {
    private static final String TAG = KnockerInstance.class.getSimpleName();
    private KnockerStorage knockerStorage;
    private KnockerTracking knockerTracking;
    private KnockerClientSubscriber knockerClientSubscriber;
    private KnockerPreferences knockerPreferences;
    private KnockerNotificationHandler defaultKnockerNotificationHandler;
    /**
     * Maps a notification's service id to the handler for it. An entry here takes precedence over
     * the default handler and is looked up again on every dispatch.
     */
    private Map<String, KnockerNotificationHandler> knockerNotificationHandlerList;
    private FallbackNotificationHandler fallbackNotificationHandler = null;
    private KnockerTokenManagerCallback knockerTokenManagerCallback = null;
    private ForegroundCheck foregroundCheck;
    private HttpUrl knockerUrl;

    KnockerInstance(Application application, KnockerConfig knockerConfig) {
        knockerUrl = knockerConfig.getBaseUrl();
        knockerPreferences = new KnockerPreferences(application);
        // Queried at each dispatch, and its isForeground result is handed to the handlers as their
        // foreground flag.
        foregroundCheck = ForegroundCheck.init(application);
        knockerTracking = new KnockerTracking(knockerConfig.getEventTrackers());
        // Storage falls back to KnockerStorageDB when the config supplies none, so knockerStorage
        // is never null once the constructor finishes.
        if (knockerConfig.getKnockerStorage() == null) {
            knockerStorage = new KnockerStorageDB();
        } else {
            knockerStorage = knockerConfig.getKnockerStorage();
        }
        knockerClientSubscriber = new KnockerClientSubscriber();
        defaultKnockerNotificationHandler = knockerConfig.getDefaultKnockerNotificationHandler();
        knockerNotificationHandlerList = knockerConfig.getKnockerNotificationHandlerList();
        fallbackNotificationHandler = knockerConfig.getFallbackNotificationHandler();
        knockerTokenManagerCallback = knockerConfig.getKnockerTokenManagerCallback();
        // Runs last, after every field is assigned.
        initDeviceToken();
    }

    private KnockerNotificationHandler getDefaultKnockerNotificationHandler() {
        return defaultKnockerNotificationHandler;
    }

    private void initDeviceToken() {
        // The token arrives asynchronously through the success listener and goes to
        // Knocker.onTokenRefresh, the same entry point KnockerMessagingService uses for refreshed
        // tokens.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult -> {
            Knocker.onTokenRefresh(instanceIdResult.getToken());
        });
    }

    void clearStorage(Context context) {
        knockerStorage.clear(context);
    }

    void clearTokenCache() {
        knockerPreferences.clearToken();
    }

    FallbackNotificationHandler getFallbackNotificationHandler() {
        return this.fallbackNotificationHandler;
    }

    Map<String, KnockerNotificationHandler> getKnockerNotificationHandlerList() {
        return knockerNotificationHandlerList;
    }

    KnockerTokenManagerCallback getKnockerTokenManagerCallback() {
        return this.knockerTokenManagerCallback;
    }

    HttpUrl getKnockerUrl() {
        return knockerUrl;
    }

    KnockerNotification getLastNotification(Context context) {
        return knockerStorage.getLastNotification(context);
    }

    KnockerNotification getNotification(Context context, String knockerNotificationId) {
        return knockerStorage.getNotification(context, knockerNotificationId);
    }

    String getToken() {
        return knockerPreferences.getToken();
    }

    void handleNotificationDismissed(Context context, KnockerNotification knockerNotification) {
        knockerTracking.onNotificationDismissed(context, knockerNotification);
    }

    void handleNotificationRead(Context context, KnockerNotification knockerNotification) {
        // Reads are reported with the base URL, which the status tracker inside KnockerTracking
        // takes; dismissals are not.
        knockerTracking.onNotificationRead(context, getKnockerUrl(), knockerNotification);
    }

    void handleNotificationReceived(Context context, KnockerNotification knockerNotification) {
        // This shortcut always tracks and stores; the three-argument overload lets a caller skip
        // both.
        handleNotificationReceived(context, knockerNotification, true);
    }

    void saveToken(String token) {
        knockerPreferences.setToken(token);
    }

    void setDefaultKnockerNotificationHandler(KnockerNotificationHandler knockerNotificationHandler) {
        this.defaultKnockerNotificationHandler = knockerNotificationHandler;
    }

    void setFallbackNotificationHandler(FallbackNotificationHandler fallbackNotificationHandler) {
        this.fallbackNotificationHandler = fallbackNotificationHandler;
    }

    void setKnockerTokenManagerCallback(KnockerTokenManagerCallback knockerTokenManagerCallback) {
        this.knockerTokenManagerCallback = knockerTokenManagerCallback;
    }

    void setKnockerUrl(HttpUrl knockerUrl) {
        this.knockerUrl = knockerUrl;
    }

    void storeNotification(Context context, KnockerNotification knockerNotification) {
        knockerStorage.storeNotification(context, knockerNotification);
    }

    void subscribeUser(String siteName, String channel, String userId, String userToken, KnockerRequestCallback knockerRequestCallback) {
        // The URL is read at call time, so a URL set later through setKnockerUrl is used by every
        // later subscribe and unsubscribe.
        knockerClientSubscriber.subscribe(getKnockerUrl(), siteName, channel, userId, userToken, knockerRequestCallback);
    }

    void unsubscribeUser(String siteName, String channel, String userToken, KnockerRequestCallback knockerRequestCallback) {
        knockerClientSubscriber.unsubscribe(getKnockerUrl(), siteName, channel, userToken, knockerRequestCallback);
    }

    /**
     * Handle when a notification is received by the client
     */
    void handleNotificationReceived(Context context, KnockerNotification knockerNotification, boolean shouldTrack) {
        // With shouldTrack true, the event is reported and then stored, and both happen before any
        // handler runs. With false, neither happens and the notification only reaches a handler.
        if (shouldTrack) {
            knockerTracking.onNotificationReceived(context, getKnockerUrl(), knockerNotification);
            storeNotification(context, knockerNotification);
        }
        String serviceId = knockerNotification.getServiceId();
        // A handler mapped to the notification's service id wins even when a default handler is
        // set. For example, service id "a" goes to the handler under "a" if the map has one,
        // otherwise to the default handler, otherwise only a debug line is logged.
        if (getKnockerNotificationHandlerList().containsKey(serviceId)) {
            getKnockerNotificationHandlerList().get(serviceId).handleNotificationReceived(context, knockerNotification, foregroundCheck.isForeground());
        } else if (getDefaultKnockerNotificationHandler() != null) {
            getDefaultKnockerNotificationHandler().handleNotificationReceived(context, knockerNotification, foregroundCheck.isForeground());
        } else {
            Log.d(TAG, "No handler set up");
        }
    }

    void handleNotificationReceived(Context context, RemoteMessage remoteMessage) {
        // Passes the raw message to the fallback handler together with the foreground flag;
        // without a fallback handler the message is only logged.
        if (getFallbackNotificationHandler() != null) {
            getFallbackNotificationHandler().handleNotification(context, remoteMessage, foregroundCheck.isForeground());
        } else {
            Log.d(TAG, "No default handler for unknown notifications");
        }
    }

    /**
     * Caches the messaging token in a private preferences file.
     */
    private static class KnockerPreferences {
        private static final String PREFERENCES_FILE = "knocker";
        private static final String TOKEN = "token";
        private final SharedPreferences preferences;

        KnockerPreferences(Context context) {
            // Opens the file through the application context, so the preferences do not depend on
            // the lifetime of the context passed in.
            preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        }

        void clearToken() {
            // apply() updates the in-memory preferences at once and writes to disk asynchronously,
            // so a following getToken already sees the change.
            preferences.edit().remove(TOKEN).apply();
        }

        String getToken() {
            // Returns an empty string when no token is cached.
            return preferences.getString(TOKEN, "");
        }

        void setToken(String token) {
            preferences.edit().putString(TOKEN, token).apply();
        }
    }

}
