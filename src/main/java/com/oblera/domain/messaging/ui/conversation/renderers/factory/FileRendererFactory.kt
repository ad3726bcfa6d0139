package com.oblera.domain.messaging.ui.conversation.renderers.factory

import android.view.LayoutInflater
import android.view.ViewGroup

import com.bumptech.glide.RequestManager
import com.oblera.domain.messaging.attachment.ContentTypeProvider
import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.ui.base.renderers.RendererFactory
import com.oblera.domain.messaging.ui.conversation.renderers.DrawableProviderWrapper
import com.oblera.domain.messaging.ui.conversation.renderers.FileInMessageRenderer
import com.oblera.domain.messaging.ui.conversation.renderers.FileOutMessageRenderer
import com.oblera.domain.messaging.ui.integration.IntegrationClickUi
import com.oblera.domain.messaging.ui.presenters.MessagePresenterFactory
import com.oblera.domain.messaging.ui.utils.MessagingImageResourceProvider
import com.oblera.domain.messaging.usecases.GetPreviousMessages

/**
 * Factory creating either an input message renderer for File message type or output message renderer for File message type.
 * This class is also responsible for providing the respective message render type.
 *
 * @see [FileInMessageRenderer]
 * @see [FileOutMessageRenderer]
 *
 * @param contentTypeProvider [ContentTypeProvider] responsible for mapping a URIs content type
 * @param glideRequestManager [RequestManager] used by Glide for image displaying
 * @param messagingImageResourceProvider [MessagingImageResourceProvider] provider of General class image resources
 */
internal class FileRendererFactory(
    private val contentTypeProvider: ContentTypeProvider,
    private val glideRequestManager: RequestManager,
    private val messagingImageResourceProvider: MessagingImageResourceProvider
) : RendererFactory<FileInMessageRenderer> {

    // Render type 4 is an incoming file message, 5 an outgoing one
    override fun getRenderType(typedMessage: Message) =
        if (typedMessage.isDirectionIn) 4 else 5

    /**
     * Exact, case-sensitive match on the type string; any other spelling is not handled by this
     * factory.
     */
    override fun isValid(message: Message) = "FILE" == message.type

    override fun createRenderer(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        renderType: Int,
        rendererLifeCycleBinder: RendererFactory.RendererLifeCycleBinder,
        messagePresenterFactory: MessagePresenterFactory,
        integrationClickUi: IntegrationClickUi,
        previousMessages: GetPreviousMessages
    ): FileInMessageRenderer {
        // The lifecycle binder and integration click UI go unused for file messages, and every
        // renderer gets its own new DrawableProviderWrapper.
        return createRenderer(
            layoutInflater,
            parent,
            renderType,
            messagePresenterFactory,
            previousMessages,
            DrawableProviderWrapper()
        )
    }

    /**
     * Overload that takes the DrawableProviderWrapper as an argument, so a caller can supply its
     * own instance.
     */
    fun createRenderer(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        renderType: Int,
        messagePresenterFactory: MessagePresenterFactory,
        previousMessages: GetPreviousMessages,
        drawableProviderWrapper: DrawableProviderWrapper
    ): FileInMessageRenderer {
        // Only 4 selects the incoming renderer; any other value, even one this factory does not
        // claim, gets the outgoing one.
        val renderer = if (renderType == 4) {
            FileInMessageRenderer(
                layoutInflater,
                parent,
                contentTypeProvider,
                glideRequestManager,
                messagePresenterFactory,
                messagingImageResourceProvider,
                drawableProviderWrapper,
                previousMessages
            )
        } else {
            // Arguments come in a different order than for the incoming renderer:
            // drawableProviderWrapper comes before messagePresenterFactory. Because it is returned
            // as FileInMessageRenderer, it must be a subtype of it.
            FileOutMessageRenderer(
                layoutInflater,
                parent,
                contentTypeProvider,
                glideRequestManager,
                messagingImageResourceProvider,
                drawableProviderWrapper,
                messagePresenterFactory,
                previousMessages
            )
        }

        return renderer
    }

    /**
     * Must cover exactly the values getRenderType returns (4 and 5), or the created view type has
     * no factory claiming it.
     */
    override fun isFactoryType(renderType: Int) =
        renderType == 4 || renderType == 5
}
