/*
 * Runs the sign-in and registration screens by swapping main login, email login, registration and
 * Facebook fragments into one content frame, with handleBack deciding the next screen from the
 * current fragment's type. On creation it also starts a Google Smart Lock credential read, whose
 * result comes back through onActivityResult. Facebook login goes through a CallbackManager made
 * on each attempt and fed every other activity result. A successful login or registration logs
 * into messaging, records the user for tracking, and finishes with RESULT_OK. Leaving from a
 * screen with no earlier step finishes with RESULT_CANCELED. Fragment listeners are attached in
 * onStart and cleared in onStop.
 */
package com.pelvoria.segundamano.user.signInOrRegister;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.comcenter.views.ComCenterObjectLocator;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.remote.RemoteConstantsRepository;
import com.pelvoria.segundamano.tracking.AppsFlyerTracker;
import com.pelvoria.segundamano.tracking.TrackingAgent;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.signInOrRegister.facebook.FacebookFragment;
import com.pelvoria.segundamano.user.signInOrRegister.facebook.VibboFacebookCallbackWrapper;
import com.pelvoria.segundamano.user.signInOrRegister.login.LogInFragment;
import com.pelvoria.segundamano.user.signInOrRegister.login.MainLoginFragment;
import com.pelvoria.segundamano.user.signInOrRegister.register.RegisterNewUserFragment;
import com.pelvoria.segundamano.views.common.AppCompatActivityBase;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.credentials.Credential;
import com.renvivan.vibbo.user.auth.User;

import java.util.ArrayList;
import java.util.Collection;

public class SignInRegisterActivity extends AppCompatActivityBase implements LogInFragment.OnLogInInteractionListener,
        RegisterNewUserFragment.OnRegisterInteractionListener, MainLoginFragment.Callback,
        VibboFacebookCallbackWrapper.VibboFacebookCallback<LoginResult>,
        FacebookFragment.Listener, GoogleSmartLockPresenter.GoogleSmartLockCallback {

    /**
     * Filled by the injection in onCreate, not built here; loginToMessaging needs it set.
     */
    ComCenterObjectLocator comCenterObjectLocator;
    /**
     * Bound in onCreate and nulled in onDestroy; shown while a Smart Lock or Facebook login is in
     * progress.
     */
    @Bind(R.id.login_progress) RelativeLayout loginProgress;
    /**
     * Last fragment that showFragment actually committed; handleBack branches on its class.
     */
    private Fragment currentFragment;
    private LogInFragment logInFragment;
    private RegisterNewUserFragment registerFragment;
    private FacebookFragment facebookFragment;

    /**
     * Stays null until the first Facebook attempt, so until then onActivityResult forwards nothing
     * to it.
     */
    private CallbackManager callbackManager;
    private GoogleSmartLockPresenter smartLockPresenter;
    private RemoteConstantsRepository remoteConstantsRepository = new RemoteConstantsRepository();

    public static void launch(Context context) {
        context.startActivity(new Intent(context, SignInRegisterActivity.class));
    }

    /**
     * Carries the given package in the "target" extra for whoever starts the activity.
     */
    public static Intent createIntent(Context context, String targetPackage) {
        Intent intent = new Intent(context, SignInRegisterActivity.class);
        intent.putExtra("target", targetPackage);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so phones are already in portrait when the layout is
        // inflated.
        applyOrientation();
        setContentView(R.layout.activity_sign_in_register);
        SgmApplication.getAppComponent(this).inject(this);
        // Binding has to come before initSmartLock, because a failed credential read calls
        // onSmartLockFailed, which touches loginProgress.
        ButterKnife.bind(this);
        showMainLogin();
        initSmartLock();
        // Requests token registration when either the device key or the stored registration id is
        // empty; getRegistrationId returns "" when nothing is saved, so a first run always
        // triggers it.
        if (TextUtils.isEmpty(getAppKey()) || TextUtils.isEmpty(getRegistrationId())) {
            SgmApplication.getInstance().registerKnockerToken();
        }
    }

    @Override public void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow follows the same path as the back key, and the item is still
        // passed to super.
        if (item.getItemId() == android.R.id.home) handleBack();
        return super.onOptionsItemSelected(item);
    }

    @Override public void onSmartLockFailed() {
        loginProgress.setVisibility(View.GONE);
    }

    @Override protected void onStart() {
        super.onStart();
        // Re-attaches the listeners that onStop cleared; each field stays null until its screen
        // has been shown once.
        if (logInFragment != null) logInFragment.setInteractionListener(this);
        if (registerFragment != null) registerFragment.setInteractionListener(this);
        if (facebookFragment != null) facebookFragment.setListener(this);
    }

    @Override protected void onStop() {
        // Frees the presenter's resources while the activity is hidden, and the fragments stop
        // calling back into it.
        smartLockPresenter.release();
        if (logInFragment != null) logInFragment.setInteractionListener(null);
        if (registerFragment != null) registerFragment.setInteractionListener(null);
        if (facebookFragment != null) facebookFragment.setListener(null);
        super.onStop();
    }

    private void applyOrientation() {
        // Phones are locked to portrait; on tablets this call leaves the orientation alone.
        if (!isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 131 is the request code of the Smart Lock credential read
        if (requestCode == 131) {
            // On RESULT_OK the credential is read from its extra and passed to the presenter; any
            // other result code opens the retry dialog.
            if (Activity.RESULT_OK == resultCode) {
                Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                smartLockPresenter.onCredentialRetrieved(credential);
            } else {
                showSmartLockErrorDialog();
            }
        } else if (callbackManager != null) {
            // Every other request code goes to the Facebook SDK, as long as a Facebook login has
            // already created the manager.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override public void onBackPressed() {
        handleBack();
    }

    private void finishWithUser(String nocossEmail, String password, String username, String imageUrl) {
        Intent intent = new Intent();
        // The presenter puts the login data into the result intent before the result is set, so
        // the caller receives it.
        smartLockPresenter.putLoginExtras(intent, nocossEmail, password, username, imageUrl);
        trackCurrentUser();
        finishWithResult(Activity.RESULT_OK, intent);
        // finish() only schedules the activity's end, so the welcome toast is still shown after
        // it.
        showWelcomeToast(username);
    }

    private void finishWithResult(int resultCode, Intent intent) {
        // Guarantees that the caller always gets an Intent back, even an empty one, for both
        // success and cancel.
        if (intent == null) {
            intent = new Intent();
        }
        setResult(resultCode, intent);
        finish();
    }

    private void trackCurrentUser() {
        // Reads the stored user and passes its id and email to the tracking SDK as the user
        // identity.
        trackUser(User.getUser(getApplicationContext()));
    }

    private void trackUser(User user) {
        AppsFlyerTracker.setUserIdentity(user.getId(), user.getEmail());
    }

    private void showWelcomeToast(String username) {
        // The username fills the format argument of login_welcome, so "ana" produces that string
        // with "ana" in it.
        String message = getString(R.string.login_welcome, username);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void showLogIn(String email) {
        // A new fragment each time; an email reaches it only when non-empty, so the "" passed from
        // the Facebook closing dialog leaves it with no arguments.
        logInFragment = new LogInFragment();
        if (!TextUtils.isEmpty(email)) {
            Bundle args = new Bundle();
            args.putString("email", email);
            logInFragment.setArguments(args);
        }
        logInFragment.setInteractionListener(this);
        // Added to the back stack. If a LogInFragment is already current, showFragment skips the
        // transaction.
        showFragment(logInFragment, true);
    }

    private void showRegister(String email) {
        registerFragment = new RegisterNewUserFragment();
        if (!TextUtils.isEmpty(email)) {
            Bundle args = new Bundle();
            args.putString("email", email);
            registerFragment.setArguments(args);
        }
        registerFragment.setInteractionListener(this);
        showFragment(registerFragment, true);
    }

    private void showFacebookCloseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Shown when Facebook login is closed. Close only dismisses the dialog; submit dismisses
        // it and opens email login with no prefill.
        View layout = View.inflate(this, R.layout.dialog_closing_facebook, null);
        builder.setView(layout);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();

        layout.findViewById(R.id.close_button).setOnClickListener(v -> dialog.dismiss());

        layout.findViewById(R.id.submit_button).setOnClickListener(v -> {
            dialog.dismiss();
            showLogIn("");
        });

        dialog.show();
    }

    private void showFragment(Fragment fragment, boolean addToBackStack) {
        // A fragment of the same class as the current one is ignored, so pressing register twice
        // commits only one transaction and leaves currentFragment unchanged.
        if (!isCurrentFragment(fragment)) {
            currentFragment = fragment;
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The tag is the simple class name, which findOrCreateMainLoginFragment uses to find
            // and reuse the main login fragment.
            transaction.replace(R.id.content_frame, fragment, fragment.getClass().getSimpleName());
            if(addToBackStack) transaction.addToBackStack((String) null);
            transaction.commit();
        }
    }

    private boolean isCurrentFragment(Fragment fragment) {
        // Compares classes, not instances; with no current fragment the answer is false.
        return currentFragment != null && fragment.getClass().equals(currentFragment.getClass());
    }

    /**
     * Email login and Facebook screens return to main login. A BackManager fragment returns there
     * only when its onBackPressed gives true, and otherwise nothing happens. Anything else,
     * including no fragment, finishes as cancelled. The LogInFragment and FacebookFragment checks
     * run before the BackManager check, so those two fragments are never asked.
     */
    private void handleBack() {
        if (null == currentFragment) {
            finishWithResult(Activity.RESULT_CANCELED, null);
        } else if (currentFragment instanceof LogInFragment) {
            showMainLogin();
        } else if (currentFragment instanceof FacebookFragment) {
            showMainLogin();
        } else if (currentFragment instanceof BackManager) {
            if (((BackManager) currentFragment).onBackPressed()) {
                showMainLogin();
            }
        } else {
            finishWithResult(Activity.RESULT_CANCELED, null);
        }
    }

    @Override public void onLogInClicked(String email) {
        showLogIn(email);
    }

    @Override
    public void onBackButtonPressed() {
        handleBack();
    }

    @Override public void onRegisterClicked(String email) {
        // When either the remote closing flag or the local test preference is on, registration
        // opens a web page instead of the in-app form.
        if ((remoteConstantsRepository.isFirstStageClosing() || isFirstStageTestEnabled()))
            openWebsite();
        else
            showRegister(email);
    }

    @Override public void onFacebookButtonClick() {
        String pageName = "access::access facebook::access facebook::access facebook";
        // Tracked before the branch, so both the closing dialog path and the real login are
        // recorded.
        Xiti.trackPage(pageName);

        if ((remoteConstantsRepository.isFirstStageClosing() || isFirstStageTestEnabled())) {
            showFacebookCloseDialog();
        } else {
            loginProgress.setVisibility(View.VISIBLE);
            // The callback is registered before the login request, so the manager exists when
            // onActivityResult forwards the SDK's result. The profile and email read permissions
            // are requested.
            registerFacebookCallback();
            Collection<String> permissions = new ArrayList<>();
            permissions.add("public_profile");
            permissions.add("email");
            LoginManager.getInstance().logInWithReadPermissions(this, permissions);
        }
    }

    private void showMainLogin() {
        MainLoginFragment fragment = findOrCreateMainLoginFragment();
        if (fragment != null) {
            // The callback is set every time, including on a reused instance. The main login is
            // not added to the back stack.
            fragment.setCallback(this);
            showFragment(fragment, false);
        }
    }

    private MainLoginFragment findOrCreateMainLoginFragment() {
        MainLoginFragment fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Finds the fragment by the tag that showFragment gave it; if none is there, a new one is
        // made, so the result is never null.
        if (fragmentManager.findFragmentByTag(MainLoginFragment.class.getSimpleName()) != null) {
            fragment = (MainLoginFragment) fragmentManager.findFragmentByTag(MainLoginFragment.class.getSimpleName());
        }else {
            fragment = new MainLoginFragment();
        }
        return fragment;
    }

    private void initSmartLock() {
        smartLockPresenter = new GoogleSmartLockPresenter(this, new TrackingAgent(new ExceptionTrackingImpl()));
        // The callback is set before retrieval starts, so a failure reaches onSmartLockFailed; a
        // read that needs the user's choice comes back with request code 131.
        smartLockPresenter.setCallback(this);
        smartLockPresenter.tryRetrieveCredentials();
    }

    private void registerFacebookCallback() {
        // Each attempt replaces the previous manager, and the wrapper gets this activity as its
        // callback for success, error and cancel.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new VibboFacebookCallbackWrapper(this));
    }

    @Override public void onLoginStarted() {
        loginProgress.setVisibility(View.VISIBLE);
    }

    @Override public void onSuccess2(LoginResult loginResult) {
        // The access token string is handed to the Facebook screen. It goes on the back stack, and
        // handleBack leads from there to main login.
        facebookFragment = FacebookFragment.newInstance(loginResult.getAccessToken().getToken());
        facebookFragment.setListener(this);

        hideLoginProgress();
        showFragment(facebookFragment, true);
    }

    @Override public void onError(FacebookException error) {
        trackEvent(error.toString());
        // The progress view is hidden before the dialog, whose title depends on the error message.
        hideLoginProgress();
        showFacebookError(error);
    }

    @Override public void onCancel() {
        trackEvent("facebook_canceled");
        hideLoginProgress();
    }

    @Override public void showErrorMessage(String emailError) {
        // A null message shows no toast, but the screen still goes back to main login.
        if (emailError != null) {
            Toast.makeText(this, emailError, Toast.LENGTH_SHORT).show();
        }
        showMainLogin();
    }

    @Override public void onUserAuthenticated(String imgUrl) {
        // Finishes with no data intent, so unlike finishWithUser there is no messaging login,
        // tracking or welcome toast.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override public void onInvalidCredential(String email) {
        // Goes back to email login with the rejected email filled in.
        showLogIn(email);
    }

    @Override public void onRegister(String nocossEmail, String password, String username, String imageUrl) {
        // Records the new-account event and page, then logs into messaging before finishing with
        // the user's data.
        AppsFlyerTracker.trackSimpleEvent(getApplicationContext(), "New_account");
        String pageName = "signup::signup success::signup success email::signup success";
        Xiti.trackPage(pageName);
        loginToMessaging();
        finishWithUser(nocossEmail, password, username, imageUrl);
    }

    @Override public void onUserDataLoaded(String nocossEmail, String password, String username, String imageUrl) {
        // Login success runs the same messaging and finish steps as registration, but records only
        // a page.
        String pageName = "login::login success::login success email::login success";
        Xiti.trackPage(pageName);
        loginToMessaging();
        finishWithUser(nocossEmail, password, username, imageUrl);
    }

    private void hideLoginProgress() {
        loginProgress.setVisibility(View.GONE);
    }

    private void loginToMessaging() {
        comCenterObjectLocator.provideInitializeMessaging().login();
    }

    private void showSmartLockErrorDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(getString(R.string.google_smartlock_error_login_message));
        dialogBuilder.setTitle(getString(R.string.google_smartlock_error_login_title));
        dialogBuilder.setPositiveButton(getString(R.string.google_smartlock_error_login_positive_action), (dialog, which) -> {
            // Retrying starts a new read, which can end in this same dialog again through
            // onActivityResult.
            smartLockPresenter.tryRetrieveCredentials();
            dialog.cancel();
        });
        dialogBuilder.setNegativeButton(getString(R.string.google_smartlock_error_login_negative_action), (dialog, which) -> dialog.cancel());
        dialogBuilder.show();
    }

    private void showFacebookError(FacebookException exception) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(getString(R.string.facebook_error_login_message));
        dialogBuilder.setTitle(getFacebookErrorTitle(exception));
        dialogBuilder.setPositiveButton(getString(R.string.facebook_error_login_positive_action), (dialog, which) -> {
            // Retrying reruns the whole button path, including the closing check and a new
            // CallbackManager.
            onFacebookButtonClick();
            dialog.cancel();
        });
        dialogBuilder.setNegativeButton(getString(R.string.facebook_error_login_negative_action), (dialog, which) -> dialog.cancel());
        dialogBuilder.show();
    }

    private String getFacebookErrorTitle(FacebookException exception) {
        // Only an exact match on the message gets the no-connection title; any other message,
        // including null, gets the general title.
        if("net::ERR_INTERNET_DISCONNECTED".equals(exception.getMessage())) {
            return getString(R.string.facebook_error_login_title_not_conection);
        } else {
            return getString(R.string.facebook_error_login_title);
        }
    }

    /**
     * Protected, so a subclass can give different values to the onCreate check.
     */
    protected String getAppKey() {
        return SgmApplication.androidId;
    }

    protected String getRegistrationId() {
        final String PREFERENCIAS_USUARIO_CONTACTO = "preferenciasUsuarioContacto";
        final String PROPIEDAD_REGISTRATION_ID = "registrationId";

        SharedPreferences prefs =
                getSharedPreferences(PREFERENCIAS_USUARIO_CONTACTO, Context.MODE_PRIVATE);
        // Returns "" when the key has never been stored in that private preference file.
        return prefs.getString(PROPIEDAD_REGISTRATION_ID, "");
    }
    private void openWebsite() {
        try {
            String url = "https://news.example/";
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // With no app to handle the view intent, the exception is caught and printed, and the
            // user stays on this screen.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private boolean isFirstStageTestEnabled() {
        // A local preference that forces the closing behaviour and defaults to false; its key
        // comes from a string resource.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_title_test_ff_first_stage), false);
    }

    private boolean isTablet() {
        // A boolean resource, which can differ per device configuration, decides whether the
        // device counts as a tablet.
        return getResources().getBoolean(R.bool.isTablet);
    }

    private void trackEvent(String eventName){
    }

}
