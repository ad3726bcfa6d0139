package com.oblera.domain.messaging.base

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Predicate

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

    fun <S, T> executeQuery(sources: List<S>, executor: QueryExecutor<S, T>): Observable<T> = executeQuery(sources, executor, null)

    fun <S, T> executeQuery(sources: List<S>, executor: QueryExecutor<S, T>, populator: QueryPopulator<S, T>?): Observable<T> =
            query(sources, 0, executor, populator)

    /** As executeQuery, but a source answers only with the values that pass [accept]. */
    fun <S, T> executeQuery(sources: List<S>, executor: QueryExecutor<S, T>, populator: QueryPopulator<S, T>?, accept: Predicate<T>): Observable<T> =
            executeQuery(sources, QueryExecutor { source -> executor.query(source).filter(accept) }, populator)

    fun <S, T> executeSingleQuery(sources: List<S>, executor: QueryExecutor<S, T>): Single<T> = executeSingleQuery(sources, executor, null)

    fun <S, T> executeSingleQuery(sources: List<S>, executor: QueryExecutor<S, T>, populator: QueryPopulator<S, T>?): Single<T> =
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
