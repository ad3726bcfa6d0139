/*
 * Wraps a possibly null value so it can travel through RxJava streams, which reject null items.
 * The value is fixed at construction: of rejects null, while ofNullable and empty accept it, and
 * the companion helpers wrap the result in a one-item Single, Observable or Flowable. Each
 * instance method branches on whether the value is present; get throws NoSuchElementException when
 * it is absent.
 */
package com.oblera.domain.messaging.base

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * A value that may be absent; Rx streams can't carry null, so they carry this instead.
 */
class Optional<out T> private constructor(private val value: T?) {

    val isPresent: Boolean
        get() = value != null

    /**
     * The JVM getter is renamed so that it does not clash with the getOrNull function below, which
     * returns the same value.
     */
    @get:JvmName("orNull")
    val orNull: T?
        get() = value

    fun getOrNull(): T? = value

    fun orElse(other: @UnsafeVariance T): T = value ?: other

    fun get(): T = value ?: throw NoSuchElementException("No value present")

    fun ifPresent(consumer: (T) -> Unit) {
        value?.let(consumer)
    }

    /**
     * A null result from function gives empty; for example, mapping a present value to null yields
     * Optional.empty, not a present null.
     */
    fun <R> map(function: (T) -> R?): Optional<R> = if (value != null) ofNullable(function(value)) else empty()

    fun filter(predicate: (T) -> Boolean): Optional<T> = if (value != null && predicate(value)) this else empty()

    fun <R> flatMapIfPresent(default: R, function: (T) -> R): R = if (value != null) function(value) else default

    fun <R> flatMapOptionalSingleIfPresent(function: (T) -> Single<Optional<R>>): Single<Optional<R>> =
            if (value != null) function(value) else emptySingle()

    fun <R> doIf(ifIsPresent: (T) -> R, ifIsNotPresent: () -> R): R = if (value != null) ifIsPresent(value) else ifIsNotPresent()

    fun <R> doIf(valueIfPresent: R, valueIfNotPresent: R): R = if (value != null) valueIfPresent else valueIfNotPresent

    fun flatMapOptionalIfNotPresent(function: () -> Optional<@UnsafeVariance T>): Optional<T> = if (value != null) this else function()

    fun toSingle(): Single<Optional<@UnsafeVariance T>> = Single.just(this)

    /**
     * Two empties are equal to each other, and two present values are equal when their values are
     * equal, whatever T is; hashCode gives 0 for empty, which keeps it consistent with equals.
     */
    override fun equals(other: Any?): Boolean = other is Optional<*> && other.value == value

    override fun hashCode(): Int = value?.hashCode() ?: 0

    override fun toString(): String = if (value != null) "Optional[$value]" else "Optional.empty"

    companion object {
        @JvmStatic
        fun <T> of(value: T?): Optional<T> = Optional(value ?: throw NullPointerException())

        @JvmStatic
        fun <T> ofNullable(value: T?): Optional<T> = Optional(value)

        @JvmStatic
        fun <T> empty(): Optional<T> = Optional(null)

        @JvmStatic
        fun <T> emptySingle(): Single<Optional<T>> = Single.just(empty())

        @JvmStatic
        fun <T> emptyFlowable(): Flowable<Optional<T>> = Flowable.just(empty())

        @JvmStatic
        fun <T> emptyObservable(): Observable<Optional<T>> = Observable.just(empty())

        @JvmStatic
        fun <T> ofNullableSingle(value: T?): Single<Optional<T>> = Single.just(ofNullable(value))

        @JvmStatic
        fun <T> ofNullableObservable(value: T?): Observable<Optional<T>> = Observable.just(ofNullable(value))

        @JvmStatic
        fun <T> ofNullableFlowable(value: T?): Flowable<Optional<T>> = Flowable.just(ofNullable(value))
    }
}
