/*
 * Integration entry whose getter chooses the dialog fragment to open from isHtml and the fragment
 * passed in.
 */
package com.oblera.domain.messaging.ui.attachmentprovider

import androidx.fragment.app.DialogFragment
import com.oblera.domain.messaging.model.IntegrationProvider
import com.oblera.domain.messaging.ui.integration.IntegrationWebViewFragment

data class MessagingIntegrationProvider(
    override val iconUrl: String? = null,
    override val customClientIcon: Int? = null,
    override val name: String,
    override val displayName: String,
    override val isHtml: Boolean = false,
    override val initialCtaText: String?,
    private val fragment: DialogFragment? = null
) : IntegrationProvider {
    override val provideIntegrationFragment: DialogFragment
        get() =
            if (isHtml &&  fragment !is IntegrationWebViewFragment) {
                IntegrationWebViewFragment()
            } else {
                fragment ?: IntegrationWebViewFragment()
            }
}
