/*
 * Passes the phone number and message body straight to the SMS repository and returns its
 * Completable unchanged, leaving thread choice to callers.
 */
package com.pelvoria.segundamano.bump;

import com.pelvoria.segundamano.contact.SendSmsRepository;

import io.reactivex.Completable;

public class BumpUseCase {

    private SendSmsRepository smsRepository;

    public BumpUseCase(SendSmsRepository smsRepository) {
        this.smsRepository = smsRepository;
    }

    public Completable sendSms(String phoneNumber, String body) {
        return smsRepository.sendSmsWithText(phoneNumber, body);
    }

}
