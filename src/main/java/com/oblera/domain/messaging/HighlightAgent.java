/*
 * Reads, and records as closed, the highlight tooltip state; both calls delegate to the repository
 * passed to create. The accessor is abstract and is implemented by AutoValue_HighlightAgent, the
 * subclass that create returns.
 */
package com.oblera.domain.messaging;

import com.oblera.domain.messaging.repositories.repository.HighlightRepository;

import io.reactivex.Observable;

/** Whether the reply bar's highlight tooltip is still to be shown. */
public abstract class HighlightAgent {

    public static HighlightAgent create(HighlightRepository highlightRepository) {
        return new AutoValue_HighlightAgent(highlightRepository);
    }

    abstract HighlightRepository highlightRepository();

    public Observable<Boolean> hasToShowHighlight() {
        return highlightRepository().hasToShowHighlight();
    }

    public Observable<Boolean> persistHighlightClosed() {
        return highlightRepository().persistHighlightClosed();
    }
}
