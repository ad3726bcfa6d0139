/*
 * A read-only list view that slices the backing list into consecutive subList chunks of customSize
 * without copying.
 */
package com.oblera.domain.messaging.utils

import java.util.AbstractList

internal class Partition<T>(private val list: List<T>, private val customSize: Int) : AbstractList<List<T>>() {

    override fun get(index: Int): List<T> {
        // With 5 items and size 2, index 2 reads from 4 until 5.
        val fromIndex = index * customSize
        return list.subList(fromIndex, minOf(customSize + fromIndex, list.size))
    }

    override val size: Int
        get() = Math.ceil(list.size.toDouble() / customSize).toInt()

    override fun isEmpty(): Boolean = list.isEmpty()
}
