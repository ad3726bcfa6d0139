/*
 * Supplies the conversation renderer for messages whose type is exactly "SYSTEM". isValid picks
 * the messages, and getRenderType tags every accepted message with render type 9. isFactoryType
 * claims 9 back, so a later createRenderer call for that number can be routed here. createRenderer
 * builds a SystemMessageRenderer and binds a presenter made for it.
 */
package com.oblera.domain.messaging.ui.conversation.renderers.factory

import android.view.LayoutInflater
import android.view.ViewGroup

import com.bumptech.glide.RequestManager
import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.ui.base.renderers.RendererFactory
import com.oblera.domain.messaging.ui.conversation.renderers.SystemMessageRenderer
import com.oblera.domain.messaging.ui.integration.IntegrationClickUi
import com.oblera.domain.messaging.ui.presenters.MessagePresenterFactory
import com.oblera.domain.messaging.ui.utils.MessagingSystemMessageResourceProvider
import com.oblera.domain.messaging.usecases.GetPreviousMessages

class SystemRendererFactory(private val glideRequestManager: RequestManager,
                            private val systemMessagePresenterFactory: SystemMessagePresenterFactory,
                            private val messagingSystemMessageResourceProvider: MessagingSystemMessageResourceProvider) : RendererFactory<SystemMessageRenderer> {

    override fun isValid(message: Message) = "SYSTEM" == message.type

    override fun createRenderer(layoutInflater: LayoutInflater,
                                parent: ViewGroup,
                                renderType: Int,
                                rendererLifeCycleBinder: RendererFactory.RendererLifeCycleBinder,
                                messagePresenterFactory: MessagePresenterFactory,
                                integrationClickUi: IntegrationClickUi,
                                previousMessages: GetPreviousMessages): SystemMessageRenderer {
        // Inside apply, this refers to the new renderer, so the presenter is created for that
        // renderer and bound to it before the renderer is returned.
        return SystemMessageRenderer(layoutInflater, parent, glideRequestManager, messagingSystemMessageResourceProvider).apply {
            bind(systemMessagePresenterFactory.createPresenter(this))
        }
    }

    /**
     * The number is fixed for every message and must stay equal to the one isFactoryType accepts.
     */
    override fun getRenderType(typedMessage: Message) = 9

    override fun isFactoryType(renderType: Int) = 9 == renderType
}
