/*
 * Feeds two lists of Diff items to DiffUtil, which calls these methods with positions into each
 * list. Identity and content checks are handed to the old item, which compares itself with the new
 * one.
 */
package com.oblera.domain.messaging.ui.conversation

import androidx.recyclerview.widget.DiffUtil

import com.oblera.domain.messaging.ui.utils.Diff

class AdapterDiffCallback<T : Diff<T>>(private val oldList: List<T>, private val newList: List<T>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    /**
     * DiffUtil calls areContentsTheSame only for pairs reported true here, so identity must hold
     * even when an item's content changes.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].areItemsTheSame(newList[newItemPosition])
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].areContentsTheSame(newList[newItemPosition])
    }
}
