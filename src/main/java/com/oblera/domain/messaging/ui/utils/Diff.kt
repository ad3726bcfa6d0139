package com.oblera.domain.messaging.ui.utils

/** What a list's diff needs of its items: same item, same content. */
interface Diff<T> {
    fun areItemsTheSame(t: T?): Boolean
    fun areContentsTheSame(t: T?): Boolean
}
