/*
 * Supplies conversation renderers for messages whose type is exactly "TEXT", split by direction.
 * getRenderType turns an inbound message into render type 0 and any other message into 1, and
 * isFactoryType accepts those two numbers. createRenderer turns the number back into an inbound or
 * outbound text renderer that shares the same image loader and resource provider.
 */
package com.oblera.domain.messaging.ui.conversation.renderers.factory

import android.view.LayoutInflater
import android.view.ViewGroup

import com.bumptech.glide.RequestManager
import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.ui.base.renderers.RendererFactory
import com.oblera.domain.messaging.ui.conversation.renderers.TextInMessageRenderer
import com.oblera.domain.messaging.ui.conversation.renderers.TextOutMessageRenderer
import com.oblera.domain.messaging.ui.integration.IntegrationClickUi
import com.oblera.domain.messaging.ui.presenters.MessagePresenterFactory
import com.oblera.domain.messaging.ui.utils.MessagingImageResourceProvider
import com.oblera.domain.messaging.usecases.GetPreviousMessages

class TextRendererFactory(private val glideRequestManager: RequestManager,
                          private val messagingImageResourceProvider: MessagingImageResourceProvider) : RendererFactory<TextInMessageRenderer> {

    override fun getRenderType(typedMessage: Message): Int = if (typedMessage.isDirectionIn) 0 else 1

    override fun isValid(message: Message) = "TEXT" == message.type

    override fun createRenderer(layoutInflater: LayoutInflater,
                                parent: ViewGroup,
                                renderType: Int,
                                rendererLifeCycleBinder: RendererFactory.RendererLifeCycleBinder,
                                messagePresenterFactory: MessagePresenterFactory,
                                integrationClickUi: IntegrationClickUi,
                                previousMessages: GetPreviousMessages): TextInMessageRenderer {
        // Only 0 yields the inbound renderer; 1, or any other number passed in, yields the
        // outbound one.
        return if (renderType == 0) {
            TextInMessageRenderer(layoutInflater, parent, glideRequestManager, messagePresenterFactory, messagingImageResourceProvider, previousMessages)
        } else {
            // The declared return type is TextInMessageRenderer, so returning
            // TextOutMessageRenderer here compiles only because it is a subtype of it.
            TextOutMessageRenderer(layoutInflater, parent, glideRequestManager, messagePresenterFactory, messagingImageResourceProvider, previousMessages)
        }
    }

    /**
     * Must cover exactly the values getRenderType can return, 0 and 1.
     */
    override fun isFactoryType(renderType: Int) = 0 == renderType || 1 == renderType
}
