/*
 * Forwards both SMS calls unchanged to the data source supplied at construction, each mapping one
 * to one onto the matching data source method.
 */
package com.pelvoria.segundamano.contact;

import io.reactivex.Completable;

public class SendSmsRepository {

    private SendSmsDataSource dataSource;

    public SendSmsRepository(SendSmsDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Completable sendSms(String phoneNumber) {
        return dataSource.sendSms(phoneNumber);
    }

    public Completable sendSmsWithText(String phoneNumber, String message) {
        return dataSource.sendSmsWithText(phoneNumber, message);
    }
}
