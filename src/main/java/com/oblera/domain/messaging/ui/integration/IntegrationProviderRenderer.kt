/*
 * Shows one integration provider as a text row among the input actions. The class acts as both the
 * presenter's Ui and its highlight target. The presenter is created with the row's click listener
 * already attached, and initialise asks it to render the item's provider. setDisplayName and
 * enable are how the row's text and visibility get changed.
 */
package com.oblera.domain.messaging.ui.integration

import android.view.View
import android.widget.TextView
import com.oblera.domain.messaging.ui.MessagingUI
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.base.renderers.RendererViewHolder
import com.oblera.domain.messaging.ui.conversation.InputActionItem
import com.oblera.domain.messaging.ui.presenters.IntegrationItemPresenter

/**
 * A renderer for Integration Provider
 * @param container Parent view
 */
class IntegrationProviderRenderer(private val container: View, integrationClickUi: IntegrationClickUi)
    : RendererViewHolder<InputActionItem>(container), IntegrationItemPresenter.Ui,
        IntegrationItemPresenter.IntegrationHighlight {

    private val mcTextViewIntegrationProvider = container
        .findViewById<TextView>(R.id.mc_text_view_integration_provider)

    // 2 is the input action area
    val presenter = MessagingUI.objectLocator
        .provideIntegrationItemPresenter(this, this, integrationClickUi,
            2).apply {
            mcTextViewIntegrationProvider.setOnClickListener {
                onIntegrationClicked()
            }
        }

    override fun initialise(item: InputActionItem) {
        // Items without a provider are skipped, so a recycled row keeps the text and visibility it
        // had before.
        item.integrationProvider?.let { presenter.render(it) }
    }

    override fun setDisplayName(displayName: String) {
        mcTextViewIntegrationProvider.text = displayName
    }

    override fun enable(enabled: Boolean) {
        // Disabling hides the whole row with GONE, so the row takes up no space.
        container.visibility = if (enabled) View.VISIBLE else View.GONE
    }
}
