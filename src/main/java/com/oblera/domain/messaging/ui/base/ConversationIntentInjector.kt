/*
 * Contract for writing conversation details into an Intent, either from CreateConversationData or
 * from a conversation id with optional partner fields, each with optional tracking data.
 */
package com.oblera.domain.messaging.ui.base

import android.content.Intent
import com.oblera.domain.messaging.model.CreateConversationData

interface ConversationIntentInjector {

    fun execute(intent: Intent, createConversationData: CreateConversationData, trackingData: String?) : Intent

    fun execute(intent: Intent, conversationId: String, partnerId: String?, partnerUsername: String?,
                partnerProfilePictureUrl: String?, trackingData: String?) : Intent

}
