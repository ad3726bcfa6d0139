/*
 * Runs sign-in and registration in one screen by swapping a main entry fragment, an email login
 * fragment and a registration fragment in a single container, and receives all of their callbacks.
 * On creation it shows the main fragment, asks the Smart Lock presenter for saved credentials, and
 * requests app registration when the API key or registration id is empty. Email login and email
 * registration both end in completeLogin, which adds Smart Lock extras, sends the user identity to
 * tracking services and finishes with RESULT_OK. Facebook login starts the SDK only when its
 * button is pressed, routes activity results through a callback manager, and passes the token to a
 * FacebookPresenter that reports back through the view interface. Back presses go first to the
 * current fragment, then pop the back stack, and finish with RESULT_CANCELED when nothing is left.
 */
package com.pelvoria.segundamano.user.views.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.tracking.MelrerelTracker;
import com.pelvoria.segundamano.tracking.AppsFlyerTracker;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.views.VibboFacebookCallbackWrapper;
import com.pelvoria.segundamano.user.views.VibboFacebookCallbackWrapper.VibboFacebookCallback;
import com.pelvoria.segundamano.user.views.fragments.FacebookButtonCallback;
import com.pelvoria.segundamano.user.views.fragments.GoogleSmartLockPresenter;
import com.pelvoria.segundamano.user.views.fragments.LogInFragment;
import com.pelvoria.segundamano.user.views.fragments.MainLoginFragment;
import com.pelvoria.segundamano.user.views.fragments.RegisterNewUserFragment;
import com.pelvoria.segundamano.utils.ImageLoader;
import com.pelvoria.segundamano.views.common.AppCompatActivityBase;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.SignUpEvent;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.renvivan.segundamano.user.FacebookPresenter;
import com.renvivan.segundamano.user.FacebookViewInterface;
import com.renvivan.segundamano.user.PrivateUserAgentFactory;
import com.renvivan.segundamano.user.User;
import com.renvivan.segundamano.user.UserAPI;
import com.renvivan.segundamano.user.UserInteractor;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutionException;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SignInRegisterActivity extends AppCompatActivityBase implements
        VibboFacebookCallback<LoginResult>,
        FacebookButtonCallback,
        GoogleSmartLockPresenter.GoogleSmartLockCallback,
        LogInFragment.OnLogInInteractionListener,
        MainLoginFragment.Callback,
        RegisterNewUserFragment.OnRegisterInteractionListener,
        FacebookViewInterface {

    /**
     * Null until the Facebook button is first pressed, which is why onActivityResult checks for
     * null before forwarding to it.
     */
    private CallbackManager callbackManager;
    /**
     * Built lazily in onLoginStarted and dismissed only in onDestroy.
     */
    private ProgressDialog progressDialog;
    /**
     * Assigned in onCreate and used without null checks in onStop and onActivityResult, so both
     * depend on onCreate having run first.
     */
    private GoogleSmartLockPresenter smartLockPresenter;
    /**
     * Kept so onStop can detach the listener and onStart can reattach it; each time the login
     * screen opens, a new instance replaces this one.
     */
    private LogInFragment logInFragment;
    private RegisterNewUserFragment registerFragment;
    /**
     * The last fragment passed to showFragment. handleBack consults it and sets it to null once a
     * fragment has consumed a back press or has been dismissed.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enforcePortraitIfNeeded();
        setContentView(R.layout.activity_sign_in_register_layout);
        ButterKnife.bind(this);
        setupInitialFragment(savedInstanceState);

        // getRegistrationId returns an empty string when no id is stored, so a fresh install
        // counts as missing and triggers a registration request on the application object.
        if ((TextUtils.isEmpty(getApiKey()) || TextUtils.isEmpty(getRegistrationId()))) {
            SgmApplication.getInstance().requestRegistration();
        }
    }

    /**
     * Phones are locked to portrait, while layouts whose two_panes resource is true keep free
     * rotation.
     */
    private void enforcePortraitIfNeeded() {
        if (!isTabletLayout()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private boolean isTabletLayout() {
        return getResources().getBoolean(R.bool.two_panes);
    }

    private void setupInitialFragment(Bundle savedInstanceState) {
        MainLoginFragment mainLoginFragment = findOrCreateMainLoginFragment();
        if (mainLoginFragment != null) {
            // The callback is set whether the fragment was just created or restored, so either one
            // reports to this activity instance.
            mainLoginFragment.setCallback(this);
            //Add the Fragment only if the implementation is not on a backstack state
            if (savedInstanceState == null) {
                showFragment(mainLoginFragment, false);
            }
        }
        setupSmartLock();
    }

    /**
     * Saved credentials are requested as soon as the screen is set up. A chosen account comes back
     * through callbacks such as onEmailSelected, and any resolution result comes back through
     * onActivityResult.
     */
    private void setupSmartLock() {
        smartLockPresenter = new GoogleSmartLockPresenter(this);
        smartLockPresenter.setCallback(this);
        smartLockPresenter.requestCredentials();
    }

    @Override
    public void onEmailSelected(String email) {
        showLogInFragment(email);
    }

    @Override
    public void onLoginStarted() {
        // The null check builds and shows the dialog at most once per activity. Repeated calls
        // leave the existing dialog unchanged.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setIndeterminateDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.custom_progress_indicator, null));
            progressDialog.show();
        }
    }

    @Override
    protected void onStop() {
        // Releases Smart Lock and detaches the fragment listeners while the activity is stopped;
        // onStart reattaches the listeners in the same order.
        smartLockPresenter.release();
        if (logInFragment != null) {
            logInFragment.setInteractionListener(null);
        }
        if (registerFragment != null) {
            registerFragment.setInteractionListener(null);
        }
        super.onStop();
    }

    private MainLoginFragment findOrCreateMainLoginFragment() {
        MainLoginFragment mainLoginFragment;
        FragmentManager fragmentManager = getFragmentManager();
        // The lookup uses the class simple name, which is the same tag showFragment applies. This
        // lets a fragment the system restored be reused instead of a second copy being created.
        if (fragmentManager.findFragmentByTag(MainLoginFragment.class.getSimpleName()) != null) {
            mainLoginFragment = (MainLoginFragment) fragmentManager.findFragmentByTag(MainLoginFragment.class.getSimpleName());
        } else {
            mainLoginFragment = new MainLoginFragment();
        }
        return mainLoginFragment;
    }

    @Override
    public void onLogIn(String emailIntent) {
        showLogInFragment(emailIntent);
    }

    @Override
    public void onRegister(String emailIntent) {
        showRegisterFragment(emailIntent);
    }

    @Override
    public void onFacebookButtonClicked() {
        // The SDK is set up here on each press, and only public_profile and email are requested.
        // The result travels through onActivityResult to the callback manager and then to
        // onSuccess, onFacebookCancelled or onFacebookError.
        initFacebookSdk();
        Collection<String> permissions = new ArrayList<>();
        permissions.add("public_profile");
        permissions.add("email");
        LoginManager.getInstance().logInWithReadPermissions(this, permissions);
    }

    private void showLogInFragment(String emailIntent) {
        // A new fragment is created on every call. The email goes under the key "email" only when
        // it is non-empty, so a null or empty email leaves the fragment with no arguments.
        logInFragment = new LogInFragment();
        if (!TextUtils.isEmpty(emailIntent)) {
            Bundle bundle = new Bundle();
            bundle.putString("email", emailIntent);
            logInFragment.setArguments(bundle);
        }
        logInFragment.setInteractionListener(this);
        showFragment(logInFragment, true);
    }

    private void showRegisterFragment(String emailToRegister) {
        registerFragment = new RegisterNewUserFragment();
        if (!TextUtils.isEmpty(emailToRegister)) {
            Bundle emailBundle = new Bundle();
            emailBundle.putString("email", emailToRegister);
            registerFragment.setArguments(emailBundle);
        }
        registerFragment.setInteractionListener(this);
        showFragment(registerFragment, true);
    }

    private void showFragment(Fragment fragmentToShow, boolean backStackEnabled) {
        // Replaces the container's content and tags the fragment with its class simple name. With
        // backStackEnabled, the change is pushed as one unnamed entry, so a single popBackStack
        // returns to the previous screen. commitAllowingStateLoss lets the change go through even
        // after state has been saved, but such a change is lost if the activity is later
        // recreated.
        currentFragment = fragmentToShow;
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragmentToShow, fragmentToShow.getClass().getSimpleName());
        if (backStackEnabled) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void initFacebookSdk() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Each call creates a new callback manager and registers a new wrapper callback with the
        // shared LoginManager, replacing the previous ones.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new VibboFacebookCallbackWrapper(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Smart Lock sees the result first. Only results it does not claim go to Facebook, and
        // only after the Facebook button has been pressed.
        if (!smartLockPresenter.handleActivityResult(requestCode, resultCode, data)) {
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onUserDataReceived(String emailUser, String apiToken, String accountType, String userId) {
        Xiti.trackPage("login::login_success::email::login_success_email");
        completeLogin(emailUser, apiToken, accountType, userId);
    }

    private void completeLogin(String emailUser, String apiToken, String accountType, String userId) {
        Intent intent = new Intent();
        // The extras are put into the intent before finishWithResult so the caller receives them.
        // The tracking step reads id, name and email from the User singleton, not from these
        // parameters.
        smartLockPresenter.putSmartLockExtras(intent, emailUser, apiToken, accountType, userId);
        trackUserSession();
        finishWithResult(RESULT_OK, intent);
        showWelcomeMessage(emailUser);
    }

    @Override
    public void onUserRegistered(String emailUser, String apiToken, String accountType, String userId) {
        AppsFlyerTracker.trackEvent(getApplicationContext(), AppsFlyerTracker.Events.SIGN_UP);
        Xiti.trackPage("signup::signup_success::email::signup_success_email");
        completeLogin(emailUser, apiToken, accountType, userId);
    }

    private void showWelcomeMessage(String emailUser) {
        Toast.makeText(this, getString(R.string.user_welcome_back, emailUser), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onEmailSubmitted(String userEmail) {
        // Pops at most one entry before pushing the login screen. For example, main, then register
        // (one entry), then submitting an email pops back to main and pushes login, leaving one
        // entry instead of two.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        onLogIn(userEmail);
    }

    @Override
    public void onRegisterRequested(String userEmail) {
        // Mirrors onEmailSubmitted: at most one entry is popped before the registration screen is
        // pushed.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        onRegister(userEmail);
    }

    private void trackUserSession() {
        // Crashlytics is updated only when Fabric is initialised. The Melrerel and AppsFlyer calls
        // run unconditionally.
        setCrashlyticsUser();
        sendMelrerelUser();
        sendAppsFlyerUser();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so views inflated by this activity pick up its
        // font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void setCrashlyticsUser() {
        if (Fabric.isInitialized()) {
            Crashlytics.setUserIdentifier(User.getInstance(getApplicationContext()).getUserId());
            Crashlytics.setUserName(User.getInstance(getApplicationContext()).getName());
            Crashlytics.setUserEmail(User.getInstance(getApplicationContext()).getEmail());
        }
    }

    private void sendMelrerelUser() {
        MelrerelTracker.trackLogin(User.getInstance(getApplicationContext()).getUserId(),
                User.getInstance(getApplicationContext()).getName());
    }

    private void sendAppsFlyerUser() {
        AppsFlyerTracker.identifyUser(User.getInstance(getApplicationContext()).getUserId(),
                User.getInstance(getApplicationContext()).getEmail());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean actionHandled;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button runs the same back logic as the hardware key, and the
                // handled flag still comes from the superclass.
                handleBack();
                actionHandled = super.onOptionsItemSelected(item);
                break;
            default:
                actionHandled = super.onOptionsItemSelected(item);
        }
        return actionHandled;
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void handleBack() {
        // A current fragment that is a BackManager gets the press first. If it returns true,
        // currentFragment is cleared and one entry is popped if any exist; if it returns false,
        // nothing else happens. Without such a fragment, one entry is popped, or the activity
        // finishes as cancelled once the stack is empty.
        if (currentFragment != null && currentFragment instanceof BackManager) {
            if (((BackManager) currentFragment).handleBack()) {
                currentFragment = null;
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        } else if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            finishWithResult(RESULT_CANCELED, null);
        }
    }

    @Override
    public void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (logInFragment != null) {
            logInFragment.setInteractionListener(this);
        }
        if (registerFragment != null) {
            registerFragment.setInteractionListener(this);
        }
    }

    private void finishWithResult(int resultCode, Intent data) {
        // A null data argument is replaced with an empty intent, so the caller always receives a
        // non-null intent, even on cancellation.
        if (data == null) {
            data = new Intent();
        }

        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        User user = User.getInstance(this);
        PrivateUserAgentFactory privateUserAgentFactory = new PrivateUserAgentFactory(Constants.USER_AGENT);
        // Both interactors use the same API path, User singleton and user-agent factory, and
        // differ only in base URL: the regular API host and the Facebook API host.
        UserInteractor apiNormal = new UserInteractor(UserAPI.create2(Constants.API_BASE_URL + Constants.API_PATH),
                user,
                privateUserAgentFactory);
        UserInteractor apiFacebook = new UserInteractor(UserAPI.create2(Constants.FACEBOOK_API_BASE_URL + Constants.API_PATH),
                user,
                privateUserAgentFactory);

        // A null access token ends the callback with no event logged and no presenter call.
        // Otherwise a successful sign-up event is logged before the presenter sends the token
        // together with the API key and registration id.
        if (loginResult.getAccessToken() != null) {
            if (Fabric.isInitialized()) {
                SignUpEvent signUpEvent = new SignUpEvent()
                        .putMethod("facebook_sign")
                        .putSuccess(true);
                Answers.getInstance().logSignUp(signUpEvent);
            }
            FacebookPresenter presenter = new FacebookPresenter(apiNormal, apiFacebook);
            presenter.attachView(this);
            presenter.loginWithFacebook(loginResult.getAccessToken(), getApiKey(), getRegistrationId());
        }
    }

    protected String getApiKey() {
        // Returns the application's static API key, which may be empty until registration
        // completes (see the check in onCreate).
        return SgmApplication.apiKey;
    }

    protected String getRegistrationId() {
        // Reads the key "registrationId" from the private preferences file
        // "preferenciasUsuarioContacto", with an empty string as the default.
        SharedPreferences userPreferences = getSharedPreferences("preferenciasUsuarioContacto", MODE_PRIVATE);
        return userPreferences.getString("registrationId", "");
    }

    @Override
    public void onFacebookCancelled() {
        logFacebookError("facebook_canceled");
    }

    /**
     * The parameter carries any error label: "facebook_canceled" on cancellation, or the
     * exception's toString on errors. It is logged under the custom attribute facebook_error.
     */
    private void logFacebookError(String facebookCanceled) {
        if (Fabric.isInitialized()) {
            final CustomEvent customEvent = new CustomEvent("facebook_sign")
                    .putCustomAttribute("facebook_error", facebookCanceled);
            Answers.getInstance().logCustom(customEvent);
        }
    }

    @Override
    public void onFacebookError(FacebookException exception) {
        Xiti.trackPage("signup::signup_error::social::signup_error_social");
        logFacebookError(exception.toString());
    }

    @Override
    public byte[] loadProfileImage(Uri profileImageUri) throws ExecutionException, InterruptedException {
        // Called through FacebookViewInterface to get the profile image as bytes. The checked
        // exceptions come from the image loader and propagate to the caller.
        return ImageLoader.generateByteArrayProfileImage(this, profileImageUri);
    }

    @Override
    public void onFacebookSignInSuccess(String email) {
        if (Fabric.isInitialized()) {
            LoginEvent loginEvent = new LoginEvent().putMethod("facebook_sign").putSuccess(true);
            Answers.getInstance().logLogin(loginEvent);
        }
        // Finishes with RESULT_OK and an empty intent. Unlike completeLogin, this path adds no
        // Smart Lock extras and does not call trackUserSession.
        finishWithResult(RESULT_OK, null);
    }

    @Override
    public void onFacebookSignUpSuccess() {
        Xiti.trackPage("signup::signup_success::social::signup_success_social");
        // Only records tracking and a login event here; the activity is not finished on this path.
        logFacebookLogin(true);
    }

    @Override
    public void onFacebookFailure(String message, Throwable exception) {
        // A null message skips the toast but is still passed to Xiti.trackError. The exception
        // goes to Crashlytics only when Fabric is initialised.
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }

        Xiti.trackError(message);

        if (Fabric.isInitialized()) {
            Crashlytics.logException(exception);
        }
    }

    @Override
    public void onFacebookProgress() {

    }

    private void logFacebookLogin(boolean succeed) {
        if (Fabric.isInitialized()) {
            LoginEvent loginEvent = new LoginEvent()
                    .putMethod("facebook_sign")
                    .putSuccess(succeed);
            Answers.getInstance().logLogin(loginEvent);
        }
    }

    @Override
    public void onFragmentDismissed() {
        // currentFragment is cleared first so handleBack does not ask the dismissed fragment
        // again, and the call falls through to popping the stack or cancelling.
        currentFragment = null;
        handleBack();
    }
}
