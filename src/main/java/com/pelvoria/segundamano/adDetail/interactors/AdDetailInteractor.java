/*
 * Thin pass-through used by the presenters: loadAd fetches one detail ad by its list id through
 * the detail API, and setTrackingEvent forwards the hit type, ad id and token to the tracking API,
 * both on the caller's thread.
 */
package com.pelvoria.segundamano.adDetail.interactors;

import com.pelvoria.segundamano.adDetail.dataSources.AdDetailAPIInterface;
import com.pelvoria.segundamano.adDetail.models.DetailAd;
import com.pelvoria.segundamano.tracking.entities.TrackingAPIInterface;

public class AdDetailInteractor {

    private AdDetailAPIInterface api;
    private TrackingAPIInterface trackingAPIInterface;

    public AdDetailInteractor(AdDetailAPIInterface api, TrackingAPIInterface trackingAPIInterface) {
        this.api = api;
        this.trackingAPIInterface = trackingAPIInterface;
    }

    public DetailAd loadAd(String listId) {
        return api.loadAd(listId);
    }

    public void setTrackingEvent(String hitType, String adId, String token){
        trackingAPIInterface.setEvent(hitType, adId, token);
    }

}
