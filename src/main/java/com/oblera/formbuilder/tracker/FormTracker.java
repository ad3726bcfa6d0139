/*
 * Process-wide event channel: send pushes events into one static subject and getEventsStream
 * exposes that same subject.
 */
package com.oblera.formbuilder.tracker;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

public class FormTracker {
    /**
     * A PublishSubject keeps nothing, so a subscriber sees only events sent after it subscribed.
     */
    private static PublishSubject<FormBuilderEvent> events = PublishSubject.create();

    public static Observable<FormBuilderEvent> getEventsStream() {
        return events;
    }

    public static void send(FormBuilderEvent event) {
        events.onNext(event);
    }
}
