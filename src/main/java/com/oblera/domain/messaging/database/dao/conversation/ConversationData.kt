/*
 * Carries two conversation models together as one value, a seed and an updated one.
 */
package com.oblera.domain.messaging.database.dao.conversation

import com.oblera.domain.messaging.database.model.ConversationModel

data class ConversationData(
        val seed: ConversationModel,
        val updated: ConversationModel)
