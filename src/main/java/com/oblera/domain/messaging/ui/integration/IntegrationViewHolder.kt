/*
 * Binds one provider to an integration icon button inside IntegrationAdapter. Each holder builds
 * its own presenter for area 1. The adapter fetches that presenter through presenter() so it can
 * be terminated later. initialise renders the provider onto the button.
 */
package com.oblera.domain.messaging.ui.integration

import com.oblera.domain.messaging.model.IntegrationProvider
import com.oblera.domain.messaging.ui.MessagingUI
import com.oblera.domain.messaging.ui.base.renderers.RendererViewHolder
import com.oblera.domain.messaging.ui.presenters.IntegrationItemPresenter

// holds the reference to the integration button in the view and forwards click events to the presenter
class IntegrationViewHolder(itemLayoutView: IntegrationImageButton,
                            integrationHighlight: IntegrationItemPresenter.IntegrationHighlight,
                            integrationUi: IntegrationClickUi):
        RendererViewHolder<IntegrationProvider>(itemLayoutView),
        IntegrationItemPresenter.Ui
{

    internal val rootView = itemView as IntegrationImageButton

    // 1 is the input area
    private val presenter = MessagingUI.objectLocator
            .provideIntegrationItemPresenter(this,
                    integrationHighlight, integrationUi, 1)

    override fun setDisplayName(displayName: String) {
        super.setDisplayName(displayName)
    }

    override fun displayIcon(imageUrl : String?, imageResource : Int?, iconUrlExtension : String) {
        rootView.displayIcon(imageUrl, imageResource, iconUrlExtension)
    }

    override fun enable(enabled: Boolean) {
        // This only disables the button and leaves it visible, unlike IntegrationProviderRenderer,
        // which hides its row.
        rootView.isEnabled = enabled
    }

    fun presenter(): IntegrationItemPresenter {
        return presenter
    }

    override fun initialise(item: IntegrationProvider) {
        presenter.render(item, rootView)

        // The listener is attached again on every bind, replacing the previous one on this reused
        // button.
        rootView.setOnClickListener { presenter.onIntegrationClicked() }
    }
}
