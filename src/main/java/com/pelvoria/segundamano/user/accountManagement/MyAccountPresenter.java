/*
 * Loads the signed-in user's private profile, lets the screen edit name, phone, birth date, gender
 * and location, and sends changes back through UserInteractor. Network work runs on ioScheduler
 * and results come back on mainScheduler, and every subscription is held in one
 * CompositeSubscription that detachView and logOut clear. currentUser is the shared local copy:
 * retrieval fills it, each edit rebuilds it with PrivateUser.Builder, and update calls send the
 * whole object. Edits that need a loaded user show showNoUserError until retrieval has emitted,
 * except location, which is parked as a pending update and applied after retrieval.
 */
package com.pelvoria.segundamano.user.accountManagement;

import android.location.Location;
import android.os.Bundle;

import com.pelvoria.segundamano.common.rest.exception.UserNotAuthenticatedException;
import com.pelvoria.segundamano.error.ErrorTracking;
import com.pelvoria.segundamano.utils.NullView;
import com.oblera.domain.messaging.base.time.TimeProvider;
import com.oblera.domain.privateuser.ErrorCause;
import com.oblera.domain.privateuser.PrivateUser;
import com.oblera.domain.privateuser.repositories.sources.networkAPI.FacadeException;
import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.auth.UserInteractor;

import java.util.List;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class MyAccountPresenter {

    private final UserInteractor userInteractor;
    private final User user;
    /**
     * Collects the active Rx subscriptions so they can be cancelled together; clear() is used
     * rather than unsubscribe(), so the composite still accepts later additions instead of
     * cancelling them at once.
     */
    private final CompositeSubscription subscriptions;
    private final ErrorTracking errorTracking;
    private final TimeProvider timeProvider;
    private final UserViewModelMapper userViewModelMapper;
    private final Scheduler ioScheduler;
    private final Scheduler mainScheduler;
    /**
     * Last known private profile; null until the first retrieval emits, and each edit replaces it
     * with a rebuilt copy.
     */
    private PrivateUser currentUser;
    /**
     * Never null: it starts as emptyView and returns to it on detach, so calls made while no
     * screen is attached reach a no-op view.
     */
    private MyAccountViewInterface view;
    /**
     * Location requested before currentUser existed; applied once retrieval succeeds, dropped on
     * retrieval error or logout, and kept across recreation through saveState and restoreState.
     */
    private PendingLocationUpdate pendingLocationUpdate;
    private final MyAccountViewInterface emptyView = NullView.createFor(MyAccountViewInterface.class);

    public MyAccountPresenter(UserInteractor userInteractor,
                              User user,
                              ErrorTracking errorTracking,
                              TimeProvider timeProvider,
                              UserViewModelMapper userViewModelMapper,
                              Scheduler ioScheduler,
                              Scheduler mainScheduler) {
        this.userInteractor = userInteractor;
        this.user = user;
        this.errorTracking = errorTracking;
        this.timeProvider = timeProvider;
        this.userViewModelMapper = userViewModelMapper;
        this.subscriptions = new CompositeSubscription();
        this.ioScheduler = ioScheduler;
        this.mainScheduler = mainScheduler;
        this.view = emptyView;
    }

    /**
     * Cutoff of sixteen years before the time provider's current time; the birth date checks below
     * compare against it.
     */
    private DateTime getLatestAllowedBirthDate() {
        return new DateTime(timeProvider.getTime()).minusYears(16);
    }

    /**
     * Builds midnight of the given date (month is 1-based in Joda, and an invalid date throws) and
     * returns true when it lies before the cutoff, so a birth date twenty years back gives true
     * and one ten years back gives false.
     */
    boolean isUnderAge(int year, int month, int day) {
        return new DateTime(year, month, day, 0, 0).isBefore(
                getLatestAllowedBirthDate());
    }

    /**
     * Each emitted PrivateUser is stored as currentUser and copied into the shared User account
     * before it is mapped, so both side effects have happened by the time the view receives it.
     */
    private Observable<? extends UserViewModel> fetchUserViewModel() {
        return userInteractor.getMyUserInfo()
                             .doOnNext(this::setCurrentUser)
                             .doOnNext(this::saveUserToAccount)
                             .map(userViewModelMapper::toViewModel);
    }

    /**
     * Success callback of a location update: redraws from the already rebuilt currentUser without
     * fetching again.
     */
    private void showCurrentUser() {
        view.showUser(userViewModelMapper.toViewModel(currentUser));
        view.setLoading(true);
    }

    /**
     * Success callback of a name and phone update.
     */
    private void showUserRetrieved() {
        view.setLoading(true);
        view.didRetrieveUser();
    }

    private void showDefaultBirthDate() {
        DateTime latestAllowedDate = getLatestAllowedBirthDate();
        displayBirthDate(latestAllowedDate);
    }

    /**
     * Runs the parked location through updateLocation now that currentUser is set, then clears it
     * so it is sent only once.
     */
    private void applyPendingLocationUpdate() {
        if (pendingLocationUpdate != null) {
            updateLocation(pendingLocationUpdate.getLocation(), pendingLocationUpdate.getAddress());
            pendingLocationUpdate = null;
        }
    }

    public void setView(MyAccountViewInterface myAccountView) {
        this.view = myAccountView;
    }

    /**
     * Changes only the local copy and the displayed view model; the date reaches the server with
     * the next update call, since updates send the whole currentUser. The date is stored as the
     * mapper's formatted string.
     */
    public void setBirthDate2(int year, int month, int day) {

        if (currentUser == null) {
            view.showNoUserError();
            return;
        }

        DateTime birthDate = new DateTime(year, month, day, 0, 0);
        String formattedBirthDate = userViewModelMapper.formatBirthDate(birthDate);


        setCurrentUser(new PrivateUser.Builder().from(currentUser)
                                                .setBirthDate(formattedBirthDate)
                                                .build());
        view.showUser(userViewModelMapper.toViewModel(currentUser));

    }


    public void retrieveUserInfo() {
        view.willRetrieveUserInfo();

        // flatMap turns a logged-in true into the profile fetch and false into
        // UserNotAuthenticatedException, which handleRetrieveError turns into loginRequired.
        Subscription showUserSubscription = userInteractor.isLoggedObservable()
                .flatMap(this::getUserInfoIfLogged)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .doOnCompleted(() -> {
                    view.showUser(userViewModelMapper.toViewModel(user));
                    view.didRetrieveUser();
                })
                .subscribe(
                        this::showUser,
                        this::handleRetrieveError
                );

        subscriptions.add(showUserSubscription);
    }

    /**
     * Cancels all pending work so no result reaches the departing screen, then points view back at
     * the no-op view.
     */
    public void detachView() {
        subscriptions.clear();
        view = emptyView;
    }

    public void updateNameAndPhone(String name, String phone) {
        if (currentUser == null) {
            view.showNoUserError();
            return;
        }
        // Unlike the birth date and gender setters, this sends the rebuilt user at once; a failure
        // goes to handleFacadeError.
        setCurrentUser(new PrivateUser.Builder()
                .from(currentUser)
                .setName(name)
                .setPhone(phone)
                .build());
        updateUserInfo(currentUser, this::showUserRetrieved, this::handleFacadeError);
    }

    public void logOut() {
        // Cancels any retrieval or update in flight first, so their callbacks cannot act on the
        // screen during logout, and drops the pending location.
        subscriptions.clear();
        pendingLocationUpdate = null;
        view.showLoggingOut();

        // A logout error is only tracked; the view gets no callback for it.
        Subscription logOutSubscription = userInteractor.logOut()
                                                        .subscribeOn(ioScheduler)
                                                        .observeOn(mainScheduler)
                                                        .subscribe(view::onLogOutSuccess,
                                                                errorTracking::trackError
                                                        );
        subscriptions.add(logOutSubscription);
    }

    private void setCurrentUser(PrivateUser privateUser) {
        this.currentUser = privateUser;
    }

    /**
     * Not-authenticated errors, including the one raised for a logged-out state, ask for login;
     * any other failure shows the retrieval error.
     */
    private void handleRetrieveError(Throwable error) {
        pendingLocationUpdate = null;
        if (error instanceof UserNotAuthenticatedException) {
            view.loginRequired();
        } else {
            view.showRetrieveUserError();
        }
    }

    /**
     * Converts the Android Location into the domain Location from latitude and longitude. With a
     * loaded user the location and address are written into currentUser and sent; otherwise they
     * wait in pendingLocationUpdate, and a later call before retrieval replaces the earlier one.
     */
    public void updateLocation(Location location, String address) {
        com.oblera.domain.publicuser.Location privateLocation =
                new com.oblera.domain.publicuser.Location(location.getLatitude(),
                        location.getLongitude());

        if (currentUser != null) {
            setCurrentUser(new PrivateUser.Builder()
                    .from(currentUser)
                    .setLocation(privateLocation)
                    .setMunicipality(address)
                    .build());
            updateUserInfo(currentUser, this::showCurrentUser, this::onLocationUpdateError);
        } else {
            pendingLocationUpdate = new PendingLocationUpdate(location, address);
        }
    }

    /**
     * Writes the three keys only when a location is pending; restoreState needs all three before
     * it rebuilds one.
     */
    public void saveState(Bundle outState) {
        if (pendingLocationUpdate != null) {
            outState.putString("pendingAddress", pendingLocationUpdate.getAddress());
            outState.putDouble("pendingLatitude", pendingLocationUpdate.getLocation().getLatitude());
            outState.putDouble("pendingLongitude",
                    pendingLocationUpdate.getLocation().getLongitude());
        }
    }


    /**
     * Clamps the date shown in the picker: null shows the cutoff, a date before the cutoff is
     * shown as given, and the cutoff or any later date is replaced by the cutoff, so a birth date
     * ten years back is displayed as sixteen years back.
     */
    void setBirthDateChecked(DateTime dateTime) {
        if (dateTime == null) {
            showDefaultBirthDate();
            return;
        }

        DateTime latestAllowedDate = getLatestAllowedBirthDate();
        if (dateTime.isBefore(latestAllowedDate)) {
            displayBirthDate(dateTime);
        } else {
            displayBirthDate(latestAllowedDate);
        }
    }

    private void displayBirthDate(DateTime dateTime) {
        view.showBirthDate(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
    }


    /**
     * Copies the fetched profile fields into the shared User account object, which
     * retrieveUserInfo later uses for its completion redraw.
     */
    private void saveUserToAccount(PrivateUser user) {
        this.user.updatePhone(user.getPhone());
        this.user.updateLocation(user.getLocation());
        this.user.updateMunicipality(user.getMunicipality());
        this.user.updateBirthDate(user.getBirthDate());
        this.user.updateGender(user.getGender());
        this.user.updateProfilePictureUrl(user.getPictureUrl());
    }

    /**
     * A FacadeException's causes may first show a field-specific error; every error is then
     * tracked and ends with showNoUserError.
     */
    private void handleFacadeError(Throwable error) {

        if (error instanceof FacadeException) {
            FacadeException facadeException = (FacadeException) error;
            showErrorCauses(facadeException.getCauses());
        }

        errorTracking.trackError(error);

        view.showNoUserError();
    }

    /**
     * Both callbacks run on mainScheduler, and the subscription joins the composite so detachView
     * or logOut cancels it.
     */
    private void updateUserInfo(PrivateUser user, Action0 onSuccess, Action1<? super Throwable> onError) {
        Subscription updateSubscription = userInteractor.updateUserInfo(user)
                                                        .subscribeOn(ioScheduler)
                                                        .observeOn(mainScheduler)
                                                        .subscribe(onSuccess, onError);
        subscriptions.add(updateSubscription);
    }

    /**
     * Scans causes in order and reacts only to the first whose code contains PHONE or NAME, so
     * codes X then INVALID_NAME show the name error. Causes with a null code are skipped, and a
     * null list shows showNoUserError.
     */
    private void showErrorCauses(List<ErrorCause> causes) {
        if (causes == null) {
            view.showNoUserError();
        } else {
            for (ErrorCause errorCause : causes) {
                if (errorCause.getCode() != null && errorCause.getCode().contains("PHONE")) {
                    view.showPhoneError();
                    break;
                } else if (errorCause.getCode() != null && errorCause.getCode().contains("NAME")) {
                    view.showNameError();
                    break;
                }
            }
        }
    }

    /**
     * Failure callback of a location update.
     */
    private void onLocationUpdateError(Throwable error) {
        errorTracking.trackError(error);
        view.showGenericError();
    }

    /**
     * Stores the given display string as the gender locally; like setBirthDate2 it reaches the
     * server only with the next update call.
     */
    public void setGender2(String genderDisplay) {

        if (currentUser == null) {
            view.showNoUserError();
            return;
        }

        setCurrentUser(new PrivateUser.Builder()
                .from(currentUser)
                .setGender(genderDisplay)
                .build());

        view.showUser(userViewModelMapper.toViewModel(currentUser));

    }

    /**
     * Rebuilds the pending location only when all three keys are present; the Android Location
     * gets an empty provider name, since only its coordinates are read later.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null
                && savedInstanceState.containsKey("pendingAddress")
                && savedInstanceState.containsKey("pendingLatitude")
                && savedInstanceState.containsKey("pendingLongitude")) {
            String address = savedInstanceState.getString("pendingAddress");
            double latitude = savedInstanceState.getDouble("pendingLatitude");
            double longitude = savedInstanceState.getDouble("pendingLongitude");
            Location location = new Location("");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            this.pendingLocationUpdate = new PendingLocationUpdate(location, address);
        }
    }

    /**
     * Holds the Android Location and its address until a loaded user lets them be applied.
     */
    private static class PendingLocationUpdate {

        private Location location;
        private String address;

        PendingLocationUpdate(Location location, String address) {
            this.location = location;
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public Location getLocation() {
            return location;
        }
    }

    private Observable<? extends UserViewModel> getUserInfoIfLogged(Boolean isLogged) {
        if (isLogged) {
            return fetchUserViewModel();
        }
        return Observable.error(new UserNotAuthenticatedException());
    }

    /**
     * For each emitted profile: show it, report the retrieval, then apply any parked location,
     * which relies on currentUser having been set by fetchUserViewModel.
     */
    private void showUser(UserViewModel user) {
        view.showUser(user);
        view.didRetrieveUser();
        applyPendingLocationUpdate();
    }
}
