/*
 * Builds the ConversationDTO for a conversation that was just created, joining the request data
 * captured at construction with the server's reply passed to call. The recipient id, subject and
 * item come from the CreateConversationData. The conversation id and message URI come from the
 * CreateConversationResult. Values the reply does not carry are fixed: zero unseen messages, a
 * null partner name and null picture URLs.
 */
package com.oblera.domain.messaging.repositories.mapper;

import com.oblera.domain.messaging.model.ConversationItem;
import com.oblera.domain.messaging.model.CreateConversationData;
import com.oblera.domain.messaging.repositories.model.api.CreateConversationResult;
import com.oblera.domain.messaging.repositories.model.dto.ConversationDTO;
import com.oblera.domain.messaging.repositories.model.dto.ConversationItemDTO;

import org.joda.time.DateTime;

import rx.functions.Func1;

public class CreateConversationMapper implements Func1<CreateConversationResult,ConversationDTO> {

    private static final int ZERO_UNSEEN_MESSAGES = 0;
    private static final String NO_PARTNER_NAME = null;
    private static final String NO_PROFILE_IMAGE = null;

    private final String partnerId;
    private final String subject;
    private final ConversationItem conversationItem;

    /**
     * Values are read once here, so an instance maps replies only for the request it was built
     * with.
     */
    public CreateConversationMapper(CreateConversationData createConversationData){
        partnerId = createConversationData.getRecipientId();
        subject = createConversationData.getSubject();
        conversationItem = createConversationData.getConversationItem();
    }

    @Override
    public ConversationDTO call(CreateConversationResult createConversationResult) {
        String conversationId = createConversationResult.getConversationId();
        // The item is rebuilt from the request's type and id, so conversationItem must not be
        // null.
        ConversationItemDTO conversationItemDTO = new ConversationItemDTO(conversationItem.getType(), conversationItem.getId());
        String lastMessageId = createConversationResult.getMessageUri();
        // The last-message date is the current time at mapping, because the reply carries no date.
        DateTime lastMessageDate = new DateTime();

        return new ConversationDTO(
                conversationItemDTO,
                conversationId,
                subject,
                lastMessageDate,
                lastMessageId,
                NO_PARTNER_NAME,
                ZERO_UNSEEN_MESSAGES,
                partnerId,
                NO_PROFILE_IMAGE,
                NO_PROFILE_IMAGE
            );
    }
}
