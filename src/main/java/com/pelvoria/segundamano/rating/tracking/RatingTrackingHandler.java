/*
 * Maps rating-screen events to analytics calls. The constructor builds an anonymous RatingTracker
 * whose track method sends each TrackRatingEvents value either to a UserRatingTracker method or to
 * one of the two Xiti screen-section helpers below. The context is held only weakly, and those
 * helpers record nothing once it has been collected or cleared. An owner creates the handler,
 * calls getTracker().track(...) while active, and calls release when done; after release,
 * getTracker returns null.
 */
package com.pelvoria.segundamano.rating.tracking;

import android.content.Context;

import com.pelvoria.segundamano.tracking.UserRatingTracker;
import com.pelvoria.segundamano.tracking.Xiti;
import com.renvivan.vibbo.user.auth.User;

import java.lang.ref.WeakReference;

public class RatingTrackingHandler  {

    /**
     * Weak so the handler never keeps the context alive; release clears it.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Null with the one-argument constructor, so the ratings screen then always gets the
     * user-gallery section.
     */
    private final String ratedUserId;
    private RatingTracker tracker;

    public RatingTrackingHandler(Context context) {
        this(context, null);
    }

    /**
     * ratedUserId is the user whose ratings the screen shows.
     */
    public RatingTrackingHandler(Context context, String ratedUserId) {
        contextRef = new WeakReference<>(context);
        this.ratedUserId = ratedUserId;
        tracker = new RatingTracker() {
            @Override
            public void track(TrackRatingEvents events) {
                // A value with no branch, such as USER_RATING_SHOWN, falls through every test and
                // records nothing.
                if (events.equals(TrackRatingEvents.BUYER_RATING_SHOWN)){
                    UserRatingTracker.trackBuyerRatingForm();
                } else if (events.equals(TrackRatingEvents.SELLER_RATING_SHOWN)) {
                    UserRatingTracker.trackSellerRatingForm();
                } else if (events.equals(TrackRatingEvents.PENDING_RATINGS_SHOWN)) {
                    trackPendingRatingsShown();
                } else if (events.equals(TrackRatingEvents.RATINGS_SCREEN_SHOWN)) {
                    trackRatingsScreenShown();
                } else if (events.equals(TrackRatingEvents.AD_DELETE_WITHOUT_RATE)) {
                    UserRatingTracker.trackBuyerDontWantToRate();
                } else if (events.equals(TrackRatingEvents.SELLER_DO_NOT_WANT_TO_RATE)) {
                    UserRatingTracker.trackSellerDontWantToRate();
                } else if (events.equals(TrackRatingEvents.SELLER_DO_NOT_KNOW_THIS_SELLER)) {
                    UserRatingTracker.trackSellerDontKnow();
                }
            }
        };
    }

    /**
     * Returns the signed-in user's id from User, or "" when the context is gone or the id is null,
     * so callers can call equals without a null check.
     */
    private String getUserId() {
        if (contextRef.get() != null) {
            Context context = contextRef.get();
            if (context != null) {
                String id = User.getUser(context).getId();
                if (id != null) {
                    return id;
                }
            }
        }
        return "";
    }

    private void trackPendingRatingsShown() {
        if (this.contextRef != null && contextRef.get() != null) {
            Xiti.trackScreenSection("Area_personal::list::rating::list_pendings");
        }
    }

    private void trackRatingsScreenShown() {
        if (this.contextRef != null && contextRef.get() != null) {
            // Uses the personal-area section when the ratings shown are the current user's, and
            // the user-gallery section otherwise.
            String can = getUserId().equals(ratedUserId) ? "Area_personal::list::rating::list" : "Parrilla_usuario::list::rating::list";
            Xiti.trackScreenSection(can);
        }
    }

    public void release () {
        contextRef.clear();
        tracker = null;
    }

    public RatingTracker getTracker() {
        return tracker;
    }
}
