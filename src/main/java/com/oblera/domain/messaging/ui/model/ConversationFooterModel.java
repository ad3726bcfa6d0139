/*
 * Footer model wrapping one ConversationRequest; create() returns the value implementation, which
 * rejects a null request with NullPointerException.
 */
package com.oblera.domain.messaging.ui.model;

import com.oblera.domain.messaging.repositories.source.ConversationRequest;

public abstract class ConversationFooterModel {
    public abstract ConversationRequest request();

    public static ConversationFooterModel create(final ConversationRequest conversationRequest) {
        return new AutoValue_ConversationFooterModel(conversationRequest);
    }
}
