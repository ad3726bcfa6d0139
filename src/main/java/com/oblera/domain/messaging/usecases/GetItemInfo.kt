/*
 * Declares how a conversation's item info is fetched as a Completable, with the creation data
 * optional and null by default.
 */
package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.model.CreateConversationData
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import io.reactivex.Completable

interface GetItemInfo {

    fun execute(request: ConversationRequest, data: CreateConversationData? = null): Completable
}
