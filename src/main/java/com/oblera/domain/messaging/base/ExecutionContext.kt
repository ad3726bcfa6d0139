/*
 * Holds a subscribe scheduler and an observe scheduler together, with factories for io-only work
 * or for io work delivered on the Android main thread.
 */
package com.oblera.domain.messaging.base

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ExecutionContext(val subscribeScheduler: Scheduler, val observeScheduler: Scheduler) {

    companion object {

        fun createIo(): ExecutionContext = ExecutionContext(Schedulers.io(), Schedulers.io())

        fun createIoMainThread(): ExecutionContext = ExecutionContext(Schedulers.io(),
                AndroidSchedulers.mainThread())
    }
}
