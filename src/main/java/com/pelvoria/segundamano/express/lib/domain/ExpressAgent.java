/*
 * Domain entry point that passes banner requests straight to ExpressRepository and builds a live
 * widget stream for one conversation. Each settled burst of events from NewMessageEventEmitter
 * triggers a fresh widget fetch, and NotEligible results never reach subscribers.
 */
package com.pelvoria.segundamano.express.lib.domain;

import com.pelvoria.segundamano.express.lib.domain.model.Banner;
import com.pelvoria.segundamano.express.lib.domain.model.ConversationId;
import com.pelvoria.segundamano.express.lib.domain.model.ExpressWidget;
import com.pelvoria.segundamano.express.lib.domain.model.NewMessageEvent;
import com.pelvoria.segundamano.express.lib.domain.repository.ExpressRepository;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;

public class ExpressAgent {

    private final ExpressRepository repository;
    private final NewMessageEventEmitter messageEmitter;

    /**
     * Package-private, so outside code gets instances through ExpressAgent_Factory.
     */
    ExpressAgent(ExpressRepository repository, NewMessageEventEmitter messageEmitter) {
        this.repository = repository;
        this.messageEmitter = messageEmitter;
    }

    /**
     * Returns the repository Single unchanged, with no scheduler or retry added, unlike
     * observeWidget.
     */
    public Single<Banner> loadAdBanner(String adId) {
        return repository.getAdBanner(adId);
    }

    public Single<Banner> loadProfileBanner(String profileId) {
        return repository.getProfileBanner(profileId);
    }

    /**
     * startWith makes sure one fetch happens even if no message ever arrives. debounce waits for 3
     * s with no event, so a seed at 0 s and messages at 1 s and 2 s produce a single count near 5
     * s. scan emits its seed 0 first, and skip(1) drops it, so counts start at 1. switchMap
     * cancels an unfinished fetch when a newer count arrives, and RxJava's retry attempt starts at
     * 1, so count 1 gets at most one retry.
     */
    public Observable<ExpressWidget> observeWidget(ConversationId id) {
        // Counts new-message events (seeded with one synthetic event) and fetches the widget for each count;
        // a failed fetch is retried only when the count is 1, otherwise it completes empty.
        return messageEmitter.observeNewMessages()
                .startWith(new NewMessageEvent())
                .debounce(3L, TimeUnit.SECONDS)
                .scan(Integer.valueOf(0), (count, event) -> count + 1)
                .skip(1)
                .switchMap(eventCount -> repository.getWidget(id)
                        .toObservable()
                        .subscribeOn(Schedulers.io())
                        .retry((attempt, e) -> (eventCount == 1) && (attempt <= 1))
                        .onErrorResumeNext(Observable.empty()))
                .filter(this::isEligible);
    }

    // Every widget but NotEligible passes.
    private boolean isEligible(ExpressWidget widget) {
        return widget.match(
                button -> true,
                label -> true,
                none -> true,
                notEligible -> false);
    }
}
