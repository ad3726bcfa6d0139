/*
 * A backend rating event that links an acting account, a Rating object and a target account. The
 * caller supplies the published time and the type. It extends the routable base directly, so it
 * declares its own "@type" field and has no creationDate.
 */
package com.oblera.shared.events.schema.events;

import com.google.gson.annotations.SerializedName;
import com.oblera.shared.events.schema.objects.Account;
import com.oblera.shared.events.schema.objects.Provider;
import com.oblera.shared.events.schema.objects.Rating;

import java.util.Date;

public class RatingEvent extends BaseRoutableEvent {

    /**
     * Distinct from Rating.RatingType. Send is its only constant.
     */
    public enum RatingType {
        Send
    }

    public Account account;
    public Rating object;
    public Account target;

    @SerializedName("@type")
    public String type;

    // Constructor for events processed by the backend
    public RatingEvent(Provider provider, Account account, Rating ratingResult, Account target, Date published, RatingType type) {
        super(provider);
        this.schema = "http://schema.oblera.com/events/backend-rating-event.json/44.json";

        this.account = account;
        this.object = ratingResult;
        this.target = target;
        // published is set here from the caller's Date, formatted to seconds in UTC.
        this.published = BaseRoutableEvent.formatTimestamp(published);
        // RatingType.Send becomes the string "Send". A null type throws NullPointerException.
        this.type = type.toString();
    }

}
