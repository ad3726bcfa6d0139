/*
 * Keeps two BehaviorSubjects. status passes on every reported network state, while changes passes
 * on only transitions, and subscribers to either get the latest value first.
 */
package com.oblera.domain.messaging.ui.utils

import com.oblera.domain.messaging.utils.isNotNull
import com.oblera.domain.messaging.utils.isNull
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class IsNetworkAvailable(private val subjectChanges: BehaviorSubject<Boolean>,
                         private val subjectStatus: BehaviorSubject<Boolean>) {

    constructor() : this(BehaviorSubject.create(), BehaviorSubject.create())

    fun changes(status: Boolean) {
        with(subjectChanges) {
            // The first report is emitted only if it is false, so an initial true is dropped.
            // After that, a report passes only if it differs from the last value: true after false
            // is emitted, true after true is not.
            if ((isNull(value) && !status) || (isNotNull(value) && status != value))
                onNext(status)
        }
    }

    fun listenChanges(): Observable<Boolean> = subjectChanges
    fun listenStatus(): Observable<Boolean> = subjectStatus
    fun status(status: Boolean) = with(subjectStatus) { onNext(status) }
}
