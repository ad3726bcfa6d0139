package com.oblera.domain.messaging.base

import io.reactivex.Observable
import io.reactivex.Single

/**
 * Asks the data sources in order; the first one that emits answers, and each value it emits is
 * handed to the populator of every other source.
 */
class MessagingRepositoryPattern {

    fun interface QueryExecutor<S, T> {
        fun query(source: S): Observable<T>
    }

    fun interface QueryPopulator<S, T> {
        fun populate(source: S, value: T)
    }

    fun <S, T> executeQuery(sources: List<S>, executor: QueryExecutor<S, T>, populator: QueryPopulator<S, T>? = null): Observable<T> =
            query(sources, 0, executor, populator)

    fun <S, T> executeSingleQuery(sources: List<S>, executor: QueryExecutor<S, T>, populator: QueryPopulator<S, T>? = null): Single<T> =
            executeQuery(sources, executor, populator).firstOrError()

    private fun <S, T> query(sources: List<S>, index: Int, executor: QueryExecutor<S, T>, populator: QueryPopulator<S, T>?): Observable<T> {
        if (index >= sources.size) return Observable.empty()
        val source = sources[index]
        return Observable.defer { executor.query(source) }
                .doOnNext { value -> populator?.let { p -> sources.filter { it !== source }.forEach { p.populate(it, value) } } }
                .switchIfEmpty(Observable.defer { query(sources, index + 1, executor, populator) })
    }

    companion object {
        @JvmStatic
        fun create() = MessagingRepositoryPattern()
    }
}
