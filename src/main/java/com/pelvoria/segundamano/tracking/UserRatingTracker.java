/*
 * Static helpers that pass fixed page names to Xiti: the two rating forms and each deletion survey
 * step as personal-area screens, and the buyer's and seller's refusals and the seller's don't-know
 * choice as events.
 */
package com.pelvoria.segundamano.tracking;

/**
 * Xiti pages of the rating forms and of the deletion survey.
 */
public class UserRatingTracker {

    public enum DeletionSurveyPage {
        Reasons("Area_personal::delete_ad::survey::reasons"),
        SoldOtherMeans("Area_personal::delete_ad::survey::sold_other_means"),
        Other("Area_personal::delete_ad::survey::other");

        /**
         * The Xiti page name of the survey step; trackDeletionSurveyPage reads it directly, which
         * Java allows because the enum is nested in this class.
         */
        private final String page;

        DeletionSurveyPage(String page) {
            this.page = page;
        }
    }

    public static void trackBuyerRatingForm() {
        Xiti.trackPersonalAreaScreen("Area_personal::form::rating::rate_buyer");
    }

    public static void trackSellerRatingForm() {
        Xiti.trackPersonalAreaScreen("Area_personal::form::rating::rate_seller");
    }

    public static void trackBuyerDontWantToRate() {
        Xiti.trackEvent("Area_personal::form::rating::buyer_dont_want_to_rate");
    }

    public static void trackSellerDontWantToRate() {
        Xiti.trackEvent("Area_personal::form::rating::seller_dont_want_to_rate");
    }

    public static void trackSellerDontKnow() {
        Xiti.trackEvent("Area_personal::form::rating::seller_dont_know");
    }

    /**
     * A null page throws NullPointerException when its name is read.
     */
    public static void trackDeletionSurveyPage(DeletionSurveyPage page) {
        Xiti.trackPersonalAreaScreen(page.page);
    }
}
