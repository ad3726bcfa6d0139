/*
 * Turns read-message tracking into a stream of new-message signals. trackEvent receives
 * ReadMessageEvent instances and, for those whose status equals 6, pushes an empty NewMessageEvent
 * into a subject that observeNewMessages exposes. The constructor is private and getInstance
 * creates one instance lazily, so all users share the same subject.
 */
package com.pelvoria.segundamano.express.integration;

import com.pelvoria.segundamano.express.lib.domain.NewMessageEventEmitter;
import com.pelvoria.segundamano.express.lib.domain.model.NewMessageEvent;
import com.oblera.domain.messaging.tracking.MessagingTracker;
import com.oblera.domain.messaging.tracking.events.ReadMessageEvent;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Tracker of {@link com.oblera.domain.messaging.tracking.events.ReadMessageEvent}
 * that emits a {@link NewMessageEvent} for events with a matching status.
 */
public class ExpressReadMessageEventTracker extends MessagingTracker<ReadMessageEvent>
    implements NewMessageEventEmitter {

  private static ExpressReadMessageEventTracker instance = null;

  /**
   * The SerializedSubject wrapper delivers onNext calls from different threads one at a time.
   * PublishSubject gives each subscriber only the events emitted after it subscribed.
   */
  private final Subject<NewMessageEvent, NewMessageEvent> newMessageEvents =
      new SerializedSubject<>(PublishSubject.create());

  private ExpressReadMessageEventTracker(final Class<ReadMessageEvent> clazz) {
    super(clazz);
  }

  /**
   * Get a singleton Instance of {@link ExpressReadMessageEventTracker}.
   * @return {@link ExpressReadMessageEventTracker}
   */
  public static synchronized ExpressReadMessageEventTracker getInstance() {
    // Because the method is synchronized, concurrent first calls still create only one instance.
    if (instance == null) {
      instance = new ExpressReadMessageEventTracker(ReadMessageEvent.class);
    }
    return instance;
  }


  @Override public void trackEvent(final ReadMessageEvent event) {
    // Events with any other status are dropped without emitting anything.
    if (event.status() == 6) {
      newMessageEvents.onNext(new NewMessageEvent());
    }
  }

  @Override public Observable<NewMessageEvent> observeNewMessages() {
    // asObservable hides the Subject, so subscribers can listen but cannot push events themselves.
    return newMessageEvents.asObservable();
  }
}
