/*
 * Runs a registration id update from the interactor on the io scheduler and reports back to a view
 * on the Android main thread. A response triggers onRegistrationSucceeded. An error or completion
 * triggers onRegistrationFinished and then detaches the view, and errors also go to ErrorTracking.
 */
package com.pelvoria.segundamano.gcm.registration;

import android.app.job.JobParameters;

import com.pelvoria.segundamano.error.ErrorTracking;
import com.pelvoria.segundamano.utils.NullView;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RegistrationPresenter {
    /**
     * Installed by detachView, so callbacks arriving after detachment reach it instead of the
     * released view.
     */
    private final RegistrationViewInterface nullView = NullView.createFor(RegistrationViewInterface.class);
    private final RegistrationInteractor interactor;
    private final Scheduler mainScheduler = AndroidSchedulers.mainThread();
    private RegistrationViewInterface view;
    private Disposable disposable;
    private ErrorTracking errorTracking;

    public RegistrationPresenter(RegistrationInteractor interactor, RegistrationViewInterface view, ErrorTracking errorTracking) {
        this.interactor = interactor;
        this.view = view;
        this.errorTracking = errorTracking;
    }

    private void handleError(Throwable throwable) {
        detachView();
        trackError(throwable);
    }

    public void register(String registrationId, JobParameters jobParameters) {
        // Each call overwrites disposable, so detachView disposes only the latest subscription.
        disposable = interactor.updateRegistrationId(registrationId)
                .subscribeOn(Schedulers.io())
                .observeOn(mainScheduler)
                .subscribe(
                        updateRegistrationResponse -> view.onRegistrationSucceeded(jobParameters),
                        throwable -> {
                            // The view is told before handleError detaches it; in the other order
                            // the finished callback would go to the null view.
                            view.onRegistrationFinished(jobParameters);
                            handleError(throwable);
                        },
                        () -> {
                            view.onRegistrationFinished(jobParameters);
                            detachView();
                        }
                );
    }

    public void detachView() {
        view = nullView;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private void trackError(Throwable throwableToTrack) {
        errorTracking.trackError(throwableToTrack);
    }
}
