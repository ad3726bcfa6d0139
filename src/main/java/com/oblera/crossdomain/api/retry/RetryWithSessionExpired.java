/*
 * Turns a stream of errors into a stream that yields the session-renewal observable for each HTTP
 * 401 RetrofitError and fails for any other error.
 */
package com.oblera.crossdomain.api.retry;

import retrofit.RetrofitError;

import rx.Observable;
import rx.functions.Func1;

/**
 * Returns an observable that retries to evaluate the first observable after having executed the renewSessionObserver call
 */
public class RetryWithSessionExpired<T> implements Func1<Observable<? extends Throwable>, Observable<T>> {

    public static final int ERROR_INVALID_CREDENTIALS = 401;

    /**
     * The same renewal observable instance is returned for every 401, so flatMap subscribes to it
     * again each time.
     */
    final Observable<T> renewSessionObserver;

    public RetryWithSessionExpired(Observable<T> renewSessionObserver) {
        this.renewSessionObserver = renewSessionObserver;
    }

    @Override public Observable<T> call(Observable<? extends Throwable> observable) {
        return observable
                .flatMap(new Func1<Throwable, Observable<T>>() {
                    @Override
                    public Observable<T> call(Throwable throwable) {
                        if (throwable instanceof RetrofitError) {
                            RetrofitError retrofitError = (RetrofitError) throwable;
                            if (isInvalidCredentials(retrofitError)) {
                                return renewSessionObserver;
                            }
                        }
                        // Any other throwable is wrapped in a RuntimeException; thrown inside the
                        // flatMap function, it ends the returned stream with that error.
                        throw new RuntimeException(throwable);
                    }
                });
    }

    final boolean isInvalidCredentials(RetrofitError retrofitError) {
        // A RetrofitError without a response is never treated as invalid credentials.
        return retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == ERROR_INVALID_CREDENTIALS;
    }
}
