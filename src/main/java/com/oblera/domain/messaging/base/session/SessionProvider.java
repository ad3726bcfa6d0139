package com.oblera.domain.messaging.base.session;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Hands out the messaging session of the user who is logged in.
 */
public interface SessionProvider {

    Observable<SessionMessaging> getSession();

    Single<SessionMessaging> getSingleSession();
}
