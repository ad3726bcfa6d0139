/*
 * Connects an account screen to a user interactor: attaching a view shows either the stored user's
 * data or a login prompt, depending on whether that user has a token. Login, logout, profile
 * update and location change each take an Observable from the interactor and subscribe to it with
 * callbacks that report results to the view. While no screen is attached, the view field holds a
 * do-nothing view. detachView swaps that view back in and cancels the three held subscriptions.
 * Actions should be called after attachView, or their progress calls go to the do-nothing view.
 */
package com.renvivan.segundamano.user;

import android.location.Location;

import com.oblera.domain.privateuser.ErrorCause;
import com.oblera.domain.privateuser.PrivateUser;
import com.oblera.domain.privateuser.Session;
import com.oblera.domain.privateuser.UpdateUser;
import com.oblera.domain.privateuser.repositories.sources.networkAPI.FacadeException;

import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyAccountPresenter {
    private final UserInteractorInterface userInteractor;
    /**
     * Where results are delivered: the public constructor passes the Android main-thread
     * scheduler, and the private one takes any scheduler as a parameter.
     */
    private final Scheduler scheduler;
    /**
     * The view field starts as this instance and is reset to it on detach, so view is not null
     * unless attachView is given null.
     */
    private final MyAccountViewInterface nullView = new MyAccountViewInterface.NullView();
    private MyAccountViewInterface view;
    private Subscription logoutSubscription;
    private Subscription locationSubscription;
    private Subscription userSubscription;

    private MyAccountPresenter(UserInteractorInterface userInteractor, Scheduler scheduler) {
        this.userInteractor = userInteractor;
        this.view = nullView;
        this.scheduler = scheduler;
    }

    public MyAccountPresenter(UserInteractorInterface userInteractor) {
        this(userInteractor, AndroidSchedulers.mainThread());
    }

    public void attachView(MyAccountViewInterface view) {
        this.view = view;
        // The user is read synchronously on every attach, and a token is what marks the user as
        // signed in.
        User user = userInteractor.getUser();
        if (user.hasToken()) {
            this.view.showUserData(user.getName(), user.getEmail());
        } else {
            this.view.showLogin();
        }
    }

    public void detachView() {
        // The view is cleared before the subscriptions are cancelled.
        this.view = nullView;
        if (logoutSubscription != null) {
            logoutSubscription.unsubscribe();
        }
        if (locationSubscription != null) {
            locationSubscription.unsubscribe();
        }
        if (userSubscription != null) {
            userSubscription.unsubscribe();
        }
    }

    /**
     * login and updateUser share userSubscription. Starting one unsubscribes the other's handle
     * before replacing it, so detachView unsubscribes the only live one.
     */
    public void login(String email, String password, Session session) {
        view.showLoginProgress();
        Observable<PrivateUser> observable = userInteractor.login(email, password, session);
        if (userSubscription != null) {
            userSubscription.unsubscribe();
        }
        // view::hideProgress captures the view attached at this moment, while this::showUser and
        // this::onLoginError read the field each time they run.
        userSubscription = observable
                .b(Schedulers.e())
                .a(scheduler)
                .subscribe(this::showUser, this::onLoginError, view::hideProgress);
    }

    private void showUser(PrivateUser privateUser) {
        view.showUser(privateUser);
    }

    /* package */ final void onLoginError(Throwable e) {
        // The throwable is ignored, so every failure shows the same login error.
        view.showLoginError();
    }

    public void logout() {
        view.showLogoutProgress();
        Observable<UserAPIInterface.LogoutResponse> observable = userInteractor.logout();
        // The completion callback, not the success callback, calls onLoggedOut; it is bound to the
        // view attached when logout is called.
        logoutSubscription = observable
                .b(Schedulers.e())
                .a(scheduler)
                .subscribe(MyAccountPresenter::onLogoutSuccess, this::onLogoutError, view::onLoggedOut);
    }

    /**
     * Intentionally empty, because logout completion does the view work.
     */
    private static void onLogoutSuccess(UserAPIInterface.LogoutResponse logoutResponse) {

    }

    /* package */ void onLogoutError(Throwable throwable) {
        // Progress is hidden here because the completion callback does not run after an error.
        view.hideProgress();
        view.showLogoutError();
    }

    public void updateUser(PrivateUser user, String phone, String name, Session session) {
        view.showUpdateProgress();
        Observable<UpdateUser> observable = userInteractor.updateUser(user, phone, name, session);
        if (userSubscription != null) {
            userSubscription.unsubscribe();
        }
        userSubscription = observable
                .b(Schedulers.e())
                .a(scheduler)
                .b(MyAccountPresenter::hasActionToken)
                .subscribe(this::onUpdateSuccess,this::onUpdateError, view::hideProgress);
    }

    /**
     * True only when the update carries a non-null action token; this method is passed into the
     * update chain.
     */
    private static Boolean hasActionToken(UpdateUser data) {
        return data.getActionToken() != null;
    }

    private void onUpdateSuccess(UpdateUser data) {
        // The returned account is shown before the outcome is judged, even when the response also
        // carries errors.
        view.showUser(data.getAccount());
        // A non-null causes list counts as failure even if it is empty; for example, an empty list
        // shows no field error but still reports false.
        if (data.getError() != null && data.getError().getCauses() != null) {
            showErrorCauses(data.getError().getCauses());
            view.showUpdateResult(false);
        }else{
            view.showUpdateResult(true);
        }
    }

    private void onUpdateError(Throwable throwable) {
        // Only a FacadeException carries causes to highlight, and the generic update error is
        // shown in every case.
        if (throwable instanceof FacadeException) {
            showErrorCauses(((FacadeException) throwable).getCauses());
        }
        view.showUpdateError();
    }

    /**
     * Shows at most one field error, taken from the first cause whose code contains "PHONE" or
     * "NAME"; for causes [NAME_TOO_SHORT, PHONE_INVALID], only showNameError runs. A code
     * containing both words matches PHONE first, and causes with null codes are skipped.
     */
    private void showErrorCauses(List<ErrorCause> causes) {
        for (ErrorCause error : causes) {
            if (error.getCode() != null && error.getCode().contains("PHONE")) {
                view.showPhoneError();
                break;
            } else if (error.getCode() != null && error.getCode().contains("NAME")) {
                view.showNameError();
                break;
            }

        }
    }

    public void changeLocation(Location location) {
        // Success shows that the location was updated and errors show the location error;
        // completion does nothing.
        locationSubscription = userInteractor.updateLocation(location)
                .b(Schedulers.e())
                .a(scheduler)
                .subscribe(this::onChangeLocationSuccess,
                        this::onChangeLocationError,
                        MyAccountPresenter::onLocationChangeCompleted);
    }

    private void onChangeLocationSuccess(UserAPIInterface.ChangeLocationResponse response) {
        view.showLocationUpdated();
    }

    private void onChangeLocationError(Throwable throwable) {
        view.showLocationError();
    }

    /* package */
    static void onLocationChangeCompleted() {

    }
}
