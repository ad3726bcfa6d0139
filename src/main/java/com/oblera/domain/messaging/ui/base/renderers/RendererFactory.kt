package com.oblera.domain.messaging.ui.base.renderers

import android.view.LayoutInflater
import android.view.ViewGroup
import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.ui.conversation.renderers.LocationMessageRenderer
import com.oblera.domain.messaging.ui.integration.IntegrationClickUi
import com.oblera.domain.messaging.ui.presenters.MessagePresenterFactory
import com.oblera.domain.messaging.usecases.GetPreviousMessages

/**
 * Builds the view holders of one kind of message: tells which messages it renders, their render
 * types, and creates the holder for a render type.
 */
interface RendererFactory<T> {

    fun isValid(message: Message): Boolean

    fun getRenderType(typedMessage: Message): Int

    fun isFactoryType(renderType: Int): Boolean

    fun createRenderer(layoutInflater: LayoutInflater,
                       parent: ViewGroup,
                       renderType: Int,
                       rendererLifeCycleBinder: RendererLifeCycleBinder,
                       messagePresenterFactory: MessagePresenterFactory,
                       integrationClickUi: IntegrationClickUi,
                       previousMessages: GetPreviousMessages): T

    /** A holder that draws one message at its position in the list. */
    interface Renderer<T> {
        fun render(message: T, position: Int)
    }

    /** Takes the renderers that follow the host's lifecycle (maps). */
    interface RendererLifeCycleBinder {
        fun bindToLifeCycle(locationMessageRenderer: LocationMessageRenderer)
    }
}
