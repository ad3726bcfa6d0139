/*
 * Writes a real-time status and optional JID onto stored conversations. It can do this
 * fire-and-forget through the atomic handler, or as a Single that loads one conversation by item
 * and partner id, recomputes its realTime value with ConfigureRealTime and saves it. Both paths
 * skip the database when their input checks fail.
 */
package com.oblera.domain.messaging.database.dao.conversation

import com.oblera.domain.messaging.action.ConfigureRealTime
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.dao.AtomicDatabaseHandler
import com.oblera.domain.messaging.database.dao.SingleDatabaseHandler
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.utils.emptyOptional

import io.reactivex.Single

internal class UpdateRtmConversationDAO(
  private val atomicDatabaseHandler: AtomicDatabaseHandler,
  private val singleDatabaseHandler: SingleDatabaseHandler,
  private val configureRealTime: ConfigureRealTime
) {

  fun execute(realTimeStatus: String, realTimeJid: String?, partnerId: String) {
    // An empty status or partner id makes the call a no-op; only emptiness is checked here, not
    // blankness.
    if (realTimeStatus.isNotEmpty() && partnerId.isNotEmpty())
      atomicDatabaseHandler.executeConversation { dao: MessagingConversationDAO ->
        dao.updateRtmStatus(realTimeStatus, realTimeJid, partnerId, configureRealTime)
      }
  }

  fun executeSingle(
    realTimeStatus: String,
    realTimeJid: String?,
    partnerId: String,
    itemId: String?
  ): Single<Optional<ConversationModel>> =
      if (realTimeStatus.isNotEmpty() && partnerId.isNotBlank() && itemId != null && itemId.isNotBlank()) {
        singleDatabaseHandler.executeConversation { dao: MessagingConversationDAO ->
          dao.getConversationByItemIdAndPartnerId(itemId = itemId, partnerId = partnerId)?.also { conversationModel ->
            conversationModel.realTime = configureRealTime.execute(conversationModel, realTimeStatus, realTimeJid)
            // Runs after realTime is reassigned so the saved row carries the new state; a missing
            // conversation skips the update.
            dao.updateConversation(conversationModel)
          }
        }
      } else {
        Single.just(emptyOptional())
      }

  fun invalidateStaleTyping(conversationId: String?) {
    atomicDatabaseHandler.executeConversationConsumer { dao: MessagingConversationDAO ->
      dao.invalidateStaleTyping(conversationId!!)
    }
  }
}
