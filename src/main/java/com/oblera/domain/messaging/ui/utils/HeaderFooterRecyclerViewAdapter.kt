package com.oblera.domain.messaging.ui.utils

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oblera.domain.messaging.ui.base.adapters.UpdatedValues

/**
 * A list adapter with an optional footer and header row after its items: items take the positions
 * 0 until the item count, then the footer, then the header.
 */
abstract class HeaderFooterRecyclerViewAdapter<T, H, F, VH : RecyclerView.ViewHolder, FVH : RecyclerView.ViewHolder, HVH : RecyclerView.ViewHolder>(
        items: List<T>,
        private var headerModel: H?,
        private val layoutManager: LinearLayoutManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: MutableList<T> = ArrayList(items)
    private var footerModel: F? = null

    val header: H? get() = headerModel
    val footer: F? get() = footerModel

    abstract fun getInternalItemViewType(position: Int): Int
    abstract fun onCreateHeaderViewHolder(parent: ViewGroup): HVH
    abstract fun onCreateFooterViewHolder(parent: ViewGroup): FVH
    abstract fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): VH
    abstract fun onBindHeaderViewHolder(holder: HVH)
    abstract fun onBindFooterViewHolder(holder: FVH)
    abstract fun onBindItemViewHolder(holder: VH, position: Int)

    operator fun get(position: Int): T? = items.getOrNull(position)

    fun getItems(): List<T> = ArrayList(items)

    private fun footerPosition() = items.size

    private fun headerPosition() = items.size + (if (footerModel != null) 1 else 0)

    fun isFooterPositionAndHasFooter(position: Int) = footerModel != null && position == footerPosition()

    fun isHeaderPositionAndHasHeader(position: Int) = headerModel != null && position == headerPosition()

    fun isLastElementWithoutHeaderAndFooter(position: Int) = position == items.size - 1

    fun setHeader(header: H?) {
        val had = headerModel != null
        headerModel = header
        when {
            had && header != null -> notifyItemChanged(headerPosition())
            had -> notifyItemRemoved(headerPosition())
            header != null -> notifyItemInserted(headerPosition())
        }
    }

    fun setFooter(footer: F?) {
        val had = footerModel != null
        footerModel = footer
        when {
            had && footer != null -> notifyItemChanged(footerPosition())
            had -> notifyItemRemoved(footerPosition())
            footer != null -> notifyItemInserted(footerPosition())
        }
    }

    override fun getItemCount() = items.size + (if (footerModel != null) 1 else 0) + (if (headerModel != null) 1 else 0)

    override fun getItemViewType(position: Int) = when {
        isFooterPositionAndHasFooter(position) -> TYPE_FOOTER
        isHeaderPositionAndHasHeader(position) -> TYPE_HEADER
        else -> getInternalItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_FOOTER -> onCreateFooterViewHolder(parent)
        TYPE_HEADER -> onCreateHeaderViewHolder(parent)
        else -> onCreateItemViewHolder(parent, viewType)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = when {
        isFooterPositionAndHasFooter(position) -> onBindFooterViewHolder(holder as FVH)
        isHeaderPositionAndHasHeader(position) -> onBindHeaderViewHolder(holder as HVH)
        else -> onBindItemViewHolder(holder as VH, position)
    }

    /**
     * Applies a computed diff of the items, keeping the newest in view as a prepend does; values
     * without a diff are ignored.
     */
    fun syncList(newValues: UpdatedValues<T>?) {
        val diff = newValues?.diffResult ?: return
        items.clear()
        items.addAll(newValues.items)
        diff.dispatchUpdatesTo(this)
        scrollToFirstPositionIfFirstItemIsVisible()
    }

    open fun prependOrUpdate(itemsLocal: List<T>) {
        itemsLocal.forEachIndexed { index, item -> prependOrUpdate(item, index) }
    }

    open fun prependOrUpdate(item: T) = prependOrUpdate(item, 0)

    private fun prependOrUpdate(item: T, position: Int) {
        val current = items.indexOf(item)
        if (current >= 0) {
            items[current] = item
            notifyItemChanged(current)
        } else {
            val at = minOf(position, items.size)
            items.add(at, item)
            notifyItemInserted(at)
        }
    }

    /**
     * Keeps the newest message in view when the list was already showing it.
     */
    fun scrollToFirstPositionIfFirstItemIsVisible() {
        if (layoutManager.findFirstVisibleItemPosition() <= 0) layoutManager.scrollToPosition(0)
    }

    companion object {
        const val TYPE_HEADER = Int.MIN_VALUE
        const val TYPE_FOOTER = Int.MIN_VALUE + 1
    }
}
