/*
 * Turns a ratings page into a RatingsResponseViewModel as an RxJava 1 function, reshaping each
 * untyped item through Gson and formatting its creation date.
 */
package com.pelvoria.segundamano.rating.dto;

import com.pelvoria.segundamano.rating.api.model.RatingsResponse;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.functions.Func1;

public class RatingsViewModelMapper implements Func1<RatingsResponse, RatingsResponseViewModel> {

    /**
     * Prints a two-digit day, a space and the short month name in the default locale, with no year
     * or time.
     */
    private DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("dd MMM");

    public RatingsResponseViewModel call(RatingsResponse ratingsResponse) {
        return toViewModel(ratingsResponse);
    }

    /**
     * Plain Gson, so numbers in the untyped items stay doubles when they are serialized again.
     */
    private final Gson gson = new Gson();

    /**
     * Each untyped item becomes a RatingViewModel, its creation date shown as dateFormatter prints
     * it. The page's next link goes with the list.
     */
    public RatingsResponseViewModel toViewModel(RatingsResponse ratingsResponse) {
        List<RatingViewModel> ratings = new ArrayList<RatingViewModel>();
        for (Object item : ratingsResponse.getEmbedded().getItems()) {
            // An item that is not a JSON object makes getAsJsonObject throw IllegalStateException.
            JsonObject json = gson.toJsonTree(item).getAsJsonObject();
            if (json.has("creationDate")) {
                // new DateTime parses an ISO-8601 string and throws IllegalArgumentException for
                // anything else; the printed value replaces the original in the JSON.
                json.addProperty("creationDate", dateFormatter.print(new DateTime(json.get("creationDate").getAsString())));
            }
            ratings.add(gson.fromJson(json, RatingViewModel.class));
        }
        return new RatingsResponseViewModel(ratings, ratingsResponse.getNextLink());
    }
}
