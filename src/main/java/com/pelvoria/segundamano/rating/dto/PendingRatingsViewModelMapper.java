package com.pelvoria.segundamano.rating.dto;

import com.pelvoria.segundamano.rating.api.model.PendingRatingsResponse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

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

    /**
     * The untyped items hold their numbers as doubles: whole ones go back to the form the server
     * sent, so an id 803 stays "803" rather than "803.0".
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(Double.class, (JsonSerializer<Double>) (number, type, context) ->
            new JsonPrimitive(number == Math.rint(number) ? (Number) number.longValue() : number)).create();

    /**
     * Each untyped item becomes a PendingRatingViewModel, its creation date shown as dateFormatter
     * prints it. The page's next link goes with the list.
     */
    public PendingRatingsResponseViewModel toViewModel(PendingRatingsResponse pendingRatingsResponse) {
        List<PendingRatingViewModel> pendingRatings = new ArrayList<PendingRatingViewModel>();
        for (Object item : pendingRatingsResponse.getEmbedded().getItems()) {
            JsonObject json = gson.toJsonTree(item).getAsJsonObject();
            if (json.has("creationDate")) {
                json.addProperty("creationDate", dateFormatter.print(new DateTime(json.get("creationDate").getAsString())));
            }
            pendingRatings.add(gson.fromJson(json, PendingRatingViewModel.class));
        }
        return new PendingRatingsResponseViewModel(pendingRatings, pendingRatingsResponse.getNextLink());
    }
}
