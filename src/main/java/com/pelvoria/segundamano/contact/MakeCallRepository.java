/*
 * Thin wrapper that forwards makeCall to the data source given at construction and adds no logic.
 */
package com.pelvoria.segundamano.contact;

import io.reactivex.Completable;

public class MakeCallRepository {

    private MakeCallDataSource dataSource;

    public MakeCallRepository(MakeCallDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Completable makeCall(String phoneNumber) {
        return dataSource.makeCall(phoneNumber);
    }
}
