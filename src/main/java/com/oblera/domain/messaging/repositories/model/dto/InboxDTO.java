/*
 * Holds one page of inbox conversations, its navigation context and a freshness flag fixed at
 * construction. The copy constructor points at the same list and nav context objects and always
 * marks the copy fresh. isEmpty treats a null list like an empty one.
 */
package com.oblera.domain.messaging.repositories.model.dto;

import com.oblera.crossdomain.sources.DataSourceDTO;

import java.util.List;

public class InboxDTO implements DataSourceDTO {

    private List<ConversationDTO> conversations;
    private NavContextDTO navigationContext;
    private final boolean isFresh;

    public InboxDTO(List<ConversationDTO> conversations, NavContextDTO navigationContext, boolean isFresh) {
        this.conversations = conversations;
        this.navigationContext = navigationContext;
        this.isFresh = isFresh;
    }

    public InboxDTO(InboxDTO inboxDTO) {
        this.conversations = inboxDTO.conversations;
        this.navigationContext = inboxDTO.navigationContext;
        isFresh = true;
    }

    @Override
    public boolean isFresh() {
        return isFresh;
    }

    public List<ConversationDTO> getConversations() {
        return conversations;
    }

    public NavContextDTO getNavigationContext() {
        return navigationContext;
    }

    public boolean isEmpty() {
        return conversations == null || conversations.isEmpty();
    }

}
