/*
 * Source of the highlight flag, which HighlightRepository reads and writes through.
 */
package com.oblera.domain.messaging.repositories.source.highlight

import io.reactivex.Observable

interface HighlightDataSource {
    fun hasToShowHighlight(): Observable<Boolean>
    fun persistHighlightClosed(): Observable<Boolean>
}
