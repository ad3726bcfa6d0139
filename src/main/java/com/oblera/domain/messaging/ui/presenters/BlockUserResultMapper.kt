/*
 * Maps a block result to an integer: true gives 1, false gives 0.
 */
package com.oblera.domain.messaging.ui.presenters

import io.reactivex.functions.Function

internal val BlockUserResultMapper: Function<Boolean, Int> = Function { blocked: Boolean -> if (blocked) 1 else 0 }
