/*
 * Drives a change-password screen. attachView checks login state; changePassword shows progress,
 * calls interactor.changePassword and subscribes to the response on the given scheduler. On
 * success the view shows the change; otherwise each server error is mapped by its extra field to a
 * matching view method. detachView swaps in the placeholder view and unsubscribes the pending
 * request; the shorter constructor uses the Android main thread.
 */
package com.renvivan.segundamano.user;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ChangePasswordPresenter {

    /**
     * Held whenever no real view is attached, so calls before attachView or after detachView go to
     * this object instead of a missing view.
     */
    private final ChangePasswordViewInterface nullView = new ChangePasswordViewInterface$NullView();
    private ChangePasswordViewInterface view;

    private Subscription subscription;

    private final Scheduler scheduler;
    private final UserInteractorInterface interactor;

    public ChangePasswordPresenter(UserInteractorInterface interactor, Scheduler scheduler) {
        this.interactor = interactor;
        this.view = nullView;
        this.scheduler = scheduler;
    }

    public ChangePasswordPresenter(UserInteractorInterface interactor) {
        this(interactor, AndroidSchedulers.mainThread());
    }

    /**
     * A logged-out user only triggers a notice: the view stays attached and changePassword is not
     * blocked.
     */
    public void attachView(ChangePasswordViewInterface view) {
        this.view = view;

        if (!interactor.getUser().isLogged()) {
            this.view.showNotLoggedIn();
        }

    }

    public void detachView() {
        view = nullView;
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }


    /**
     * Each call overwrites subscription, so detachView can only cancel the most recent request.
     */
    public void changePassword(String oldPassword, String newPassword, String repeatedPassword) {

        view.showProgress();

        Observable<UserAPIInterface$ChangePasswordResponse> resultObservable = interactor
                .changePassword(oldPassword, newPassword, repeatedPassword)
                .a(scheduler)
                ;

        // The completion callback hides progress only on success, which is why showError also
        // hides it on the error path.
        subscription = resultObservable.subscribe(
                (changePasswordResponse) -> {
                    showResponse(changePasswordResponse);
                },
                (Throwable error) -> {
                    showError(error);
                },
                view::hideProgress
        );
    }


    /**
     * Every error in the list is shown, each routed by its extra value; any extra not listed here
     * is ignored.
     */
    private void showResponse(UserAPIInterface$ChangePasswordResponse changePasswordResponse) {
        if (changePasswordResponse.isSuccess()) {
            view.showPasswordChanged();
        } else {
            for (UserAPIInterface$Response$ResponseError responseError : changePasswordResponse.getErrors()) {
                switch (responseError.extra) {
                    case "old_password":
                        view.showOldPasswordError(responseError.getMsg());
                        break;
                    case "password":
                        view.showPasswordError(responseError.getMsg());
                        break;
                    case "password_confirmation":
                        view.showPasswordConfirmationError(responseError.getMsg());
                        break;
                    case "user_not_logged":
                        view.showUserNotLoggedError();
                        break;
                    case "passwords_size":
                        view.showPasswordSizeError(responseError.getMsg());
                        break;
                }
            }
        }
    }


    /**
     * The throwable is not inspected, so every failure shows the same generic error.
     */
    private void showError(Throwable error) {
        view.hideProgress();
        view.showGenericError();
    }


}
