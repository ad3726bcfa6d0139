/*
 * Wraps the Google Smart Lock credentials API for a login screen: it fetches a stored credential,
 * signs in with it through LogInPresenter, and saves new credentials. Calls made before the
 * GoogleApiClient connects are parked in pendingRequestCode, plus pendingCredential for saves, and
 * onConnected runs them once the client connects. Dialogs opened by resolveStatus or
 * handleSaveResult report back to the host activity, which must forward the results to
 * handleActivityResult. Sign-in outcomes arrive in the inner LogInViewImplImpl, which passes them
 * on to the GoogleSmartLockCallback. release swaps that callback for a no-op and drops the
 * activity reference.
 */
package com.pelvoria.segundamano.user.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.views.callback.LogInEmptyViewImpl;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.oblera.domain.privateuser.PrivateUser;
import com.renvivan.segundamano.user.LogInPresenter;
import com.renvivan.segundamano.user.PrivateUserAgentFactory;
import com.renvivan.segundamano.user.User;
import com.renvivan.segundamano.user.UserAPI;
import com.renvivan.segundamano.user.UserInteractor;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;
import java.util.Map;

public class GoogleSmartLockPresenter implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
  /**
   * These request codes serve two roles. They mark the pending action in pendingRequestCode, where
   * 0 means nothing is pending, and they tag resolution dialogs so that handleActivityResult can
   * match the results.
   */
  private static final int CREDENTIAL_DIALOGS = 131;
  private static final int SAVE_CREDENTIALS = 325;

  private GoogleApiClient apiClient;

  /**
   * The activity is held weakly so the presenter does not keep a finished activity alive. Most
   * methods return early once the reference is cleared, or once release has set it to null.
   */
  private WeakReference<FragmentActivity> activityRef;
  private Credential pendingCredential;
  /**
   * Only one deferred action is kept. A later startCredentialRequest or saveCredential call made
   * before the client connects overwrites the earlier one.
   */
  private int pendingRequestCode;

  /**
   * This no-op callback is used at first and is restored by release, so results that arrive after
   * release are ignored.
   */
  private GoogleSmartLockCallback defaultCallback = new GoogleSmartLockCallback.NullSmartLockCallback();
  GoogleSmartLockCallback callback = defaultCallback;

  public GoogleSmartLockPresenter(FragmentActivity activity) {
    activityRef = new WeakReference<>(activity);

    // enableAutoManage lets the activity's lifecycle connect and disconnect the client, so no
    // explicit connect call is made. This presenter receives both kinds of connection callback.
    apiClient = new GoogleApiClient.Builder(activityRef.get())
        .addConnectionCallbacks(this)
        .enableAutoManage(activityRef.get(), this)
        .addApi(Auth.CREDENTIALS_API)
        .build();
  }

  public void startCredentialRequest() {
    if (activityRef.get() == null) {
      return;
    }

    // When apiClient.i() is false, the request is deferred. onConnected then sees
    // CREDENTIAL_DIALOGS and calls requestCredentials.
    if (apiClient.i()) {
      requestCredentials();
    } else {
      pendingRequestCode = CREDENTIAL_DIALOGS;
    }
  }

  private void requestCredentials() {
    // getRegistrationId returns null only when no activity is reachable, so this guard skips the
    // request after release. A missing stored id yields an empty string and still passes the
    // guard.
    if (getRegistrationId() != null) {
      CredentialRequest request = new CredentialRequest.Builder().a(true)
          .build();

      Auth.CredentialsApi
          .request(apiClient, request)
          .setResultCallback(result -> handleCredentialResult((CredentialRequestResult) result));
    }
  }

  private void handleCredentialResult(CredentialRequestResult result) {
    // In any other case the status may need a user-facing resolution, which resolveStatus handles.
    if (result.getStatus().e()) {
      handleCredential(result.getCredential());
    } else {
      resolveStatus(result.getStatus());
    }
  }

  public void setCallback(GoogleSmartLockCallback callback) {
    this.callback = callback;
  }

  public void release() {
    callback = defaultCallback;
    if (activityRef != null) {
      activityRef.clear();
    }
    activityRef = null;
  }

  @Override
  public void onConnected(Bundle bundle) {
    // The marker is cleared before the work starts, so the work runs once. The save branch also
    // needs a parked credential, which it copies before clearing the field.
    if (pendingRequestCode == CREDENTIAL_DIALOGS) {
      pendingRequestCode = 0;
      requestCredentials();
    } else if (pendingRequestCode == SAVE_CREDENTIALS && pendingCredential != null) {
      Credential credential = pendingCredential;
      pendingRequestCode = 0;
      pendingCredential = null;
      saveToSmartLock(credential);
    }
  }

  @Override
  public void onConnectionSuspended(int cause) {

  }

  @Override
  public void onConnectionFailed(ConnectionResult result) {

  }

  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {

    // Only the credential-picker result is consumed. SAVE_CREDENTIALS results and non-OK results
    // return false, so the caller can handle them.
    if (requestCode == CREDENTIAL_DIALOGS && resultCode == Activity.RESULT_OK) {
      Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
      handleCredential(credential);
      return true;
    }
    return false;
  }

  private void handleCredential(Credential credential) {
    // The page is tracked even when the sign-in below is skipped.
    Xiti.trackPage("Area_personal::login::smartlock");
    if (activityRef != null && activityRef.get() != null && getRegistrationId() != null) {
      // onLoginStarted fires before the network login starts, ahead of any outcome that
      // LogInViewImplImpl reports.
      callback.onLoginStarted();
      signIn(credential);
    }
  }

  private void signIn(Credential credential) {
    if (activityRef == null || activityRef.get() == null) {
      return;
    }

    String regId = getRegistrationId();
    if (regId != null) {

      User user = User.getInstance(activityRef.get());
      PrivateUserAgentFactory privateUserAgentFactory = new PrivateUserAgentFactory(Constants.USER_AGENT);
      // The two interactors share one User instance and one agent factory, but they target
      // AUTH_BASE_URL and USER_BASE_URL, each joined with API_PATH.
      UserInteractor authInteractor = new UserInteractor(UserAPI.create(Constants.AUTH_BASE_URL + Constants.API_PATH),
          user, privateUserAgentFactory);
      UserInteractor userAuthenticator = new UserInteractor(UserAPI.create(Constants.USER_BASE_URL + Constants.API_PATH),
          user, privateUserAgentFactory);

      LogInPresenter loginPresenter = new LogInPresenter(authInteractor, userAuthenticator);
      // The view carries the credential, so a rejected login can delete it and report
      // credential.a() through notifyEmail.
      loginPresenter.setView(new LogInViewImplImpl(this, credential));
      loginPresenter
          .logIn(credential.a(), credential.e(), getAppIdentifier(), regId);
    }
  }

  final void deleteCredential(Credential credential) {
    // Unlike a save, a delete attempted while apiClient.i() is false is dropped, not deferred.
    if (apiClient.i()){
      Auth.CredentialsApi.b(apiClient, credential);
    }
  }

  private void resolveStatus(Status status) {
    if (activityRef == null || activityRef.get() == null) {
      return;
    }

    // Any other status code is ignored. A launched resolution returns to the activity tagged
    // CREDENTIAL_DIALOGS, which handleActivityResult consumes when the result is OK.
    if (status.f() == CommonStatusCodes.RESOLUTION_REQUIRED) {
      try {
        status.startResolutionForResult(activityRef.get(), CREDENTIAL_DIALOGS);
      } catch (IntentSender.SendIntentException e) {
        // A launch failure is only logged, and only when Fabric.j() holds.
        if (Fabric.j()){
          Crashlytics.logException(e);
        }
      }
    }
  }

  protected String getAppIdentifier() {
    return SgmApplication.appIdentifier;
  }

  protected String getRegistrationId() {
    String registrationId = null;
    if (activityRef != null && activityRef.get()!=null) {
      SharedPreferences prefsUsuario =
          activityRef.get().getSharedPreferences(
              "preferenciasUsuarioContacto", Context.MODE_PRIVATE);

      // A missing key gives an empty string, so null is returned only when the activity is
      // unavailable.
      registrationId = prefsUsuario.getString("registrationId", "");
    }

    return registrationId;
  }

  public void putSmartLockExtras(Intent intentProfile, String email, String password, String name, String pictureUrl) {
    // The boolean flag marks the intent as coming from Smart Lock. The other extras carry the
    // values as passed, nulls included.
    intentProfile.putExtra("smartlock", true);
    intentProfile.putExtra("name", name);
    intentProfile.putExtra("email", email);
    intentProfile.putExtra("password", password);
    intentProfile.putExtra("userPicture", pictureUrl);
  }

  public void saveCredential(String email, String password, String displayName, String imageUrl) {

    if (activityRef == null || activityRef.get() == null) {
      return;
    }

    // email is the builder's required argument. The display name and picture are added only when
    // they are non-null.
    Credential.Builder builder = new Credential.Builder(email).b(password);
    if (displayName != null) {
      builder.a(displayName);
    }
    if (imageUrl != null) {
      Uri profileImage = Uri.parse(imageUrl);
      builder.setProfilePictureUri(profileImage);
    }
    Credential credential = builder.build();

    if (apiClient.i()){
      saveToSmartLock(credential);
    } else {
      // Saved once the client connects
      pendingRequestCode = SAVE_CREDENTIALS;
      pendingCredential = credential;
    }
  }



  private void saveToSmartLock(Credential credential) {
    Auth.CredentialsApi
        .a(apiClient, credential)
        .setResultCallback(result -> handleSaveResult((Status) result));
  }

  private void handleSaveResult(Status status) {
    if (status.e()) {
      //SAVED
    } else {
      // Prompt the user to resolve. Will open the "Credentials" popup.
      if (status.d() && activityRef != null && activityRef.get() != null) {
        try {
          status.startResolutionForResult(activityRef.get(), SAVE_CREDENTIALS);
        } catch (IntentSender.SendIntentException e) {
          e.printStackTrace();
        }
      }
    }
  }

  private void notifyEmail(String email) {
    callback.onEmailSelected(email);
  }

  /**
   * The host screen implements this interface. NullSmartLockCallback gives an empty implementation
   * for the idle state.
   */
  public interface GoogleSmartLockCallback {
    void onEmailSelected(String email);
    void onUserDataReceived(String email, String userName, String nickName, String imageUrl);
    void onLoginStarted();

    class NullSmartLockCallback implements GoogleSmartLockCallback {
      @Override public void onEmailSelected(String email) {
      }

      @Override public void onUserDataReceived(String email, String userName, String nickName, String imageUrl) {
      }

      @Override public void onLoginStarted() {
      }
    }
  }

  /**
   * LogInPresenter drives this view, and it reaches the presenter's callback, credential deletion
   * and email notification through the presenter field.
   */
  class LogInViewImplImpl extends LogInEmptyViewImpl {
    final GoogleSmartLockPresenter presenter;
    private Credential credential;

    public LogInViewImplImpl(GoogleSmartLockPresenter presenter, Credential credential) {
      this.presenter = presenter;
      this.credential = credential;
    }

    @Override
    public void onLogInError(Map<String, String> failedFields) {
      // A rejected password invalidates the stored credential
      if (failedFields.keySet().contains("password")) {
        presenter.deleteCredential(credential);
      }


      // Analytics are sent only when Fabric.j() holds. The email notification below runs either
      // way.
      if (Fabric.j()) {
        logLoginEvent(false);
      }

      presenter.notifyEmail(credential.a());
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onLogInSuccess(PrivateUser privateUser) {
      if (Fabric.j()) {
        logLoginEvent(true);
      }

      if (presenter.callback != null) {
        // getName() fills both the userName and the nickName arguments.
        presenter.callback.onUserDataReceived(privateUser.getEmail(), privateUser.getName(),
            privateUser.getName(), privateUser.getPictureUrl());
      }
    }

    private void logLoginEvent(boolean success) {
      if (Fabric.j()) {

        LoginEvent loginEvent = new LoginEvent()
            .putMethod("smartlock")
            .putSuccess(success);

        Answers.getInstance().logLogin(loginEvent);

      }
    }
  }
}
