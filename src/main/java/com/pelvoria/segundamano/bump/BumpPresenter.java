/*
 * Sends a bump SMS built from the listing id through the use case, doing the work on the IO
 * scheduler and handling the result on the main thread. Success does nothing; on failure the view
 * is asked to show its no-app message and the throwable goes to error tracking. getView
 * substitutes a do-nothing Ui when no view was given, so the error callback can call it without a
 * null check.
 */
package com.pelvoria.segundamano.bump;

import android.annotation.SuppressLint;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.error.ErrorTracking;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BumpPresenter {

    private static final Scheduler ioScheduler = Schedulers.io();
    private BumpUseCase useCase;
    private Ui view;
    private String listId;
    private final ErrorTracking errorTracking;

    public BumpPresenter(BumpUseCase useCase, String listId, Ui view, ErrorTracking errorTracking) {
        this.useCase = useCase;
        this.listId = listId;
        this.view = view;
        this.errorTracking = errorTracking;
    }

    private Ui getView() {
        if (view == null) {
            return new Null();
        }
        return view;
    }


    @SuppressLint("RxLeakedSubscription")
    public void sendBump() {
        // The body is the listing id appended to a fixed prefix: id 123 gives "SUBIR 123". A null
        // id gives "SUBIR null".
        useCase.sendSms(
                Constants.BUMP_SMS_NUMBER,
                String.format("SUBIR %s", listId)
        )
                .subscribeOn(ioScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                }, throwable -> {
                    getView().showNoAppMessage();
                    errorTracking.trackError(throwable);
                });
    }

    public interface Ui {
        void showNoAppMessage();
    }

    private class Null implements Ui {

        @Override
        public void showNoAppMessage() {

        }
    }

}
