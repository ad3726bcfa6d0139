/*
 * On an instance ID token refresh, starts RegistrationIntentService so that registration runs
 * again.
 */
package com.pelvoria.segundamano.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class RegistrationIntentServiceListener extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
