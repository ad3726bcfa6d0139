package com.oblera.domain.messaging.ui.conversation

import android.content.Context

import com.oblera.domain.messaging.repositories.source.ConversationInfo
import com.oblera.domain.messaging.ui.R

import timber.log.Timber

/** Conversation screen goes to other screens by using this router. */
interface ConversationRouting {

    /**
     * This router navigates nowhere and only logs each request.
     */
    class NullConversationRouting : ConversationRouting {

        override fun goToItemView(context: Context?, itemId: String) {
            Timber.d("goToItemView: itemId: $itemId")
        }

        override fun goToPartnerProfile(context: Context?, conversationInfo: ConversationInfo) {
            Timber.d("goToPartnerProfile: conversationInfo: $conversationInfo")
        }

        override fun goToLoginScreen(context: Context?) {
            Timber.d("goToLoginScreen")
        }
    }

    /** Go to an item identified by [itemId]. */
    fun goToItemView(context: Context?, itemId: String)

    /** Go to an item identified by [itemType] and [itemId]. */
    fun goToItemView(context: Context?, itemType: String, itemId: String) {
        // By default itemType is ignored and routing uses itemId alone.
        goToItemView(context, itemId)
    }

    fun goToPartnerProfile(context: Context?, conversationInfo: ConversationInfo)

    fun goToLoginScreen(context: Context?)

    fun shouldShowOfflineBar(context: Context) =
            context.resources.getBoolean(R.bool.mc_show_offline_bar_in_conversation)

    /** Whether to open the keyboard when creating a new conversation. */
    fun openKeyboardForNewConversation(context: Context?) =
            context?.resources?.getBoolean(R.bool.mc_open_keyboard_new_conversation) ?: false
}
