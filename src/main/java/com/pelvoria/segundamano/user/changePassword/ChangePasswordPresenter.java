/*
 * Sends a password change through UserInteractor and turns the outcome into calls on
 * ChangePasswordViewInterface. attach stores the view and watches the login state. changePassword
 * shows loading, runs the request on the io scheduler and handles the result on observeScheduler.
 * Every subscription goes into one CompositeSubscription; detach clears it and puts nullView back
 * in place of the view, so pending callbacks are dropped.
 */
package com.pelvoria.segundamano.user.changePassword;

import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.utils.NullView;
import com.renvivan.vibbo.user.auth.UserInteractor;
import com.renvivan.vibbo.user.auth.client.api.BlocketResponse;

import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ChangePasswordPresenter {
    private final UserInteractor userInteractor;
    /**
     * Held as view before attach and after detach, in place of a real screen.
     */
    private final ChangePasswordViewInterface nullView = NullView.createFor(ChangePasswordViewInterface.class);
    private final Scheduler observeScheduler;
    private final CompositeSubscription subscriptions;
    private ChangePasswordViewInterface view;
    private final ExceptionTrackingImpl exceptionTracking = new ExceptionTrackingImpl();

    public ChangePasswordPresenter(UserInteractor userInteractor) {
        this(userInteractor, AndroidSchedulers.mainThread());
    }

    /**
     * Lets callers choose where results are delivered; the one-argument constructor uses the
     * Android main thread.
     */
    public ChangePasswordPresenter(UserInteractor userInteractor, Scheduler observeScheduler) {
        this.userInteractor = userInteractor;
        this.view = nullView;
        this.observeScheduler = observeScheduler;
        this.subscriptions = new CompositeSubscription();
    }

    public void attach(ChangePasswordViewInterface view) {
        this.view = view;
        // Only logged-out values pass the filter, and each one calls loginRequired; an error in
        // the login stream also sends the user to sign in and is reported.
        Subscription subscription = userInteractor.isLoggedObservable()
                                                  .subscribeOn(AndroidSchedulers.mainThread())
                                                  .filter(isLogged -> !isLogged)
                                                  .subscribe(isLogged -> this.view.loginRequired(),
                                                     throwable -> {
                                                         this.view.loginRequired();
                                                         exceptionTracking.trackError(throwable);
                                                     });
        subscriptions.add(subscription);
    }

    public void detach() {
        view = nullView;
        // clear unsubscribes every held subscription but, unlike unsubscribe, leaves the composite
        // usable for the next attach.
        subscriptions.clear();
    }

    public void changePassword(String oldPassword, String newPassword, String confirmNewPassword) {
        // showLoading runs synchronously on the caller's thread before the request is subscribed.
        view.showLoading();
        Subscription subscription = userInteractor.changeUserPassword(oldPassword, newPassword, confirmNewPassword)
                                                  .subscribeOn(Schedulers.io())
                                                  .observeOn(observeScheduler)
                                                  .subscribe(response -> {
                                                             // isOk selects success; otherwise each error is
                                                             // dispatched by field name. Example: errors for
                                                             // old_password and password in one response set both
                                                             // field errors. Fields not listed are ignored.
                                                             if (response.isOk()) {
                                                                 view.showPasswordChanged();
                                                             } else {
                                                                 for (BlocketResponse.ResponseError error : response.getErrors()) {
                                                                     switch (error.field) {
                                                                        case "old_password":
                                                                            view.showOldPasswordError(error.getMsg());
                                                                            break;
                                                                        case "password":
                                                                            view.showNewPasswordError(error.getMsg());
                                                                            break;
                                                                        case "password_confirmation":
                                                                            view.showConfirmError(error.getMsg());
                                                                            break;
                                                                        // passwords_size has no input of its own, so it goes
                                                                        // to a snackbar message.
                                                                        case "passwords_size":
                                                                            view.showMessage(error.getMsg());
                                                                            break;
                                                                        case "user_not_logged":
                                                                            view.showNotAuthenticated();
                                                                            break;
                                                                    }
                                                                 }
                                                             }
                                                         },
                                                         throwable -> {
                                                             // The view's connection-error handler must also undo
                                                             // showLoading, because the completion callback is
                                                             // skipped after an error.
                                                             view.showConnectionError();
                                                             exceptionTracking.trackError(throwable);
                                                         },
                                                         view::enableChangeAction);
        // Each request adds its subscription, so detach cancels any request still running.
        subscriptions.add(subscription);
    }
}
