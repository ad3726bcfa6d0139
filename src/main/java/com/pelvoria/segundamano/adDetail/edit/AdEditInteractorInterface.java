/*
 * Declares the contract for fetching an ad's data as an observable JSONArray.
 */
package com.pelvoria.segundamano.adDetail.edit;

import org.json.JSONArray;

import rx.Observable;

public interface AdEditInteractorInterface {
    Observable<JSONArray> fetchAd(String adId, String userId, String userUID);
}
