/*
 * Turns a pending-ratings page into its item count, as an RxJava 1 function usable in map.
 */
package com.pelvoria.segundamano.rating.dto;

import com.pelvoria.segundamano.rating.api.model.PendingRatingsResponse;

import rx.functions.Func1;

public class PendingRatingsCountViewModelMapper implements Func1<PendingRatingsResponse, Integer> {


    public Integer call(PendingRatingsResponse pendingRatingsResponse) {
        return toPendingCount(pendingRatingsResponse);
    }

    public Integer toPendingCount(PendingRatingsResponse pendingRatingsResponse) {
        // Counts only this page's items; a response lacking _embedded or items throws
        // NullPointerException.
        return pendingRatingsResponse.getEmbedded().getItems().size();

    }
}
