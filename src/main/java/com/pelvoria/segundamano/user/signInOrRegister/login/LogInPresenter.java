/*
 * Drives login and password recovery for a LogInViewInterface. Each request runs the
 * UserInteractor call on subscribeScheduler, observes the result on observeScheduler, and maps
 * success or each exception type to one view method. The view starts as nullView and is replaced
 * by setView; detach puts nullView back and unsubscribes both pending requests, so setView must be
 * called again before results reach a screen.
 */
package com.pelvoria.segundamano.user.signInOrRegister.login;

import com.pelvoria.segundamano.tracking.TrackingAgent;
import com.pelvoria.segundamano.utils.NullView;
import com.fewlaps.quitnowemailsuggester.exception.InvalidEmailException;
import com.renvivan.vibbo.user.auth.InvalidAliasEmailException;
import com.renvivan.vibbo.user.auth.TooManyRequestsException;
import com.renvivan.vibbo.user.auth.UserInteractor;
import com.renvivan.vibbo.user.auth.ValidationException;

import retrofit2.adapter.rxjava2.HttpException;

import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LogInPresenter {

    /**
     * Placeholder view used before setView and after detach.
     */
    private final LogInViewInterface nullView = NullView.createFor(LogInViewInterface.class);

    private final UserInteractor userInteractor;
    private final TrackingAgent trackingAgent;

    private LogInViewInterface view;
    private Scheduler subscribeScheduler;
    private final Scheduler observeScheduler;

    private Subscription loginSubscription;
    private Subscription recoverSubscription;

    /**
     * Work runs on the io scheduler and results arrive on the Android main thread; the
     * package-private constructor lets other schedulers be supplied.
     */
    public LogInPresenter(UserInteractor userInteractor, TrackingAgent trackingAgent) {
        this(userInteractor, Schedulers.io(), AndroidSchedulers.mainThread(), trackingAgent);
    }

    LogInPresenter(UserInteractor userInteractor, Scheduler subscribeScheduler, Scheduler observeScheduler, TrackingAgent trackingAgent) {
        this.userInteractor = userInteractor;
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
        this.trackingAgent = trackingAgent;
        view = nullView;
    }

    public void setView(LogInViewInterface view) {
        this.view = view;
    }

    public void detach() {
        view = nullView;
        if (loginSubscription != null) {
            loginSubscription.unsubscribe();
        }
        if (recoverSubscription != null) {
            recoverSubscription.unsubscribe();
        }
    }

    /**
     * Each call unsubscribes the previous loginSubscription before replacing it, so detach
     * cancels any pending login.
     */
    public void logIn(String email, String password) {
        // The view is told first; then any earlier login is cancelled, so only the latest attempt
        // can report back.
        view.showLoading();
        if (loginSubscription != null) {
            loginSubscription.unsubscribe();
        }
        // hideLoading runs on both completion and error, ahead of the onCompleted or onError
        // callback below.
        loginSubscription = userInteractor.logIn(email, password)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .doOnTerminate(() -> view.hideLoading())
                .subscribe(view::onUserLoggedIn,
                        logInError -> {
                            // ValidationException carries a field-to-message map that the view
                            // shows field by field.
                            if (logInError instanceof ValidationException) {
                                ValidationException validationException = (ValidationException) logInError;
                                view.showValidationErrors(validationException.getErrors());
                            } else if ((logInError instanceof InvalidEmailException) || (logInError instanceof InvalidAliasEmailException)) {
                                view.showInvalidEmailError();
                            } else if (logInError instanceof HttpException) {
                                // Only HTTP failures and unexpected errors are sent to
                                // trackingAgent; validation, invalid-email and rate-limit outcomes
                                // are not.
                                view.showConnectionError();
                                if (trackingAgent != null) {
                                    trackingAgent.trackError(logInError);
                                }
                            } else if (logInError instanceof TooManyRequestsException) {
                                // A null value means no wait time is known, so the generic blocked
                                // message is shown; otherwise, for example 5,
                                // showTooManyRequests(5) adds the wait to the message.
                                Integer remainingMinutes = ((TooManyRequestsException) logInError).getRemainingMinutes();
                                if (remainingMinutes != null) {
                                    view.showTooManyRequests(remainingMinutes);
                                } else {
                                    view.showBlockedLoginMessage();
                                }
                            } else {
                                view.showUnexpectedError();
                                if (trackingAgent != null) {
                                    trackingAgent.trackError(logInError);
                                }
                            }
                        },
                        view::onLoginTerminated
                );
    }

    /**
     * Shows recovery loading, then reports success as showPasswordRecoverySent followed by
     * onRecoveryFinished. On error, validation and invalid-email failures become an email error,
     * and anything else a tracked connection error. There is no doOnTerminate here, so the error
     * branches rely on those view methods to end the loading state.
     */
    public void recoverPassword(String email) {
        view.showRecoveryLoading();

        // Unlike logIn, a second call replaces recoverSubscription without cancelling the first.
        recoverSubscription = userInteractor.recoverPassword(email).subscribeOn(subscribeScheduler).observeOn(observeScheduler).subscribe(() -> {
                    view.showPasswordRecoverySent();
                    view.onRecoveryFinished();
                }, logInError -> {
                    if ((logInError instanceof ValidationException) || (logInError instanceof InvalidEmailException) || (logInError instanceof InvalidAliasEmailException)) {
                        view.showInvalidEmailError();
                    } else {
                        view.showConnectionError();
                        if (trackingAgent != null) {
                            trackingAgent.trackError(logInError);
                        }
                    }
                }
        );
    }

}
