/*
 * Builds a conversation's real-time state from a status string, starting from its existing
 * embedded model or a fresh one, and always returns a new copy with the user id, typing flag and
 * current time.
 */
package com.oblera.domain.messaging.action

import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.database.model.RealTimeEmbeddedModel
import java.util.Date

class ConfigureRealTime {

    fun execute(conversation: ConversationModel, realTimeStatus: String, userId: String?): RealTimeEmbeddedModel {

        // Matching ignores case, so "Typing" also counts as typing.
        val isTyping = "typing".equals(realTimeStatus, true)

        var realTime = conversation.realTime

        if (realTime == null) {
            realTime = RealTimeEmbeddedModel()
        }

        realTime = realTime.copy(
                jid = userId,
                typing = isTyping,
                updateAt = Date()
        )

        if (!isTyping) {

            // Any status other than typing is stored as the model's status
            realTime = realTime.copy(realTimeStatus)

        }

        return realTime
    }
}
