/*
 * Gets the tracking phone through PhoneTrackingApi and reduces the response to its phone string.
 */
package com.pelvoria.segundamano.contact.tracking;

import io.reactivex.Single;

public class PhoneTrackingDataSourceApi implements PhoneTrackingDataSource {

    private PhoneTrackingApi phoneTrackingApi;
    private String sessionId;

    public PhoneTrackingDataSourceApi(PhoneTrackingApi phoneTrackingApi) {
        this.phoneTrackingApi = phoneTrackingApi;
    }

    @Override
    public Single<String> fetchPhone(String adId) {
        // In RxJava a map function may not return null, so a response without a phone ends the
        // Single with an error instead of a value.
        return phoneTrackingApi.getTrackingPhone(adId, sessionId).map(phoneTrackingResponse -> phoneTrackingResponse.getPhone());
    }
}
