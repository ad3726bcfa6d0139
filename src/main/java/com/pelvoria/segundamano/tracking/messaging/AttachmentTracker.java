/*
 * Listens for sent-message events and records an image-sent action when a message with attachments
 * reaches status 6 and the user is logged in.
 */
package com.pelvoria.segundamano.tracking.messaging;

import android.content.Context;

import com.pelvoria.segundamano.tracking.Xiti;
import com.oblera.domain.messaging.tracking.MessagingTracker;
import com.oblera.domain.messaging.tracking.events.SendMessageEvent;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

public class AttachmentTracker extends MessagingTracker<SendMessageEvent> {

    private Context context;

    public AttachmentTracker(Context context) {
        super(SendMessageEvent.class);
        this.context = context;
    }

    @Override
    public void trackEvent(SendMessageEvent event) {
        // getHasAttachments returns a boxed Boolean, so the null check comes first to avoid a
        // NullPointerException when it is unboxed.
        if (event.getHasAttachments() != null && event.getHasAttachments() && event.getStatus() == 6) {
            trackImageSent();
        }
    }

    private void trackImageSent() {
        if (VibboAuthSession.getVibboAuthSession(context).isLogged()) {
            Xiti.trackAction("232", "ImageSent");
        }
    }
}
