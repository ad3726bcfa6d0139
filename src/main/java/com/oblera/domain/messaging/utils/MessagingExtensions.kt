/*
 * Collects small helpers: null and emptiness checks, Optional and RxJava wrappers, JID user-id
 * parsing, integration lookups, stream-to-file copying and multi-argument null guards. The
 * nullable isEmpty and isNotEmpty extensions declare contracts, so the compiler smart-casts the
 * receiver to non-null after a check. Callers such as getDate depend on them for their null
 * handling.
 */
package com.oblera.domain.messaging.utils

import com.oblera.domain.messaging.action.ObservableExecutor
import com.oblera.domain.messaging.action.SchedulersTransformer
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.model.IntegrationContext
import com.oblera.domain.messaging.model.IntegrationProvider

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

import java.io.File
import java.io.InputStream

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

fun Any?.isNull(): Boolean = this == null

fun Any?.isNotNull(): Boolean = !isNull()

/**
 * A null receiver becomes an empty Optional.
 */
fun <T> T.optional(): Optional<T> = Optional.ofNullable(this)

// The same three checks as plain functions, the form that some callers use.
@JvmName("isNullValue") fun isNull(value: Any?): Boolean = value == null

@JvmName("isNotNullValue") fun isNotNull(value: Any?): Boolean = value != null

@JvmName("isNotEmptyValue") fun isNotEmpty(value: CharSequence?): Boolean = !value.isNullOrEmpty()

@JvmName("optionalOf") fun <T> optional(value: T?): Optional<T> = Optional.ofNullable(value)

fun <T> emptyOptional() = Optional.empty<T>()

/**
 * T is bounded to Any because Observable.just rejects null.
 */
fun <T: Any> T.observable(): Observable<T> = Observable.just(this)

fun <T> observableJust(item: T) = io.reactivex.Observable.just(item)

fun <T> observableEmpty(): Observable<T> = Observable.empty()

fun <T : Any> singleJust(item: T): Single<T> = Single.just(item)

/**
 * Always emits a present Optional, since T cannot be null.
 */
fun <T : Any> singleOptional(item: T): Single<Optional<T>> = Single.just(item.optional())

fun <T> emptySingleOptional(): Single<Optional<T>> = Optional.emptySingle()

fun <T : Any> flowableJust(item: T): Flowable<T> = io.reactivex.Flowable.just(item)

fun <T: Any> flowableOptional(item: T): Flowable<Optional<T>> = Flowable.just(item.optional())

fun <T> emptyFlowableOptional() = Optional.emptyFlowable<T>()

fun <T> emptyObservableOptional() = Optional.emptyObservable<T>()

/**
 * The JVM name keeps this extension from clashing with the top-level function of the same name, as
 * both compile to a static method taking one String.
 */
@JvmName("extractUserIdFromThisJid") fun String?.extractUserIdFromJid(): String = extractUserIdFromJid(this)

/**
 * Keeps the text before the last underscore that is followed only by letters, digits or dashes up
 * to "@". For example, "alice_res-1@host" gives "alice" and "a_b_c@h" gives "a_b". Input that does
 * not match is returned unchanged, and null becomes the text "null".
 */
fun extractUserIdFromJid(jid: String?): String {
    return "$jid"
        .replace("(.*)_[0-9a-zA-Z-]*@.*".toRegex(), "$1")
}

/**
 * True when any context holds any action whose integration name equals the argument.
 */
fun List<IntegrationContext>.containsIntegrationName(integrationName: String): Boolean =
    any { context -> context.integrationActionList.any { it.integrationName() == integrationName } }

/**
 * Returns the first provider with that name, or null if none matches.
 */
fun List<IntegrationProvider>.filterByName(name: String?): IntegrationProvider? =
    firstOrNull { it.name == name }

/**
 * Apply a given combine function to the values emitted by any of two ObservableSource instances as soon as one of
 * them emits a value and who value will then be emitted.
 * @param source1  the first ObservableSource instance
 * @param source2 the second ObservableSource instance
 */
inline fun <T1, T2, R : Any> combineLatest(
    source1: ObservableSource<T1>,
    source2: ObservableSource<T2>,
    crossinline combineFunction: (T1, T2) -> R
): Observable<R> =
    Observable.combineLatest(source1, source2, BiFunction { t1, t2 -> combineFunction(t1, t2) })

/**
 * Subscribes with the three callbacks from the parameters; the caller must keep the returned
 * Disposable to cancel the work.
 */
fun <T> SchedulersTransformer.execute(observableExecutor: ObservableExecutor.Parameters<T>): Disposable =
    execute(observableExecutor.observable).subscribe(
        observableExecutor.onSuccess,
        observableExecutor.onError,
        observableExecutor.onComplete
    )

/**
 * A null stream does nothing and the file is not created. use closes both streams even when
 * copying throws.
 */
fun InputStream?.copyInputStreamToFile(file: File) {
    this?.use { input ->
        file.outputStream().use { fileOut ->
            input.copyTo(fileOut, KILOBYTE)
            fileOut.flush()
        }
    }
}

/**
 * Returns null if any argument is null, without running transform; transform itself may also
 * return null.
 */
inline fun <A, B, R> letNotNull(a: A?, b: B?, transform: (A, B) -> R): R? {
    return if (a == null || b == null) {
        null
    } else {
        transform.invoke(a, b)
    }
}

inline fun <A, B, C, R> letNotNull(a: A?, b: B?, c: C?, transform: (A, B, C) -> R): R? {
    return if (a == null || b == null || c == null) {
        null
    } else {
        transform.invoke(a, b, c)
    }
}

private const val KILOBYTE = 1024

fun <T> Collection<T>?.isNotEmpty(): Boolean = !isNullOrEmpty()

/**
 * After the null check, the receiver is smart-cast and the member Map.isEmpty is called, because
 * members take precedence over extensions, so this does not recurse.
 */
fun Map<*,*>?.isEmpty() = this == null || isEmpty()

fun Map<*,*>?.isNotEmpty() = !isEmpty()

/**
 * The contract tells the compiler that a false result means the receiver is non-null, allowing
 * smart casts at call sites.
 */
@OptIn(ExperimentalContracts::class)
fun CharSequence?.isEmpty(): Boolean {
    contract {
        returns(false) implies (this@isEmpty != null)
    }

    return this == null || length == 0
}

/**
 * A true result implies a non-null receiver, so callers can use the value without a null check.
 */
@OptIn(ExperimentalContracts::class)
fun CharSequence?.isNotEmpty(): Boolean {
    contract {
        returns(true) implies (this@isNotEmpty != null)
    }
    return !isEmpty()
}
