/*
 * Backs a RecyclerView of integration buttons with a private copy of the provider list.
 * syncIntegrations diffs a new list against that copy, dispatches the resulting inserts, removals,
 * moves and changes to the adapter, and only then replaces the copy. The presenter of each view
 * holder created is registered with a lifecycle binder, and onDestroy terminates them all.
 */
package com.oblera.domain.messaging.ui.integration

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.oblera.domain.messaging.model.IntegrationProvider
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.base.PresenterLifeCycleBinder
import com.oblera.domain.messaging.ui.presenters.IntegrationItemPresenter

class IntegrationAdapter(private val integrationHighlight : IntegrationItemPresenter.IntegrationHighlight,
                         private val clickUi : IntegrationClickUi) : RecyclerView.Adapter<IntegrationViewHolder>() {

    private val integrationProviderList = ArrayList<IntegrationProvider>()
    /**
     * This collects the presenter of every holder built in onCreateViewHolder. Nothing in this
     * class removes them, so it grows with the number of holders created, not with the number of
     * items shown.
     */
    private val presenterLifeCycleBinder = PresenterLifeCycleBinder.create()

    fun onDestroy() {
        presenterLifeCycleBinder.terminate()
    }

    fun syncIntegrations(newIntegrationProviderList: List<IntegrationProvider>) {
        // The callback is given the live backing list, so the diff must be calculated before that
        // list is cleared.
        // Providers are the same item by name and the same content when equal.
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = integrationProviderList.size
            override fun getNewListSize() = newIntegrationProviderList.size
            override fun areItemsTheSame(old: Int, new: Int) = integrationProviderList[old].name == newIntegrationProviderList[new].name
            override fun areContentsTheSame(old: Int, new: Int) = integrationProviderList[old] == newIntegrationProviderList[new]
        })
                .dispatchUpdatesTo(this)
        integrationProviderList.clear()
        integrationProviderList.addAll(newIntegrationProviderList)
    }

    override fun getItemCount() = integrationProviderList.size

    override fun onBindViewHolder(holder: IntegrationViewHolder, position: Int) {
        // Binding hands the provider at that position to the holder, which renders it through its
        // own presenter.
        holder.initialise(integrationProviderList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntegrationViewHolder {
        // The root of this layout must be an IntegrationImageButton, or this cast throws when the
        // first holder is created.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mc_conversation_integration_item,
                parent, false) as IntegrationImageButton
        return IntegrationViewHolder(view, integrationHighlight, clickUi).apply {
            presenterLifeCycleBinder.add(presenter())
        }
    }
}
