package com.oblera.domain.messaging.ui.conversation.renderers.factory

import android.view.LayoutInflater
import android.view.ViewGroup

import com.bumptech.glide.RequestManager
import com.oblera.domain.messaging.attachment.ContentTypeProvider
import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.ui.base.renderers.RendererFactory
import com.oblera.domain.messaging.ui.conversation.renderers.ImageInMessageRenderer
import com.oblera.domain.messaging.ui.conversation.renderers.ImageOutMessageRenderer
import com.oblera.domain.messaging.ui.integration.IntegrationClickUi
import com.oblera.domain.messaging.ui.presenters.MessagePresenterFactory
import com.oblera.domain.messaging.ui.utils.MessagingImageResourceProvider
import com.oblera.domain.messaging.usecases.GetPreviousMessages

/**
 * Factory creating either an input message renderer for IMAGE message type or output message renderer for IMAGE message type.
 * This class is also responsible for providing the respective message render type.
 *
 * @see [ImageInMessageRenderer]
 * @see [ImageOutMessageRenderer]
 *
 * @param contentTypeProvider [ContentTypeProvider] responsible for mapping a URIs content type
 * @param glideRequestManager [RequestManager] used by Glide for image displaying
 * @param messagingImageResourceProvider [MessagingImageResourceProvider] provider of General class image resources
 */
internal class ImageRendererFactory(
    private val contentTypeProvider: ContentTypeProvider,
    private val glideRequestManager: RequestManager,
    private val messagingImageResourceProvider: MessagingImageResourceProvider
) : RendererFactory<ImageInMessageRenderer> {

    // Render type 2 is an incoming image message, 3 an outgoing one
    override fun getRenderType(typedMessage: Message) =
        if (typedMessage.isDirectionIn) 2 else 3

    /**
     * Exact, case-sensitive match on the type string.
     */
    override fun isValid(message: Message) = "IMAGE" == message.type

    /**
     * The lifecycle binder and integration click UI go unused for image messages.
     */
    override fun createRenderer(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        renderType: Int,
        rendererLifeCycleBinder: RendererFactory.RendererLifeCycleBinder,
        messagePresenterFactory: MessagePresenterFactory,
        integrationClickUi: IntegrationClickUi,
        previousMessages: GetPreviousMessages
    ): ImageInMessageRenderer {

        // Only 2 selects the incoming renderer; any other value falls through to the outgoing one.
        val renderer = if (renderType == 2) {
            ImageInMessageRenderer(
                layoutInflater,
                parent,
                contentTypeProvider,
                glideRequestManager,
                messagePresenterFactory,
                messagingImageResourceProvider,
                previousMessages
            )
        } else {
            // Takes the same arguments in the same order as the incoming renderer. Because it is
            // returned as ImageInMessageRenderer, it must be a subtype of it.
            ImageOutMessageRenderer(
                layoutInflater,
                parent,
                contentTypeProvider,
                glideRequestManager,
                messagePresenterFactory,
                messagingImageResourceProvider,
                previousMessages
            )
        }

        return renderer
    }

    /**
     * Must cover exactly the values getRenderType returns (2 and 3), or the created view type has
     * no factory claiming it.
     */
    override fun isFactoryType(renderType: Int) =
        renderType == 2 || renderType == 3
}
