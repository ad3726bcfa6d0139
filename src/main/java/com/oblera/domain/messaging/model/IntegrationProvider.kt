package com.oblera.domain.messaging.model

import androidx.fragment.app.DialogFragment

/**
 * A third-party integration offered in a conversation, with the dialog that runs its flow.
 */
interface IntegrationProvider {
    val iconUrl: String?
    val customClientIcon: Int?
    val name: String
    val displayName: String
    val isHtml: Boolean
    val initialCtaText: String?
    val provideIntegrationFragment: DialogFragment
}
