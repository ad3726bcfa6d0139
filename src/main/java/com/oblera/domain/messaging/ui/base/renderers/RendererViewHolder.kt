/*
 * Base RecyclerView view holder whose subclasses bind one item through initialise; T is
 * contravariant.
 */
package com.oblera.domain.messaging.ui.base.renderers

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class RendererViewHolder<in T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun initialise(item: T)
}
