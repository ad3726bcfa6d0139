/*
 * Pairs a partner with one conversation so both travel as one value, and equality compares both.
 */
package com.oblera.domain.messaging.ui.model

import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.database.model.PartnerModel

data class PartnerConversationModelWrapper(
  val partner: PartnerModel,
  val conversation: ConversationModel
)
