/*
 * Passes phone lookups straight to the PhoneTrackingDataSource it was built with, with no caching
 * or changes.
 */
package com.pelvoria.segundamano.contact.tracking;

import io.reactivex.Single;

public class PhoneTrackingRepository {

    private PhoneTrackingDataSource dataSource;

    public PhoneTrackingRepository(PhoneTrackingDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Single<String> fetchPhone(String id) {
        return dataSource.fetchPhone(id);
    }
}
