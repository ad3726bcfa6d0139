/*
 * Fetches an ad's tracking phone number as one asynchronous string.
 */
package com.pelvoria.segundamano.contact.tracking;

import io.reactivex.Single;

public interface PhoneTrackingDataSource {
    Single<String> fetchPhone(String adId);
}
