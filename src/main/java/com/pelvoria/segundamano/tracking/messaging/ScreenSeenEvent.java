/*
 * Turns view-presented events into category-view tracking: origin 1 counts as the inbox, and every
 * other value counts as a conversation.
 */
package com.pelvoria.segundamano.tracking.messaging;

import com.pelvoria.segundamano.tracking.Xiti;
import com.oblera.domain.messaging.tracking.MessagingTracker;
import com.oblera.domain.messaging.tracking.events.ViewPresentedEvent;

public class ScreenSeenEvent extends MessagingTracker<ViewPresentedEvent> {

    public ScreenSeenEvent() {
        super(ViewPresentedEvent.class);
    }

    @Override
    public void trackEvent(ViewPresentedEvent event) {
        // Any value other than 1, including unexpected ones, falls through to the conversation
        // view.
        if (1 == event.from()) {
            trackInboxView();
        } else {
            trackConversationView();
        }
    }

    private void trackInboxView() {
        Xiti.trackCategoryView("InboxView");
    }

    private void trackConversationView() {
        Xiti.trackCategoryView("ConversationView");
    }
}
