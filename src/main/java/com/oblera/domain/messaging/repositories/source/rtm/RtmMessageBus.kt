/*
 * Typed publish/subscribe for RtmMessage events over one shared PublishSubject: post pushes an
 * event to every subscriber whose registered class matches it, and register or registerK attach a
 * filtered consumer on a given scheduler. When debug() is true, map keeps a per-class subscriber
 * count that drives Espresso idling resources: post marks them busy once per matching subscriber,
 * and each delivered event decrements busIdling.
 */
package com.oblera.domain.messaging.repositories.source.rtm

import androidx.test.espresso.idling.CountingIdlingResource
import com.oblera.domain.messaging.model.rtm.RtmMessage
import com.oblera.domain.messaging.utils.BooleanIdlingResource
import com.oblera.domain.messaging.utils.IdlingResourcesManager
import com.oblera.domain.messaging.utils.Mockable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger
import timber.log.Timber

@Mockable
open class RtmMessageBus(private val debug: () -> Boolean = { false },
                         private val bus: PublishSubject<RtmMessage> = PublishSubject.create(),
                         private val map: HashMap<Class<out RtmMessage>, AtomicInteger> = HashMap(),
                         private val busIdling: CountingIdlingResource = IdlingResourcesManager.bus,
                         private val realTimeConversation: BooleanIdlingResource = IdlingResourcesManager.realTimeConversation) {

    private fun <T : RtmMessage> isClassOrSubclass(o: Any, c: Class<T>): Boolean {
        // True when o is an instance of c or any subtype, so a parent-class registration also
        // receives subclass events.
        return o.javaClass == c || c.isAssignableFrom(o.javaClass)
    }

    fun post(event: RtmMessage) {
        if (debug()) {
            // Mark the idling resources busy once for every subscriber registered for this event type
            map.run {
                filter { isClassOrSubclass(event, it.key) }.run {
                    // Adds the counts of every matching class, e.g. two subscribers on a parent
                    // class and one on the exact class give total 3, so busIdling is incremented
                    // three times.
                    var total = 0
                    values.forEach {
                        total += it.get()
                    }
                    for (i in 0 until total) {
                        busIdling.increment()
                        realTimeConversation.working()
                    }
                }
            }
        }
        // Emitted after counting, so idling resources are busy before any subscriber can decrement
        // them.
        bus.onNext(event)
    }

    fun <T : RtmMessage> register(eventClass: Class<T>, onNext: Consumer<T>, scheduler: Scheduler): Disposable {
        if (debug()) {
            // The first registration for a class creates its counter at zero.
            val count = map.getOrPut(eventClass, { AtomicInteger() })
            count.incrementAndGet()
        }
        return bus.filter { event -> isClassOrSubclass(event, eventClass) }
                .map { o -> o as T }
                .retry()
                .observeOn(scheduler)
                .doOnDispose { if (debug()) map[eventClass]?.decrementAndGet() }
                .subscribe({
                    // Errors from the consumer are logged rather than passed on, so the
                    // subscription stays alive.
                    try {
                        onNext.accept(it)
                    } catch (e: Throwable) {
                        Timber.e(e, "onSubscribe.call: ")
                    } finally {
                        Timber.d("onEvent: decrementing bus")
                        // One decrement per delivered event balances the per-subscriber increment
                        // in post.
                        if (debug()) busIdling.decrement()
                    }
                }, { t -> Timber.e(t, "onSubscribe.call: ") }, { Timber.d("onCompleted called.") })
    }

    fun <T : RtmMessage> registerK(eventClass: Class<T>, scheduler: Scheduler, onNext: (T) -> Unit) =
            register(eventClass, Consumer { message -> onNext(message) }, scheduler)
}
