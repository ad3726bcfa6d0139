/*
 * Pairs one page of pending-rating view models with the link to the next page.
 */
package com.pelvoria.segundamano.rating.dto;

import com.pelvoria.segundamano.rating.api.model.Link;

import java.util.List;

public class PendingRatingsResponseViewModel {

    private List<PendingRatingViewModel> pendingRatings;
    /**
     * Null on the last page, because the response's getNextLink returns null when there is no next
     * link.
     */
    private Link link;

    public PendingRatingsResponseViewModel(List<PendingRatingViewModel> pendingRatings, Link link) {
        this.pendingRatings = pendingRatings;
        this.link = link;
    }

    public Link getLink() {
        return link;
    }

    public List<PendingRatingViewModel> getPendingRatings() {
        return pendingRatings;
    }
}
