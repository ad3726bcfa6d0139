/*
 * Base view holder for message rows that keeps a presenter typed to the subclass's needs.
 */
package com.oblera.domain.messaging.ui.conversation.renderers

import android.view.View
import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.ui.base.Presenter
import com.oblera.domain.messaging.ui.base.renderers.RendererViewHolder

abstract class ViewHolderWithPresenter<T : Message, P : Presenter<*>>(itemView: View) :
        RendererViewHolder<T>(itemView) {
    /**
     * Reading this before a subclass assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var messagePresenter: P
        protected set
}
