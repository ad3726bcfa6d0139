/*
 * Shows one integration action as a tappable text row and passes taps to a presenter obtained from
 * the shared object locator. The click listener is attached once, when the presenter is built.
 * Each bind in initialise swaps in the current action, so a recycled row reports the action it
 * last displayed.
 */
package com.oblera.domain.messaging.ui.integration

import android.view.View
import android.widget.TextView
import com.oblera.domain.messaging.model.IntegrationAction
import com.oblera.domain.messaging.ui.MessagingUI
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.base.renderers.RendererViewHolder
import com.oblera.domain.messaging.ui.conversation.InputActionItem
import com.oblera.domain.messaging.ui.presenters.IntegrationActionItemPresenter

/**
 * Implement the Integration Action renderer
 *
 * @param container Parent view
 * @param integrationUi Class related to click UI
 */
class IntegrationActionRenderer(container: View, integrationUi: IntegrationClickUi)
    : RendererViewHolder<InputActionItem>(container), IntegrationActionItemPresenter.Ui {

    private val mcTextViewIntegrationAction = container.findViewById<TextView>(R.id.mc_text_view_integration_action)

    /**
     * This stays null until initialise runs, so the null check in the listener ignores any tap
     * that comes before the first bind.
     */
    private var integrationAction: IntegrationAction? = null

    val presenter = MessagingUI.objectLocator
        .provideIntegrationItemActionPresenter(this, integrationUi).apply {
            mcTextViewIntegrationAction.setOnClickListener {
                integrationAction?.let { onIntegrationActionClicked(it) }
            }
        }

    override fun initialise(item: InputActionItem) {
        integrationAction = item.integrationAction
        mcTextViewIntegrationAction.text = integrationAction?.label()
    }
}
