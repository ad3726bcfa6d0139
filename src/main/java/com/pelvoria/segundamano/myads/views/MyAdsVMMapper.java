/*
 * Converts a MyAd into the MyAdVM view model, turning raw price and date values into display
 * strings and folding review state into two derived flags. map is the only method callable outside
 * the class. Each private helper computes one constructor argument, and the arguments are passed
 * in the order MyAdVM's constructor expects.
 */
package com.pelvoria.segundamano.myads.views;

import com.pelvoria.segundamano.utils.Utilidades;
import com.renvivan.vibbo.myads.MyAd;

class MyAdsVMMapper {

    /**
     * Returns null both for a null ad and for an ad without a price, so the view model can tell a
     * missing price from a formatted amount.
     */
    private static String formatPrice(MyAd ad) {
        String price;
        if (ad == null) {
            price = null;
        } else {
            price = ad.getPrice() != null
                    ? Utilidades.getSpanishCurrencyString(ad.getPrice()) : null;
        }
        return price;
    }

    private static String formatExpirationDate(MyAd ad) {
        String expirationDate;
        // Null and empty dates both fall back to the "---" placeholder and never reach the date
        // formatter.
        if (ad.getExpirationDate() != null && !"".equals(ad.getExpirationDate())) {
            expirationDate = Utilidades.getDateFormattedDDMMYYYY(ad.getExpirationDate());
        } else {
            expirationDate = "---";
        }
        return expirationDate;
    }

    private static String formatListDate(MyAd ad) {
        String listDate;
        // Unlike the expiration date, a missing list date becomes an empty string rather than a
        // placeholder.
        if (ad.getListDate() != null && !"".equals(ad.getListDate())) {
            listDate = Utilidades.getAdDateFormatted(ad.getListDate());
        } else {
            listDate = "";
        }
        return listDate;
    }

    private static boolean isNotPendingOrRefused(MyAd ad) {
        return !ad.isPendingReview() && !ad.isRefused();
    }

    /**
     * An ad counts as live only when it is published, active and not awaiting review; for example,
     * a published, active ad that is still pending review yields false.
     */
    private static boolean isPublishedAndActive(MyAd ad) {
        return ad.isPublished() && ad.isActive() && !ad.isPendingReview();
    }

    static MyAdVM map(MyAd ad) {
        return new MyAdVM(
                ad.getTitle(),
                formatPrice(ad),
                formatExpirationDate(ad),
                ad.isRenewable(),
                formatListDate(ad),
                ad.getAdViews(),
                ad.getAdMessagesValue(),
                ad.getRefusedSubject(),
                ad.isPendingReview(),
                ad.isRefused(),
                isNotPendingOrRefused(ad),
                isPublishedAndActive(ad));
    }
}
