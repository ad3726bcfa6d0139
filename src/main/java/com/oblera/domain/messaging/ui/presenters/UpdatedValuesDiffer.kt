/*
 * Combines the previous UpdatedValues with the next message list by computing a DiffUtil result
 * between the old and new items.
 */
package com.oblera.domain.messaging.ui.presenters

import androidx.recyclerview.widget.DiffUtil
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.ui.base.adapters.UpdatedValues
import com.oblera.domain.messaging.ui.conversation.AdapterDiffCallback
import io.reactivex.functions.BiFunction

/**
 * The result holds next as its items, so the following call diffs against this list.
 */
internal val UpdatedValuesDiffer = BiFunction { acum: UpdatedValues<MessageModel>, next: List<MessageModel> ->
    UpdatedValues(next, DiffUtil.calculateDiff(AdapterDiffCallback(acum.items, next)))
}
