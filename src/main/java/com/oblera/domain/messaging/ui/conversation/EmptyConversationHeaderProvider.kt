package com.oblera.domain.messaging.ui.conversation

import android.view.View
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.model.ConversationItem
import com.oblera.domain.messaging.ui.model.ConversationHeaderModel
import com.oblera.domain.messaging.ui.utils.ConversationHeaderProvider
import io.reactivex.Single

/**
 * The header provider of an app that shows no header above its conversations.
 */
class EmptyConversationHeaderProvider : ConversationHeaderProvider {

    override fun provideConversationHeaderModel(conversationItem: ConversationItem,
                                                partnerId: String?, urlId: String?): Single<Optional<ConversationHeaderModel>>? = null

    override fun onHeaderClicked(v: View, conversationHeaderModel: ConversationHeaderModel) {}
}
