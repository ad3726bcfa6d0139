/*
 * Carries a message to send and its tracking data, serialized to JSON for the worker.
 */
package com.oblera.domain.messaging.ui.workers

import com.oblera.domain.messaging.database.model.MessageModel

data class SendMessageRequestModel(
    val message: MessageModel,
    val from: Int = -1,
    val subject: String? = null,
    val extraTrackingData: String? = null
)
