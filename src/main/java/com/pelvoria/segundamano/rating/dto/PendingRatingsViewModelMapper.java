package com.pelvoria.segundamano.rating.dto;

import com.pelvoria.segundamano.rating.api.model.PendingRatingsResponse;

import java.util.ArrayList;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.functions.Func1;

/**
 * Func1 so it can be passed to an rx map step.
 */
public class PendingRatingsViewModelMapper implements Func1<PendingRatingsResponse, PendingRatingsResponseViewModel> {

    /**
     * "dd MMM" prints a two-digit day and a short month name in the default locale, e.g. "05 Mar".
     */
    private DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("dd MMM");

    public PendingRatingsResponseViewModel call(PendingRatingsResponse pendingRatingsResponse) {
        return toViewModel(pendingRatingsResponse);
    }

    public PendingRatingsResponseViewModel toViewModel(PendingRatingsResponse pendingRatingsResponse) {
        new ArrayList<PendingRatingViewModel>();
        pendingRatingsResponse.getEmbedded().getItems();
        throw null;
    }
}
