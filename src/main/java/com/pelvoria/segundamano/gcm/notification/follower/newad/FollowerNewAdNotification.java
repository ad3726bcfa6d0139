/*
 * Handles pushes whose uri is "followed-user-new-ad". The mapper turns the message map into a
 * payload model, which is posted as a new-ad notification the same way in the foreground and the
 * background.
 */
package com.pelvoria.segundamano.gcm.notification.follower.newad;

import android.content.Context;

import com.pelvoria.segundamano.gcm.notification.type.AppStateAwareVibboNotification;

import java.util.Map;

public class FollowerNewAdNotification extends AppStateAwareVibboNotification {

    /**
     * One mapper per handler, reused for every push.
     */
    private final FollowerNewAdPushMapper mapper = new FollowerNewAdPushMapper();

    @Override
    public boolean accepts(String payloadUri) {
        // Matching ignores case.
        return payloadUri.equalsIgnoreCase("followed-user-new-ad");
    }

    @Override
    protected void handleInForeground(Context context, String payloadUri, Map<String, String> messagePayloadMap) {
        FollowerNewAdNotificationBuilder.show(context, mapper.extractPayload(messagePayloadMap));
    }

    @Override
    protected void handleInBackground(Context context, String payloadUri, Map<String, String> messagePayloadMap) {
        FollowerNewAdNotificationBuilder.show(context, mapper.extractPayload(messagePayloadMap));
    }
}
