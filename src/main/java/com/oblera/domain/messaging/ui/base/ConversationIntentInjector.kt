package com.oblera.domain.messaging.ui.base

import android.content.Intent
import com.oblera.domain.messaging.model.CreateConversationData

/**
 * Adds conversation details to an intent and returns the intent to launch.
 */
interface ConversationIntentInjector {

    fun execute(intent: Intent, conversationData: CreateConversationData, conversationId: String) : Intent

    fun execute(
            intent: Intent,
            conversationTitle: String,
            productTitle: String,
            conversationSubtitle: String,
            productInfo: String,
            price: String) : Intent

}
