package com.oblera.domain.messaging.notifications.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.oblera.domain.messaging.ui.MessagingUIObjectLocator;

/**
 * Initializes messaging through {@link MessagingUIObjectLocator#provideInitializeMessaging()}
 * when started after a token refresh.
 * 
 * Implementation should override provideObjectLocator to return the instance
 * of your {@link MessagingUIObjectLocator}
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
            provideObjectLocator().provideInitializeMessaging().login();

        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }

    protected abstract MessagingUIObjectLocator provideObjectLocator();
}
