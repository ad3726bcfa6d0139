package com.pelvoria.segundamano.myads.views;

/**
 * One row of the user's ad list as row_ad_statistics binds it: the title, price and dates, the
 * visits and messages counters, the review status and which actions are open.
 */
public class MyAdVM {

    /** Title. */
    public final String model;
    /** Formatted price, or null for "without price". */
    public final String price;
    /** Formatted expiration date; the expiration line is hidden when empty. */
    public final String expirationDate;
    /** Publication date, may hold html. */
    public final String thirdText;
    /** Visits counter. */
    public final String fourthText;
    /** Messages counter. */
    public final String fifthText;
    /** Why the ad was refused. */
    public final String sixthText;
    /** Renew open: the server marks the ad renewable. */
    public final boolean isFirstButtonEnabled;
    /** The other actions are open while the ad is published and active. */
    public final boolean isMessagesNeeded;
    /** The counters show for ads neither pending review nor refused. */
    public final boolean isVisitsNeeded;
    /** The status line shows for ads pending review or refused. */
    public final boolean isVisible;
    public final boolean isPendingReview;
    public final boolean isRefused;
    /** The row shows its options ("Opciones" tapped): the delete button in place of the statistics. */
    public boolean hasSoldElsewhere;

    public MyAdVM(String title, String price, String expirationDate, boolean renewable, String listDate,
                  String views, String messages, String refusedSubject, boolean pendingReview,
                  boolean refused, boolean notPendingOrRefused, boolean publishedAndActive) {
        this.model = title;
        this.price = price;
        this.expirationDate = expirationDate;
        this.isFirstButtonEnabled = renewable;
        this.thirdText = listDate;
        this.fourthText = views;
        this.fifthText = messages;
        this.sixthText = refusedSubject;
        this.isPendingReview = pendingReview;
        this.isRefused = refused;
        this.isVisitsNeeded = notPendingOrRefused;
        this.isVisible = pendingReview || refused;
        this.isMessagesNeeded = publishedAndActive;
    }
}
