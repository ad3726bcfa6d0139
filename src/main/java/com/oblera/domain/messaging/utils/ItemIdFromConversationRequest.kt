package com.oblera.domain.messaging.utils

import com.oblera.domain.messaging.model.CreateConversationData
import com.oblera.domain.messaging.model.ItemInfoDAO
import com.oblera.domain.messaging.repositories.source.ConversationRequest

interface ItemIdFromConversationRequest {
    fun itemId(request: ConversationRequest, createConversationData: CreateConversationData?): ItemInfoDAO
}
