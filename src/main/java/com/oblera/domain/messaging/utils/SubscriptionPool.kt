/*
 * Keeps one shared Observable per key in a concurrent map for lookup and reuse; entries remove
 * themselves when their stream errors, completes or is disposed.
 */
package com.oblera.domain.messaging.utils

import io.reactivex.Observable
import java.util.concurrent.ConcurrentHashMap

class SubscriptionPool<T>(
    private val observers: MutableMap<String, Observable<T>> = ConcurrentHashMap()) {


    fun add(key: String, observable: Observable<T>): Observable<T> {
        if (contains(key)) {
            observers.remove(key)
        }

        // lateinit lets the callbacks see the final shared instance, and the two-argument remove
        // spares a newer entry stored under the same key; replay(1) hands late subscribers the
        // last item.
        lateinit var sharedObs: Observable<T>
        sharedObs = observable
                .doOnError { observers.remove(key, sharedObs) }
                .doOnComplete { observers.remove(key, sharedObs) }
                .doOnDispose { observers.remove(key, sharedObs) }
                .replay(1).refCount()


        observers[key] = sharedObs
        return sharedObs
    }

    fun clear() {
        observers.clear()
    }

    fun contains(url: String) = observers.containsKey(url)

    fun getObservable(url: String): Observable<T>? = observers[url]

    companion object {
        inline fun <T> create(): SubscriptionPool<T> = SubscriptionPool()
    }
}
