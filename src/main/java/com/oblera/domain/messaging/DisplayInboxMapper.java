/*
 * Converts a domain Inbox into a DisplayInbox, mapping each Conversation in order through
 * DisplayConversationMapper and carrying over the inbox's hasNext flag.
 */
package com.oblera.domain.messaging;

import com.oblera.domain.messaging.model.Conversation;
import com.oblera.domain.messaging.model.Inbox;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class DisplayInboxMapper implements Func1<Inbox, DisplayInbox> {

    @Override
    public DisplayInbox call(Inbox inbox) {
        // A fresh list is built, so the source inbox's list is left unchanged.
        List<DisplayConversation> displayConversations = new ArrayList<>();

        for (Conversation conversation : inbox.getConversations()) {
            displayConversations.add(DisplayConversationMapper.map(conversation));
        }

        return new DisplayInbox(displayConversations, inbox.hasNext());
    }
}
