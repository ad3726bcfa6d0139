/*
 * Maps a page of conversation messages from the API into a ConversationMessagesDTO, as an RxJava
 * Func1. Messages go through one MessagesDTOMapper in source order. The conversation header goes
 * through ConversationDTOMapper.map, and the nav context supplies only the hasNext flag.
 */
package com.oblera.domain.messaging.repositories.mapper;

import com.oblera.domain.messaging.repositories.model.api.ConversationMessagesApiResult;
import com.oblera.domain.messaging.repositories.model.api.MessageApiResult;
import com.oblera.domain.messaging.repositories.model.dto.ConversationDTO;
import com.oblera.domain.messaging.repositories.model.dto.ConversationMessagesDTO;
import com.oblera.domain.messaging.repositories.model.dto.MessageDTO;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class ConversationMessagesDTOMapper implements Func1<ConversationMessagesApiResult, ConversationMessagesDTO> {
    @Override
    public ConversationMessagesDTO call(ConversationMessagesApiResult conversationMessagesApiResult) {
        List<MessageDTO> messagesDtoList = new ArrayList<>();
        MessagesDTOMapper messagesDTOMapper = new MessagesDTOMapper();
        // A null message list throws NullPointerException here; the message mapper drops
        // attachments that lack a path or a content type.
        for (MessageApiResult message : conversationMessagesApiResult.getMessages()) {
            messagesDtoList.add(messagesDTOMapper.call(message));
        }
        ConversationDTO conversationDTO = ConversationDTOMapper.map(conversationMessagesApiResult.getConversationApiResult());
        // hasNext() returns a Boolean that is unboxed here, so a missing next flag throws
        // NullPointerException.
        boolean hasNext = conversationMessagesApiResult.getNavContext().hasNext();
        return new ConversationMessagesDTO(conversationDTO, messagesDtoList, hasNext, true);
    }
}
