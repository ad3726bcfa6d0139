package com.oblera.domain.messaging.ui.conversation.renderers.factory

import android.view.LayoutInflater
import android.view.ViewGroup

import com.bumptech.glide.RequestManager
import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.ui.base.renderers.RendererFactory
import com.oblera.domain.messaging.ui.conversation.renderers.IntegrationMessageRenderer
import com.oblera.domain.messaging.ui.integration.IntegrationClickUi
import com.oblera.domain.messaging.ui.presenters.MessagePresenterFactory
import com.oblera.domain.messaging.usecases.GetPreviousMessages

/**
 * Factory creating an [IntegrationMessageRenderer] for the INTEGRATION message type.
 * This class is responsible for providing the respective message render type.
 * Each [IntegrationMessageRenderer] contains an [IntegrationMessagePresenter] accountable for all Integration related events.
 *
 * @see [IntegrationMessageRenderer]
 * @see [IntegrationMessagePresenter]
 *
 * @param glideRequestManager [RequestManager] used by Glide for image displaying
 * @param integrationMessagePresenterFactory [IntegrationMessagePresenterFactory] creator of [IntegrationMessagePresenter]s
 */
internal class IntegrationRendererFactory(
    private val glideRequestManager: RequestManager,
    private val integrationMessagePresenterFactory: IntegrationMessagePresenterFactory
) : RendererFactory<IntegrationMessageRenderer> {

    /**
     * Exact, case-sensitive match on the type string.
     */
    override fun isValid(message: Message) = "INTEGRATION" == message.type

    override fun createRenderer(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        renderType: Int,
        rendererLifeCycleBinder: RendererFactory.RendererLifeCycleBinder,
        messagePresenterFactory: MessagePresenterFactory,
        integrationClickUi: IntegrationClickUi,
        previousMessages: GetPreviousMessages
    ): IntegrationMessageRenderer {

        // renderType is ignored: incoming and outgoing integration messages share one renderer
        // class.
        val renderer = IntegrationMessageRenderer(
            layoutInflater,
            parent,
            glideRequestManager,
            integrationClickUi
        )

        // The renderer acts as the presenter's Ui, so it has to exist before the presenter is
        // created. Each renderer gets its own presenter.
        renderer.bind(integrationMessagePresenterFactory.createPresenter(renderer))

        return renderer
    }

    // Integration messages always use render type 8
    override fun getRenderType(typedMessage: Message) = 8

    /**
     * Must match the constant 8 from getRenderType.
     */
    override fun isFactoryType(renderType: Int) = 8 == renderType
}
