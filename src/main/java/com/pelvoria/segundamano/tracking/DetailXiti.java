package com.pelvoria.segundamano.tracking;

import com.oblera.domain.search.viewmodel.AdViewModel;

import java.io.Serializable;

/**
 * The values of one ad that the Xiti detail and contact hits carry, read from the ad shown.
 * Serializable so that the reply form keeps them across recreation.
 */
public class DetailXiti implements Serializable {

    private final String adId;
    private final String category;
    private final String adType;
    private final String adSubmitter;

    public DetailXiti(AdViewModel ad) {
        adId = ad.getId();
        category = ad.getCategorization() != null && ad.getCategorization().getCategory() != null
                ? String.valueOf(ad.getCategorization().getCategory().getId()) : null;
        adType = ad.getAdType();
        // Store ads are submitted by a professional, the others by a private seller.
        adSubmitter = ad.isStoreSeller() ? "pro" : "private";
    }

    /**
     * The detail pages are named after the ad they show.
     */
    public String getPageName() {
        return adId;
    }

    /**
     * The ad carries no contact type: reported as empty.
     */
    public String getContactType() {
        return null;
    }

    public String getTransactionType() {
        return adType;
    }

    public String getAdSubmitter() {
        return adSubmitter;
    }

    /**
     * The position in a list is not known here: reported as empty.
     */
    public String getOrder() {
        return null;
    }

    public String getAdType() {
        return adType;
    }

    public String getCategory() {
        return category;
    }

    public String getAdId() {
        return adId;
    }
}
