/*
 * Passes only UpdatedValues whose hasDiffResult is true, so message updates without a computed
 * diff are dropped.
 */
package com.oblera.domain.messaging.ui.presenters

import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.ui.base.adapters.UpdatedValues
import io.reactivex.functions.Predicate

internal val HasDiffResultPredicate = Predicate<UpdatedValues<MessageModel>> { it.hasDiffResult }
