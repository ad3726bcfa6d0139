/*
 * Contract for building a conversation's header model and for handling taps on that header.
 */
package com.oblera.domain.messaging.ui.utils

import android.view.View
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.model.ConversationItem
import com.oblera.domain.messaging.ui.model.ConversationHeaderModel
import io.reactivex.Single

interface ConversationHeaderProvider {
    /**
     * The returned Single may itself be null, and an empty Optional inside it means there is no
     * header model.
     */
    fun provideConversationHeaderModel(conversationItem: ConversationItem,
                                       partnerId: String?, urlId: String?): Single<Optional<ConversationHeaderModel>>?
    fun onHeaderClicked(v: View, conversationHeaderModel: ConversationHeaderModel)
}
