/*
 * Sends a reply in a conversation through the MessagingAgent, either as plain text or with a
 * single image file attached.
 */
package com.oblera.domain.messaging.usecases;

import com.oblera.domain.messaging.MessagingAgent;
import com.oblera.domain.messaging.model.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class ReplyMessage {

    private final MessagingAgent messagingAgent;

    public ReplyMessage(MessagingAgent messagingAgent) {
        this.messagingAgent = messagingAgent;
    }

    public Observable<Message> execute(String message, String conversationId, String temporaryId, String lastMessageId) {
        // execute takes the text first, while the agent's reply expects the conversation id first,
        // so the arguments are reordered here.
        return messagingAgent.reply(conversationId, message, temporaryId, lastMessageId);
    }

    public Observable<Message> execute(String message, String conversationId, String temporaryId, File image, String lastMessageId) {
        Observable<Message> result;
        // A null image falls back to the text-only reply. Otherwise the one file is wrapped in a
        // new list for replyWithAttachment.
        if (image == null) {
            result = execute(message, conversationId, temporaryId, lastMessageId);
        } else {
            List<File> attachments = new ArrayList<>();
            attachments.add(image);
            result = messagingAgent.replyWithAttachment(conversationId, message, temporaryId,lastMessageId, attachments);
        }

        return result;
    }
}
