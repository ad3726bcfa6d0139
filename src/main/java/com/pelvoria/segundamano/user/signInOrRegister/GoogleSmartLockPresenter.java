/*
 * Links Google's Smart Lock credentials API to the login flow. It reads a saved email and
 * password, logs in with them through AuthObjectLocator's user interactor, and saves credentials
 * after a manual login. Work that needs a connected GoogleApiClient waits in pendingAction and
 * pendingCredential until onConnected. The activity is held weakly and every outcome goes to
 * GoogleSmartLockCallback. release cancels the login and drops both the callback and the activity.
 */
package com.pelvoria.segundamano.user.signInOrRegister;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.tracking.TrackingAgent;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.utils.NullView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.oblera.domain.privateuser.PrivateUser;
import com.renvivan.vibbo.user.auth.AuthObjectLocator;
import com.renvivan.vibbo.user.auth.ValidationException;

import java.lang.ref.WeakReference;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GoogleSmartLockPresenter
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Nullable because release sets it to null; a non-null reference can still hold a collected
     * activity, so code checks both.
     */
    @Nullable
    private WeakReference<FragmentActivity> activityRef;
    private GoogleApiClient apiClient;
    /**
     * callback starts as this NullView-built object and returns to it on release, so late results
     * do not reach the old screen.
     */
    private GoogleSmartLockCallback nullCallback = NullView.createFor(GoogleSmartLockCallback.class);
    private GoogleSmartLockCallback callback = nullCallback;
    private Subscription subscription;
    // action to run once connected: 131 retrieves credentials, 325 saves pendingCredential
    private int pendingAction;
    /**
     * Waits here while pendingAction is 325; each disconnected storeCredential call replaces it.
     */
    private Credential pendingCredential;
    private final TrackingAgent trackingAgent;

    public GoogleSmartLockPresenter(FragmentActivity fragmentActivity, TrackingAgent trackingAgent) {
        activityRef = new WeakReference<>(fragmentActivity);
        this.trackingAgent = trackingAgent;
        GoogleApiClient.Builder googleApiClientBuilder = new GoogleApiClient.Builder(activityRef.get());
        googleApiClientBuilder.addConnectionCallbacks(this);
        // Auto-manage ties connect and disconnect to this activity's lifecycle, so no code here
        // calls connect(); unresolved failures arrive in onConnectionFailed.
        googleApiClientBuilder.enableAutoManage(activityRef.get(), this);
        googleApiClientBuilder.addApi(Auth.CREDENTIALS_API);
        apiClient = googleApiClientBuilder.build();
    }

    private void retrieveCredentials() {
        // Non-null whenever the activity is reachable, so this check only skips the request once
        // it is gone or released.
        if (getRegistrationId() != null) {
            CredentialRequest.Builder requestBuilder = new CredentialRequest.Builder();
            requestBuilder.setPasswordLoginSupported(true);
            CredentialRequest request = requestBuilder.build();

            Auth.CredentialsApi.request(apiClient, request).setResultCallback(
                    credentialRequestResult -> {
                        if (credentialRequestResult.getStatus().isSuccess()) {
                            onCredentialRetrieved(credentialRequestResult.getCredential());
                        } else {
                            // Only RESOLUTION_REQUIRED starts a resolution; other failures end
                            // with no callback.
                            resolveCredentialRequest(credentialRequestResult.getStatus());
                        }
                    }
            );
        }
    }

    public void tryRetrieveCredentials(){
        if (activityRef.get() != null) {
            if (apiClient.isConnected()) {
                retrieveCredentials();
            }
            else {
                // One int holds the pending work, so a storeCredential call before connecting
                // replaces this retrieval with a save.
                pendingAction = 131;
            }
        }
    }

    /**
     * Cancels any running login so its result is not delivered; the GoogleApiClient is left to
     * auto-manage.
     */
    public void release() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        callback = nullCallback;
        if (activityRef != null) {
            activityRef.clear();
        }
        activityRef = null;
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (pendingAction == 131) {
            // The marker is cleared before the work runs, so a later reconnection does not repeat
            // it; 0 does nothing.
            pendingAction = 0;
            retrieveCredentials();
        } else if (pendingAction == 325) {
            pendingAction = 0;
            if (pendingCredential != null) {
                saveCredential(pendingCredential);
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Suspension and connection failure both report onSmartLockFailed.
        callback.onSmartLockFailed();
    }

    @Override
    public void onConnectionSuspended(int i) {
        callback.onSmartLockFailed();
    }

    public void setCallback(GoogleSmartLockCallback callback) {
        this.callback = callback;
    }

    private void handleLoginError(final Credential credential, Throwable throwable) {
        // Example: a ValidationException whose errors include "password" deletes the stored
        // credential, then calls onInvalidCredential and onSmartLockFailed; any other error only
        // calls onSmartLockFailed.
        if (throwable instanceof ValidationException) {
            ValidationException validationException = (ValidationException) throwable;
            if (validationException.getErrors()
                    .keySet()
                    .contains("password")) {
                deleteCredential(credential);
            }
            callback.onInvalidCredential(credential.getId());
        }
        callback.onSmartLockFailed();
    }

    public void onCredentialRetrieved(Credential credential) {
        // The page is tracked even when the login below is skipped.
        Xiti.trackPage("Area_personal::login::smartlock");

        if (activityRef != null && activityRef.get() != null) {
            // onLoginStarted always comes before logIn2, which ends in onUserDataLoaded or, on
            // error, handleLoginError.
            if (getRegistrationId() != null) {
                callback.onLoginStarted();
                logIn2(credential);
            }
        }
    }

    private void saveCredential(Credential credential) {
        Auth.CredentialsApi.save(apiClient, credential)
                .setResultCallback(
                        status -> {
                            // Only failures that carry a resolution are acted on; success or a
                            // plain failure ends here silently.
                            if (!status.isSuccess() && status.hasResolution()
                                    && activityRef != null && activityRef.get() != null) {
                                try {
                                    // The request code is 325, the same number as the pending-save
                                    // marker; the outcome returns through the activity's
                                    // onActivityResult.
                                    status.startResolutionForResult(activityRef.get(), 325);
                                } catch (IntentSender.SendIntentException ex) {
                                    if (trackingAgent != null) {
                                        trackingAgent.trackError(ex);
                                    }
                                }
                            }
                        }
                );
    }

    private void logIn2(final Credential credential) {
        if (activityRef != null && activityRef.get() != null) {
            AuthObjectLocator authObjectLocator = new AuthObjectLocator(activityRef.get()
                    .getApplicationContext(), Constants.apiGatewayUrl);
            // Login runs on the io scheduler and results arrive on the main thread; the
            // subscription is kept so release can cancel it.
            subscription = authObjectLocator.getUserInteractor(Constants.apiUrl + Constants.pathPrefix, Constants.userApiUrl)
                    .logIn(credential.getId(), credential.getPassword())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::notifyUserLoggedIn,
                            (t) -> handleLoginError(credential, t));

        }
    }

    private void notifyUserLoggedIn(final PrivateUser user) {
        if (callback != null) {
            // The user's name is passed both as display name and as name.
            callback.onUserDataLoaded(user.getEmail(), user.getName(), user.getName(), user.getPictureUrl());
        }
    }

    private void deleteCredential(Credential credential) {
        if (apiClient.isConnected()) {
            Auth.CredentialsApi.delete(apiClient, credential);
        }
    }

    private void resolveCredentialRequest(Status status) {
        // The resolution uses request code 131, the same number as the pending-retrieve marker.
        if (activityRef != null && activityRef.get() != null && status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
            try {
                status.startResolutionForResult(activityRef.get(), 131);
            } catch (IntentSender.SendIntentException ex) {
                callback.onSmartLockFailed();
                if (trackingAgent != null) {
                    trackingAgent.trackError(ex);
                }
            }
        }
    }

    /**
     * Returns the stored registrationId, or "" when none is stored, while the activity is
     * reachable; null means it is gone or released.
     */
    @Nullable
    protected String getRegistrationId() {
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get()
                    .getSharedPreferences("preferenciasUsuarioContacto", Context.MODE_PRIVATE)
                    .getString("registrationId", "");
        }
        return null;
    }

    public void putLoginExtras(Intent intent, String email, String password, String name, String photoUrl) {
        intent.putExtra("smartlock", true);
        intent.putExtra("name", name);
        intent.putExtra("email", email);
        intent.putExtra("password", password);
        intent.putExtra("userPicture", photoUrl);
    }

    /**
     * The email becomes the credential id; a null name or photo URL leaves that field unset.
     */
    public void storeCredential(String email, String password, String displayName, String photoUrl) {
        if (activityRef != null && activityRef.get() != null) {
            Credential credential;
            Credential.Builder builder = new Credential.Builder(email);
            builder.setPassword(password);

            if (displayName != null) {
                builder.setName(displayName);
            }

            if (photoUrl != null) {
                Uri profilePicture = Uri.parse(photoUrl);
                builder.setProfilePictureUri(profilePicture);
            }

            credential = builder.build();
            // A second disconnected call, or a later tryRetrieveCredentials, overwrites the
            // pending marker.
            if (apiClient.isConnected()) {
                saveCredential(credential);
            }
            else {
                pendingAction = 325;
                pendingCredential = credential;
            }
        }
    }

    public interface GoogleSmartLockCallback {
        void onLoginStarted();

        void onUserDataLoaded(String userMail, String displayName, String name, String pictureUrl);

        void onInvalidCredential(String registerMail);

        void onSmartLockFailed();
    }
}
