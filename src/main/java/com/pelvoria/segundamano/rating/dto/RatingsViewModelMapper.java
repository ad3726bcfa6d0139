package com.pelvoria.segundamano.rating.dto;

import com.pelvoria.segundamano.rating.api.model.RatingsResponse;

import java.util.ArrayList;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.functions.Func1;

/**
 * Func1 so it can be passed to an rx map step.
 */
public class RatingsViewModelMapper implements Func1<RatingsResponse, RatingsResponseViewModel> {

    /**
     * "dd MMM" prints a two-digit day and a short month name in the default locale, e.g. "05 Mar".
     */
    private DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("dd MMM");

    public RatingsResponseViewModel call(RatingsResponse ratingsResponse) {
        return toViewModel(ratingsResponse);
    }

    public RatingsResponseViewModel toViewModel(RatingsResponse ratingsResponse) {
        new ArrayList<RatingViewModel>();
        ratingsResponse.getEmbedded().getItems();
        throw null;
    }
}
