/*
 * Pairs one page of rating view models with the link to the next page, which is null on the last
 * page.
 */
package com.pelvoria.segundamano.rating.dto;

import com.pelvoria.segundamano.rating.api.model.Link;

import java.util.List;

public class RatingsResponseViewModel {

    private List<RatingViewModel> ratings;
    /**
     * Passed to loadRatingsFromLink to fetch the following page.
     */
    private Link link;

    public RatingsResponseViewModel(List<RatingViewModel> ratings, Link link) {
        this.ratings = ratings;
        this.link = link;
    }

    public Link getLink() {
        return link;
    }

    public List<RatingViewModel> getRatings() {
        return ratings;
    }
}
