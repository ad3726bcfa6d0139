/*
 * Fills a conversation intent with extras for an existing conversation, or for one still to be
 * created, and stamps it with the current time.
 */
package com.oblera.domain.messaging.ui.conversation

import android.content.Intent

import com.oblera.domain.messaging.base.time.TimeProvider
import com.oblera.domain.messaging.model.CreateConversationData
import com.oblera.domain.messaging.ui.base.ConversationIntentInjector

class MessagingConversationIntentInjector(private val timeProvider: TimeProvider) : ConversationIntentInjector {

    override fun execute(intent: Intent, conversationId: String, partnerId: String?, partnerUsername: String?,
                         partnerProfilePictureUrl: String?, trackingData: String?): Intent {
        intent.putExtra("CONVERSATION_ID", conversationId)
        // The partner extras may be null, and the key is then still written with a null value.
        intent.putExtra("PARTNER_ID", partnerId)
        intent.putExtra("PARTNER_USERNAME", partnerUsername)
        intent.putExtra("PARTNER_PROFILE_PICTURE_URL", partnerProfilePictureUrl)
        intent.putExtra("CONVERSATION_EXTRA_TRACKING_DATA", trackingData)
        // The time string becomes the action. Intent.filterEquals compares actions, so intents
        // built at different times do not match each other even with identical extras.
        intent.action = timeProvider.time.toString()
        return intent
    }

    override fun execute(intent: Intent, createConversationData: CreateConversationData, trackingData: String?): Intent {
        // The creation data goes in under its own key in place of the id and partner extras, and
        // the tracking data uses the same key as in the other method.
        intent.putExtra("CREATE_CONVERSATION_DATA", createConversationData)
        intent.putExtra("CONVERSATION_EXTRA_TRACKING_DATA", trackingData)
        intent.action = timeProvider.time.toString()
        return intent
    }
}
