/*
 * Sends an SMS to a number, with or without message text, as a Completable.
 */
package com.pelvoria.segundamano.contact;

import io.reactivex.Completable;

public interface SendSmsDataSource {

    Completable sendSms(String phoneNumber);

    Completable sendSmsWithText(String phoneNumber, String message);
}
