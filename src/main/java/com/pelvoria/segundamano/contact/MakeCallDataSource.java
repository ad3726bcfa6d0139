/*
 * Starts a call to a phone number, reported as a Completable.
 */
package com.pelvoria.segundamano.contact;

import io.reactivex.Completable;

public interface MakeCallDataSource {

    Completable makeCall(String phoneNumber);
}
