/*
 * Maps an inbox API page to an InboxDTO. Each conversation goes through ConversationDTOMapper.map
 * in order, the nav context goes through NavContextDTOMapper.map, and the result is marked fresh.
 * A null input, conversation list or nav context raises IllegalArgumentException before any
 * mapping starts.
 */
package com.oblera.domain.messaging.repositories.mapper;

import com.oblera.domain.messaging.repositories.model.api.ConversationApiResult;
import com.oblera.domain.messaging.repositories.model.api.InboxApiResult;
import com.oblera.domain.messaging.repositories.model.dto.ConversationDTO;
import com.oblera.domain.messaging.repositories.model.dto.InboxDTO;
import com.oblera.domain.messaging.repositories.model.dto.NavContextDTO;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class InboxDTOMapper implements Func1<InboxApiResult, InboxDTO> {
    private static final boolean IS_FRESH = true;

    @Override
    public InboxDTO call(InboxApiResult inboxApiResult) {

        if(inboxApiResult == null){
            throw new IllegalArgumentException("the inboxApiResult cannot be null");
        }
        if(inboxApiResult.getConversationApiResults() == null){
            throw new IllegalArgumentException("the list of conversations cannot be null");
        }
        if(inboxApiResult.getNavContextApiResult() == null){
            throw new IllegalArgumentException("the Nav Context cannot be null");
        }

        List<ConversationDTO> conversationDTOs = new ArrayList<>();

        for (ConversationApiResult conversationApiResult : inboxApiResult.getConversationApiResults()) {
            // Entries with an empty id all become the shared ConversationDTO.EMPTY, so the list
            // can hold it more than once; a null entry throws from map.
            conversationDTOs.add(ConversationDTOMapper.map(conversationApiResult));
        }

        NavContextDTO navContextDTO = NavContextDTOMapper.map(inboxApiResult.getNavContextApiResult());

        return new InboxDTO(conversationDTOs, navContextDTO, IS_FRESH);
    }
}
