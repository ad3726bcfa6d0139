/*
 * Passes both highlight calls straight to its single data source: whether the highlight should
 * show, and recording that it was closed.
 */
package com.oblera.domain.messaging.repositories.repository

import com.oblera.domain.messaging.repositories.source.highlight.HighlightDataSource

import io.reactivex.Observable

class HighlightRepository private constructor(private val dataSource: HighlightDataSource) {

    fun hasToShowHighlight(): Observable<Boolean> = dataSource.hasToShowHighlight()

    fun persistHighlightClosed(): Observable<Boolean> = dataSource.persistHighlightClosed()

    companion object {
        @JvmStatic
        fun create(dataSource: HighlightDataSource) = HighlightRepository(dataSource)
    }
}
