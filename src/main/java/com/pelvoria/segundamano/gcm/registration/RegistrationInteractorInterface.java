/*
 * Declares registering a device's GCM token, with the result delivered asynchronously through an
 * RxJava Observable.
 */
package com.pelvoria.segundamano.gcm.registration;

import rx.Observable;

public interface RegistrationInteractorInterface  {
  Observable<UpdateRegistrationResponse> registerDevice(final String gcmToken);
}
