package com.oblera.domain.messaging.notifications.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.oblera.domain.messaging.MessagingObjectLocator;

/**
 * Initializes messaging through {@link MessagingObjectLocator#provideInitializeMessaging()}
 * when started after a token refresh.
 * 
 * Implementation should override provideObjectLocator to return the instance
 * of your {@link MessagingObjectLocator}
 */
public abstract class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    /**
     * Runs on the IntentService worker thread, off the main looper.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Any failure is logged at debug level and swallowed; nothing is retried here.
        try {
            provideObjectLocator().provideInitializeMessaging().initialize();

        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }

    protected abstract MessagingObjectLocator provideObjectLocator();
}
