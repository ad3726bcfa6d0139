/*
 * Adapter for the row of input actions in a conversation; each item is shown by an integration
 * action, integration provider or message template renderer, chosen by view type. Each renderer's
 * presenter is registered with one shared lifecycle binder when the renderer is created, and
 * onDestroy terminates all of them, so the owner must call it when the view goes away. When an
 * update changes whether the list holds exactly one item, the first row is rebound so its width
 * can switch between full width and wrap content.
 */
package com.oblera.domain.messaging.ui.conversation

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.base.PresenterLifeCycleBinder
import com.oblera.domain.messaging.ui.base.adapters.UpdatableAdapter
import com.oblera.domain.messaging.ui.base.adapters.UpdatedValues
import com.oblera.domain.messaging.ui.base.renderers.RendererViewHolder
import com.oblera.domain.messaging.ui.integration.IntegrationActionRenderer
import com.oblera.domain.messaging.ui.integration.IntegrationClickUi
import com.oblera.domain.messaging.ui.integration.IntegrationProviderRenderer
import com.oblera.domain.messaging.ui.messagetemplate.MessageTemplateAction
import com.oblera.domain.messaging.ui.messagetemplate.MessageTemplateRenderer

/**
 * Will hold all the views that appears in the "InputAction" conversation section.
 */
class InputActionAdapter(
        private val integrationUi: IntegrationClickUi,
        private val messageTemplateAction: MessageTemplateAction,
        context: Context?
) : UpdatableAdapter<RendererViewHolder<InputActionItem>, InputActionItem>() {

    /**
     * This is worked out from itemCount on every read, so it always reflects the list at that
     * moment.
     */
    private val onlyOneItem
        get() = itemCount == 1

    private val presenterLifeCycleBinder = PresenterLifeCycleBinder.create()
    /**
     * Defaults to true when no context is given, so a single item then fills the width.
     */
    private val isAdjustedToWidth: Boolean = context?.resources?.getBoolean(R.bool.mc_is_input_action_adjusted_to_width) ?: true

    /**
     * An item that has both an integration action and a provider gets type 1, because the action
     * check comes first; items with neither are message templates.
     */
    override fun getItemViewType(position: Int): Int = when {
        get(position)!!.hasIntegrationAction() -> 1
        get(position)!!.hasIntegrationProvider() -> 2
        else -> 3
    }

    /** Terminate the presenters of all the created renderers. */
    fun onDestroy() {
        presenterLifeCycleBinder.terminate()
    }

    override fun syncList(values: UpdatedValues<InputActionItem>?, callback: ListUpdateCallback) {
        // Captured before the base update so the old and new single-item states can be compared;
        // for example, going from 2 items to 1 turns it from false to true and rebinds item 0.
        val onlyOneItem = onlyOneItem
        super.syncList(values, callback)
        // The itemCount check keeps notifyItemChanged(0) off an empty list.
        if (onlyOneItem != this.onlyOneItem && itemCount > 0)
            notifyItemChanged(0)
    }

    override fun onBindViewHolder(holder: RendererViewHolder<InputActionItem>, position: Int) {
        // A single item may take the full width, so the first item's params are refreshed.
        if (position == 0)
            holder.itemView.layoutParams = adjustLayoutParams()

        // get(position) is taken to be non-null for every position below itemCount.
        holder.initialise(get(position)!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        1 -> createActionRenderer(parent)
        2 -> createProviderRenderer(parent)
        else -> createMessageTemplateRenderer(parent)
    }

    private fun createActionRenderer(parent: ViewGroup): RendererViewHolder<InputActionItem> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mc_conversation_integration_action_item, parent, false)
        return IntegrationActionRenderer(view, integrationUi).also {
            presenterLifeCycleBinder.add(it.presenter)
        }
    }

    private fun createMessageTemplateRenderer(parent: ViewGroup): RendererViewHolder<InputActionItem> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mc_conversation_message_template_item, parent, false)
        return MessageTemplateRenderer(view, messageTemplateAction).also {
            presenterLifeCycleBinder.add(it.presenter)
        }
    }

    private fun createProviderRenderer(parent: ViewGroup): RendererViewHolder<InputActionItem> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mc_conversation_integration_provider_item, parent, false)
        return IntegrationProviderRenderer(view, integrationUi).also {
            presenterLifeCycleBinder.add(it.presenter)
        }
    }

    /**
     * The width matches the parent only for a sole item with the flag on; in every other case it
     * wraps its content.
     */
    private fun adjustLayoutParams() =
            RecyclerView.LayoutParams(if (isAdjustedToWidth && onlyOneItem) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}
