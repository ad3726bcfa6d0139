/*
 * Describes one entry of an input action list that holds an integration action, an integration
 * provider or a message template, and supplies the Diff checks used to compare entries. Each check
 * takes the kind to compare from the other item, not from this one.
 */
package com.oblera.domain.messaging.ui.conversation

import com.oblera.domain.messaging.model.IntegrationAction
import com.oblera.domain.messaging.model.IntegrationProvider
import com.oblera.domain.messaging.model.MessageTemplate
import com.oblera.domain.messaging.ui.utils.Diff
import com.oblera.domain.messaging.utils.isNotNull

data class InputActionItem(
        val integrationAction: IntegrationAction? = null,
        val integrationProvider: IntegrationProvider? = null,
        val messageTemplate: MessageTemplate? = null
) : Diff<InputActionItem> {

    fun hasIntegrationAction(): Boolean {
        return integrationAction.isNotNull()
    }

    fun hasIntegrationProvider(): Boolean {
        return integrationProvider.isNotNull()
    }

    fun hasMessageTemplate(): Boolean {
        return messageTemplate.isNotNull()
    }

    /**
     * The first non-null field of item, in the order action, provider, template, decides the
     * comparison. A null item, or one with all three fields null, gives false.
     */
    override fun areContentsTheSame(item: InputActionItem?): Boolean {
        return item?.integrationAction?.let { it == integrationAction }
                ?: item?.integrationProvider?.let { it == integrationProvider }
                ?: item?.messageTemplate?.areContentsTheSame(messageTemplate) ?: false
    }

    override fun areItemsTheSame(item: InputActionItem?): Boolean {
        // Identity is by integrationName() for actions, by name for providers, and by the
        // template's own areItemsTheSame otherwise.
        return item?.integrationAction?.let { it.integrationName() == integrationAction?.integrationName() }
                ?: item?.integrationProvider?.let { it.name == integrationProvider?.name }
                ?: item?.messageTemplate?.areItemsTheSame(messageTemplate) ?: false
    }
}
