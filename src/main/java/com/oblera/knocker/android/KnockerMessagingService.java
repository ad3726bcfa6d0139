/*
 * Acts as the Firebase messaging entry point: each incoming message and each refreshed
 * registration token is passed to the static Knocker methods. Apart from debug logging, this
 * service does nothing itself.
 */
package com.oblera.knocker.android;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class KnockerMessagingService extends FirebaseMessagingService {
    private static final String TAG = KnockerMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "Received message from: " + remoteMessage.getFrom());

        // The base context, not the service itself, is the context handed on.
        Knocker.onMessageReceived(getBaseContext(), remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token");
        Knocker.onTokenRefresh(token);
    }
}
