/*
 * Turns a PendingMessage into a Message for display. Fields that a pending message lacks are
 * filled with fixed values, and its status is translated through getStatus.
 */
package com.oblera.domain.messaging.repositories.source.pendingmessages;

import com.oblera.domain.messaging.model.Message;

import org.joda.time.DateTime;

import rx.functions.Func1;

public class PendingMessageMapper implements Func1<PendingMessage, Message> {

    private final static boolean READ = true;
    private final static String OUT = "out";

    @Override
    public Message call(PendingMessage pendingMessage) {
        if (pendingMessage == null) {
            throw new IllegalArgumentException("MessageMapper needs a valid MessageDTO to map");
        }
        // The timestamp is the moment of mapping, not the moment the message was queued, so
        // mapping the same pending message twice gives two different dates.
        DateTime date = new DateTime();
        String text = pendingMessage.getText();
        String temporaryId = pendingMessage.getTemporaryId();
        String conversationId = pendingMessage.getConversationId();

        return new Message(
                date,
                OUT,
                "",
                READ,
                "",
                text,
                "",
                temporaryId,
                conversationId,
                pendingMessage.getAttachments(),
                getStatus(pendingMessage.getStatus())
                );
    }

    public static Message.Status getStatus(PendingMessage.Status status) {
        Message.Status result;

        // Switching on a null status throws NullPointerException. Both current constants map one
        // to one, and the COMPLETED default is reached only by a constant that is added to
        // PendingMessage.Status beyond these two.
        switch (status){
            case SENDING: result = Message.Status.SENDING;
                break;
            case FAILED: result = Message.Status.FAILED;
                break;
            default: result = Message.Status.COMPLETED;
                break;
        }

        return result;
    }
}
