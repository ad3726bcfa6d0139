/*
 * Lets callers obtain a session of any HLSession subtype as an RxJava Observable.
 */
package com.oblera.domain.session.repository;

import io.reactivex.Observable;

public interface SessionProvider<T extends HLSession> {
	
	Observable<T> getSession();

}
