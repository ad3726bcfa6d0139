/*
 * Passes pending-rating requests straight to UserRatingAgent: the first load by user id, loads
 * from a Link, and the pending count. The agent's RxJava 1 Observables are returned unchanged,
 * with no extra operators.
 */
package com.pelvoria.segundamano.rating.usecases;

import com.pelvoria.segundamano.rating.agent.UserRatingAgent;
import com.pelvoria.segundamano.rating.api.model.Link;
import com.pelvoria.segundamano.rating.dto.PendingRatingsResponseViewModel;

import rx.Observable;

public class PendingRatingsUseCase {
    private final UserRatingAgent agent;

    public PendingRatingsUseCase(UserRatingAgent agentRating) {
        agent = agentRating;
    }

    public Observable<PendingRatingsResponseViewModel> getPendingRatingsByUser(Long user) {
        return agent.getPendingRatings(user);
    }

    /**
     * Delegates to the agent's link-based load and returns its stream as is.
     */
    public Observable<PendingRatingsResponseViewModel> getPendingRatingsByLink(Link linkRatings) {
        return agent.loadPendingRatingsFromLink(linkRatings);
    }

    public Observable<Integer> getPendingRatingsCount(Long userId) {
        return agent.getPendingRatingsCount(userId);
    }
}
