package com.oblera.domain.messaging.ui.conversation.renderers.factory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import com.bumptech.glide.RequestManager
import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.base.renderers.RendererFactory
import com.oblera.domain.messaging.ui.conversation.renderers.LocationMessageRenderer
import com.oblera.domain.messaging.ui.integration.IntegrationClickUi
import com.oblera.domain.messaging.ui.location.LocationMessageValidator
import com.oblera.domain.messaging.ui.presenters.MessagePresenterFactory
import com.oblera.domain.messaging.ui.utils.BitmapExtractor
import com.oblera.domain.messaging.ui.utils.MessagingImageResourceProvider
import com.oblera.domain.messaging.usecases.GetPreviousMessages

/**
 * Factory responsible for creating either an input location message renderer or output location message renderer
 * of LOCATION message type. This class is also responsible for providing the respective message render type.
 *
 * @see [LocationMessageRenderer]
 *
 * @param mapViewBundle [Bundle] used by [MapView]
 * @param glideRequestManager [RequestManager] used by Glide
 * @param messagingImageResourceProvider [MessagingImageResourceProvider] provider of General class image resources
 * @param locationMessageValidator [LocationMessageValidator] validator of the message coordinates
 * @param bitmapExtractor [BitmapExtractor] extractor of [Bitmap]s
 */
internal class LocationRendererFactory(
    private val mapViewBundle: Bundle?,
    private val glideRequestManager: RequestManager,
    private val messagingImageResourceProvider: MessagingImageResourceProvider,
    private val locationMessageValidator: LocationMessageValidator,
    private val bitmapExtractor: BitmapExtractor
) : RendererFactory<LocationMessageRenderer> {

    // Render type 6 is an incoming location message, 7 an outgoing one
    override fun getRenderType(typedMessage: Message) =
        if (typedMessage.isDirectionIn) 6 else 7

    /**
     * Validity comes from LocationMessageValidator rather than a type string, so a location
     * message the validator rejects is not handled here.
     */
    override fun isValid(message: Message) = locationMessageValidator.isValid(message)

    override fun createRenderer(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        renderType: Int,
        rendererLifeCycleBinder: RendererFactory.RendererLifeCycleBinder,
        messagePresenterFactory: MessagePresenterFactory,
        integrationClickUi: IntegrationClickUi,
        previousMessages: GetPreviousMessages
    ): LocationMessageRenderer {
        // Only 6 gets the incoming layout; any other value gets the outgoing one.
        val layoutId =
            if (renderType == 6) R.layout.mc_conversation_message_with_map_view_in else R.layout.mc_conversation_message_with_map_view_out
        // With attachToRoot false, parent only supplies layout params. The caller attaches the
        // returned view.
        val view = layoutInflater.inflate(layoutId, parent, false)

        // Unlike the other factories here, the view is inflated before the renderer is built and
        // passed to it. The same mapViewBundle goes to every renderer this factory creates.
        // rendererLifeCycleBinder is forwarded only here.
        return LocationMessageRenderer(
            view,
            mapViewBundle,
            glideRequestManager,
            messagingImageResourceProvider,
            bitmapExtractor,
            messagePresenterFactory,
            rendererLifeCycleBinder,
            previousMessages
        )
    }

    /**
     * Must cover exactly the values getRenderType returns (6 and 7), or the created view type has
     * no factory claiming it.
     */
    override fun isFactoryType(renderType: Int) =
        renderType == 6 || renderType == 7
}
