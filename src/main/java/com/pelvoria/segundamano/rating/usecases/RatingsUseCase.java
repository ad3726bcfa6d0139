/*
 * Fetches a user's ratings by user id, or fetches the ratings a Link points to, through
 * UserRatingAgent. The agent's Observables are returned with no changes.
 */
package com.pelvoria.segundamano.rating.usecases;

import com.pelvoria.segundamano.rating.agent.UserRatingAgent;
import com.pelvoria.segundamano.rating.api.model.Link;
import com.pelvoria.segundamano.rating.dto.RatingsResponseViewModel;

import rx.Observable;

public class RatingsUseCase {
    private final UserRatingAgent agent;

    public RatingsUseCase(UserRatingAgent agentRating) {agent = agentRating;}

    /**
     * The parameter goes to the agent unchanged.
     */
    public Observable<RatingsResponseViewModel> getRatingsByUser(Long sessionUser) {
        return agent.getRatings(sessionUser);
    }

    public Observable<RatingsResponseViewModel> getRatingsByLink(Link linkRatings) {
        return agent.loadRatingsFromLink(linkRatings);
    }
}
