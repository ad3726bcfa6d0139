/*
 * Pairs a new item list with an optional DiffUtil result, and flags whether a diff exists.
 */
package com.oblera.domain.messaging.ui.base.adapters

import androidx.recyclerview.widget.DiffUtil
import com.oblera.domain.messaging.utils.isNotNull

class UpdatedValues<ITEM_TYPE>(
    val items : List<ITEM_TYPE>,
    val diffResult : DiffUtil.DiffResult?) {
    val hasDiffResult = diffResult.isNotNull()
}
