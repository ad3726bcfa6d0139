package com.oblera.domain.messaging.notifications.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * On onTokenRefresh() this starts the {@link RegistrationIntentService}
 * returned by provideRegistrationService().
 * 
 * Implementation should override provideRegistrationService to return the instance
 * of your {@link RegistrationIntentService}
 */
public abstract class MessagingInstanceIdListenerService extends InstanceIDListenerService {

    /**
     * On token refresh, starts the subclass's RegistrationIntentService, whose work runs on an
     * IntentService worker thread.
     */
    @Override
    public void onTokenRefresh() {
        startService(new Intent(this, provideRegistrationService()));
    }

    protected abstract Class<? extends RegistrationIntentService> provideRegistrationService();
}
