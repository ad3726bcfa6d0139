package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.HighlightAgent

import io.reactivex.Observable

class PersistHighlightWhenClosed private constructor(private val highlightAgent: HighlightAgent) {

    fun execute(): Observable<Boolean> = highlightAgent.persistHighlightClosed()

    companion object {
        @JvmStatic
        fun create(highlightAgent: HighlightAgent) = PersistHighlightWhenClosed(highlightAgent)
    }
}
