/*
 * Converts one conversation API result into a ConversationDTO through a single static method that
 * keeps no state. map throws IllegalArgumentException for a null input. A result whose
 * conversation id StringUtils.isEmpty reports as empty maps to the shared ConversationDTO.EMPTY.
 * Any other result has its item, ids, names, title, unseen count, last-message date and picture
 * URLs copied into a new DTO.
 */
package com.oblera.domain.messaging.repositories.mapper;

import com.oblera.crossdomain.StringUtils;
import com.oblera.domain.messaging.repositories.model.api.ConversationApiResult;
import com.oblera.domain.messaging.repositories.model.dto.ConversationDTO;
import com.oblera.domain.messaging.repositories.model.dto.ConversationItemDTO;

import org.joda.time.DateTime;

public class ConversationDTOMapper {

    public static ConversationDTO map(ConversationApiResult conversationApiResult){

        if(conversationApiResult == null){
            throw new IllegalArgumentException("conversationApiResult cannot be null");
        }

        ConversationDTO conversationDTO;
        // Every empty result maps to the same ConversationDTO.EMPTY object, which has setters, so
        // a change made through one holder is seen by all of them.
        if(isEmpty(conversationApiResult)) {
            conversationDTO = ConversationDTO.EMPTY;

        }else {

            // The ConversationItemDTO constructor throws IllegalArgumentException when getItem()
            // is null, so a result that has an id but no item fails here.
            ConversationItemDTO conversationItemDTO = new ConversationItemDTO(conversationApiResult.getItem());
            String conversationId = conversationApiResult.getConversationId();
            String lastMessageId = conversationApiResult.getLastMessageUri();
            String partnerId = conversationApiResult.getPartnerId();
            String partnerName = conversationApiResult.getPartnerName();
            String subject = conversationApiResult.getTitle();
            int unseenCounter = conversationApiResult.getUnseenCounter();
            // Joda's DateTime(Object) converts the raw value; a null value gives the current time.
            DateTime lastMessageDate = new DateTime(conversationApiResult.getLastMessageDate());
            String partnerProfilePictureUrl = conversationApiResult.getPartnerProfilePictureUrl();
            String userProfilePictureUrl = conversationApiResult.getUserProfilePictureUrl();

            conversationDTO = new ConversationDTO(
                    conversationItemDTO,
                    conversationId,
                    subject,
                    lastMessageDate,
                    lastMessageId,
                    partnerName,
                    unseenCounter,
                    partnerId,
                    partnerProfilePictureUrl,
                    userProfilePictureUrl
            );
        }

        return conversationDTO;
    }

    private static boolean isEmpty(ConversationApiResult conversationApiResult) {
        return conversationApiResult == null
                || StringUtils.isEmpty(conversationApiResult.getConversationId());
    }
}
