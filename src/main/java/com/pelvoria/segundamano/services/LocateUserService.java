/*
 * Runs on the IntentService worker thread and tries to fill in the signed-in user's location. It
 * builds a user interactor around the shared User and prepares the login call and a stream of
 * device locations. These are wired into one chain that passes through User::hasToken, the
 * logged-in private user, isLocationMissing and the device locations. The chain then saves each
 * location on the User, sends it with interactor.updateLocation under shouldRetry, and stores the
 * returned municipality as the user's location name. A latch holds the worker thread until the
 * chain reports an error or completion.
 */
package com.pelvoria.segundamano.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;

import java.util.concurrent.CountDownLatch;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.SgmApplication;
import com.google.android.gms.location.LocationRequest;
import com.oblera.domain.privateuser.PrivateUser;
import com.oblera.domain.privateuser.Session;
import com.renvivan.segundamano.user.PrivateUserAgentFactory;
import com.renvivan.segundamano.user.User;
import com.renvivan.segundamano.user.UserAPI;
import com.renvivan.segundamano.user.UserAPIInterface;
import com.renvivan.segundamano.user.UserInteractor;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Observable;

public class LocateUserService extends IntentService {

    public LocateUserService() {
        super("com.pelvoria.segundamano.services.LocateUserService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        User user = User.getInstance(this);
        UserInteractor interactor = createInteractor(user);

        Observable<PrivateUser> privateUser = loadPrivateUser(interactor);

        Observable<Location> locations = getLocationUpdates();

        // Counted down by both the error and the completion callback, so either ending releases
        // the wait below.
        final CountDownLatch done = new CountDownLatch(1);

        Observable.a(user)
                .b(User::hasToken)
                .c((User aUser) -> observableForUser(privateUser, aUser))
                .b(LocateUserService::isLocationMissing)
                .c((PrivateUser pUser) -> observableForPrivateUser(locations, pUser))
                .f()
                .b((Location location) -> saveLocation(user, location))
                .c(interactor::updateLocation)
                .a(LocateUserService::shouldRetry)
                .a(aLocationATResponse -> applyLocationChange(user, aLocationATResponse),
                        aThrowable -> {
                            ignoreError(aThrowable);
                            done.countDown();
                        }, () -> {
                            noOp();
                            done.countDown();
                        });

        // Keep the worker thread busy until the chain finishes so the service is not stopped early
        try {
            done.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the interruption stays visible after onHandleIntent
            // returns.
            Thread.currentThread().interrupt();
        }
    }

    // The user only gates the stream; the loaded private user is emitted instead
    private static Observable<PrivateUser> observableForUser(final Observable<PrivateUser> privateUser,
                                                             final User aUser) {
        return privateUser;
    }

    private static Boolean isLocationMissing(final PrivateUser pUser) {
        // A coordinate of exactly 0 counts as missing, just like a null location, so a stored
        // point on latitude 0 is treated as unset.
        return pUser.getLocation() == null ||
                pUser.getLocation().getLatitude() == 0 ||
                pUser.getLocation().getLongitude() == 0;
    }

    // The private user only gates the stream; the device locations are emitted instead
    private static Observable<Location> observableForPrivateUser(final Observable<Location> locations,
                                                                 final PrivateUser pUser) {
        return locations;
    }

    static void noOp() {
    }

    private static void applyLocationChange(final User user,
                                            final UserAPIInterface.ChangeLocationResponse aLocationATResponse) {
        user.setUserLocationName(aLocationATResponse.getMunicipality());
    }

    private static void ignoreError(final Throwable aThrowable) {
        //We don't need to do anything if an error occurs
    }


    /**
     * Decides on the count alone, whatever the error: a count of 2 returns true and 3 returns
     * false.
     */
    private static Boolean shouldRetry(final Integer retryCount, final Throwable aThrowable) {
        //We'll retry twice before ignoring the failure.
        return retryCount < 3;
    }

    private static void saveLocation(final User user, final Location location) {
        // Copies only latitude and longitude from the Android location into the domain location
        // stored on the User.
        user.setLocation(new com.oblera.domain.publicuser.Location(location.getLatitude(),
                location.getLongitude()));

    }

    private Observable<PrivateUser> loadPrivateUser(UserInteractor interactor) {
        // Logs in with the application's device id, the stored registration id and a session
        // copied from the interactor's user.
        return interactor.login(SgmApplication.deviceId, getRegistrationId(), createSession(interactor.getUser()));
    }

    private UserInteractor createInteractor(User user) {
        // Points the API client at Constants.API_HOST plus API_PATH and passes a
        // PrivateUserAgentFactory built from Constants.USER_AGENT.
        return new UserInteractor(
                UserAPI.create(Constants.API_HOST + Constants.API_PATH), user,
                new PrivateUserAgentFactory(Constants.USER_AGENT));
    }

    private Session createSession(User user) {
        // Carries the User's id, tokens, name and email into the session.
        return new Session(user.getUserId(), user.getToken(), user.getActionToken(),
                false, user.getName(), user.getEmail());
    }

    private String getRegistrationId() {
        // Reads a private preferences file (mode 0) and yields an empty string when no
        // registration id is stored.
        return getSharedPreferences("preferenciasUsuarioContacto", 0).getString("registrationId", "");
    }

    public Observable<Location> getLocationUpdates() {
        ReactiveLocationProvider reactiveLocationProvider = new ReactiveLocationProvider
                (this);
        return reactiveLocationProvider.a()
                .d(reactiveLocationProvider
                        .a(LocationRequest.a())
                        .f());
    }
}
