package com.oblera.domain.messaging.ui.utils

/** What a list's diff needs of its items: same item, same content. */
interface Diff<T> {
    fun areItemsTheSame(newItem: T?): Boolean
    fun areContentsTheSame(newItem: T?): Boolean
}
