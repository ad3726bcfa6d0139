/*
 * Runs a three-step email sign-up (name, then email, then password) inside one layout, showing one
 * input at a time and moving between steps as each input passes its check. The fragment itself
 * checks name length and empty fields. Email checking and the register request go to a
 * RegisterPresenter, which answers through RegisterViewInterface callbacks such as onEmailValid,
 * onRegisterSuccess and onRegisterError. currentStep is the shared state that the next button,
 * toolbar navigation, back handling and analytics all branch on, and onViewCreated must set it
 * before any of them run. Results leave through an OnRegisterInteractionListener, which falls back
 * to a do-nothing instance when none is set.
 */
package com.pelvoria.segundamano.user.views.fragments;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.views.activities.BackManager;
import com.pelvoria.segundamano.utils.EditTextUtils;
import com.pelvoria.segundamano.utils.Utilidades;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.oblera.domain.privateuser.PrivateUser;
import com.renvivan.segundamano.user.MailsPresenterInterface;
import com.renvivan.segundamano.user.PrivateUserAgentFactory;
import com.renvivan.segundamano.user.RegisterPresenter;
import com.renvivan.segundamano.user.RegisterViewInterface;
import com.renvivan.segundamano.user.User;
import com.renvivan.segundamano.user.UserAPI;
import com.renvivan.segundamano.user.UserInteractor;

import io.fabric.sdk.android.Fabric;

import java.util.Map;

public class RegisterNewUserFragment extends BaseLoginFragment implements BackManager, MailsPresenterInterface, RegisterViewInterface {

    /**
     * Null until onViewCreated sets NAME; every step change writes it, and next, back and Facebook
     * tracking all read it.
     */
    private RegisterStep currentStep;

    /**
     * Created in onCreate, attached to this view only between onStart and onStop, and set to null
     * in onDestroy.
     */
    private RegisterPresenter presenter;

    /**
     * Bound fields are package-private so the generated binder in this package can assign them;
     * unbind sets each one back to null.
     */
    @Bind(R.id.done)
    Button done;

    @Bind(R.id.facebook_button_login)
    View facebookButtonLogin;

    @Bind(R.id.loading)
    View loading;

    @Bind(R.id.next)
    Button next;

    @Bind(R.id.register_email)
    AutoCompleteTextView registerEmail;

    @Bind(R.id.register_email_parent)
    TextInputLayout registerEmailParent;

    @Bind(R.id.register_form)
    View registerForm;

    @Bind(R.id.register_name)
    TextInputLayout registerName;

    @Bind(R.id.register_password)
    TextInputLayout registerPassword;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Null object that ignores every callback, so calls on listener need no null check while no
     * real listener is set.
     */
    private final OnRegisterInteractionListener nullListener = new OnRegisterInteractionListener.NullView();

    /**
     * onStop resets this to nullListener, so after each restart the host must call
     * setInteractionListener again to keep receiving events.
     */
    private OnRegisterInteractionListener listener = nullListener;

    /**
     * Tracks the Facebook button's enabled state. onMenuDoneClicked ignores the done item while
     * this is false, and onPrepareOptionsMenu copies it onto that item.
     */
    private boolean menuEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The two interactors differ only in base URL: the first serves the email check and the
        // second the registration, and RegisterPresenter takes them in that order.
        UserInteractor userInteractorMailChecker = new UserInteractor(UserAPI.create(Constants.MAIL_CHECK_BASE_URL + Constants.USER_API_PATH), User.getInstance(getActivity()), new PrivateUserAgentFactory(Constants.USER_AGENT_NAME));
        UserInteractor userInteractor = new UserInteractor(UserAPI.create(Constants.REGISTER_BASE_URL + Constants.USER_API_PATH), User.getInstance(getActivity()), new PrivateUserAgentFactory(Constants.USER_AGENT_NAME));
        presenter = new RegisterPresenter(userInteractorMailChecker, userInteractor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding has to come before setupListeners, which dereferences the bound views.
        ButterKnife.bind(this, view);

        setupListeners();

        // Prefills the email field with the optional "email" argument, so a caller can carry an
        // address into the sign-up.
        String email = getEmailArgument();
        if (registerEmailParent != null && registerEmailParent.getEditText() != null) {
            registerEmailParent.getEditText().setText(email);
        }
        // Always starts at the name step; savedInstanceState is not consulted.
        currentStep = RegisterStep.NAME;
    }

    /**
     * Returns null when there are no arguments or no "email" key.
     */
    private String getEmailArgument() {
        Bundle bundle = getArguments();
        return bundle != null ? bundle.getString("email", null) : null;
    }

    /**
     * Puts the screen into name-step mode: close icon on the toolbar, keyboard on the name field,
     * and each field's keyboard action routed to that field's own submit method.
     */
    private void setupListeners() {
        setCloseNavigation();
        facebookButtonLogin.setOnClickListener(this::onFacebookClick);

        Utilidades.KeyboardShow(getActivity(), registerName);

        if(registerName.getEditText() != null) {
            registerName.getEditText().setOnEditorActionListener(this::onNameEditorAction);
        }
        if(registerEmailParent.getEditText() != null) {
            registerEmailParent.getEditText().setOnEditorActionListener(this::onMailEditorAction);
        }

        if(registerPassword.getEditText() != null) {
            registerPassword.getEditText().setOnEditorActionListener(this::onPasswordEditorAction);
        }

        // The done menu item hands the current email text to the listener instead of registering;
        // see onMenuDoneClicked.
        toolbar.inflateMenu(R.menu.menu_done);

        toolbar.setOnMenuItemClickListener(this::onMenuDoneClicked);

        Xiti.trackPage("signup::signup_name_step::signup_name_step");
    }

    /**
     * Notifies the host first, then records which step the user left from.
     */
    private void onFacebookClick(View view) {
        if(listener != null) {
            listener.onFacebookButtonClicked();
            trackAwaySocial();
        }
    }

    /**
     * isSuccessCode comes from the base class and decides which keyboard actions count as a
     * submit. Returning true consumes the action; any other action returns false and is left to
     * the default handling.
     */
    boolean onNameEditorAction(TextView v, int actionId, KeyEvent event) {
        if (isSuccessCode(actionId)) {
            submitName();
            return true;
        }
        return false;
    }

    boolean onMailEditorAction(TextView v, int actionId, KeyEvent event) {
        if (isSuccessCode(actionId)) {
            submitEmail();
            return true;
        }

        return false;
    }

    private boolean onPasswordEditorAction(TextView v, int actionId, KeyEvent event) {
        if (isSuccessCode(actionId)) {
            submitPassword();
            return true;
        }

        return false;
    }

    /**
     * Always returns true, so the click is consumed even when it is ignored because menuEnabled is
     * false or the item is not action_done.
     */
    private boolean onMenuDoneClicked(MenuItem menuItem) {
        if (menuEnabled && menuItem.getItemId() == R.id.action_done) {
            String email = getLayoutText(registerEmailParent);
            listener.onEmailSubmitted(email);
        }
        return true;
    }

    private void trackAwaySocial() {
        switch (currentStep) {
            case NAME:
                Xiti.trackPage("signup::signup_name_step::away_social::signup_name_step_away_social");
                break;
            case MAIL:
                Xiti.trackPage("signup::signup_email_step::away_social::signup_email_step_away_social");
                break;
            case PASSWORD:
                Xiti.trackPage("signup::signup_pwd_step::away_social::signup_pwd_step_away_social");
                break;
        }
    }

    /**
     * next and done are hooked up by the generated binder, which calls these two methods.
     */
    @OnClick(R.id.next)
    public void onButtonNextClick() {
        onNextStep();
    }

    @OnClick(R.id.done)
    public void onButtonDoneClick() {
        submitPassword();
    }

    /**
     * Disables Facebook and the done menu first. Only showFieldAndFocus turns them back on, when a
     * step passes, so a failed check leaves them off. PASSWORD has no case here because the done
     * button, not next, submits that step.
     */
    private void onNextStep() {
        disableFacebookButton();
        switch (currentStep) {
            case NAME:
                submitName();
                break;
            case MAIL:
                submitEmail();
                break;
        }
    }

    /**
     * Registers only when the password is non-empty. The keyboard is hidden after register() even
     * if register() returned without sending anything.
     */
    private void submitPassword() {
        if (!EditTextUtils.isEmpty(registerPassword)) {
            register();
            Utilidades.KeyboardHide(getActivity(), registerPassword.getWindowToken());
        } else {
            Xiti.trackPage("signup::signup_pwd_step::error::signup_pwd_step_error");
            showErrorResource(registerPassword, R.string.register_error_password_empty);
            trackPasswordError("password_empty");
        }
    }


    /**
     * Advances to the email step when the name has at least two characters: "A" is rejected as too
     * short, while "Al" passes. The back arrow replaces the close icon, so from this point toolbar
     * navigation steps back instead of leaving.
     */
    private void submitName() {
        if (!EditTextUtils.isEmpty(registerName)) {
            String name = getLayoutText(registerName);
            if (!TextUtils.isEmpty(name)) {
                if (name.length() >= 2) {
                    setBackNavigation();
                    currentStep = RegisterStep.MAIL;
                    Xiti.trackPage("signup::signup_email_step::signup_email_step");
                    hideView(registerName);
                    showFieldAndFocus(registerEmailParent);
                } else {
                    Xiti.trackPage("signup::signup_name_step::error::signup_name_step_error");
                    trackNameError("name_too_short");
                    showErrorResource(registerName, R.string.register_error_name_too_short);
                }
            }
        } else {
            trackNameError("name_empty");
            Xiti.trackPage("signup::signup_name_step::error::signup_name_step_error");
            showErrorResource(registerName, R.string.register_error_name_empty);
        }
    }

    /**
     * Logs a failed email sign-up to Answers only when Fabric.j() returns true. The attribute key
     * names the field that failed; the email and password variants below follow the same pattern.
     */
    private void trackNameError(String event) {
        if(Fabric.j()) {
            SignUpEvent signUpEvent = new SignUpEvent().
                    putMethod("email_register").putSuccess(false);
            signUpEvent.putCustomAttribute("name_error", event);
            Answers.getInstance().logSignUp(signUpEvent);
        }
    }

    /**
     * On the first step the navigation icon is a close button that leaves the whole flow.
     */
    private void setCloseNavigation() {
        toolbar.setNavigationIcon(R.drawable.ic_close_dark);
        toolbar.setNavigationOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View view) {
        Utilidades.KeyboardHide(getActivity(), toolbar.getWindowToken());
        Xiti.trackPage("signup::signup_name_step::away_x::signup_name_step_away_x");
        listener.onBackButtonClicked();
    }

    /**
     * Used from the email step onward; a tap goes through handleBack, the same method BackManager
     * callers use.
     */
    private void setBackNavigation() {
        toolbar.setNavigationIcon(R.drawable.ic_back_dark);
        toolbar.setNavigationOnClickListener(this::onBackNavigationClick);
    }

    private void onBackNavigationClick(View view) {
        handleBack();
    }

    /**
     * Shows the previous step's field again. For both target steps it resets the buttons so next
     * is visible and done is hidden. Going from MAIL to NAME brings back the close icon, while
     * going from PASSWORD to MAIL keeps the back arrow.
     */
    private void goBackStep() {
        switch (currentStep) {
            case NAME:
                listener.onBackButtonClicked();
                break;

            case MAIL:
                setCloseNavigation();
                hideView(registerEmailParent);
                hideView(registerPassword);
                showField(registerName);
                currentStep = RegisterStep.NAME;
                break;

            case PASSWORD:
                setBackNavigation();
                currentStep = RegisterStep.MAIL;
                hideView(registerPassword);
                hideView(registerName);
                showField(registerEmailParent);
                break;
        }

        setViewState(done, false, View.GONE);
        setViewState(next, true, View.VISIBLE);
    }

    /**
     * A non-empty email goes to the presenter for checking. This method does not change
     * currentStep; the move to the password step happens in onEmailValid.
     */
    private void submitEmail() {
        if (!EditTextUtils.isEmpty(registerEmailParent)) {
            setBackNavigation();
            presenter.checkEmail(getLayoutText(registerEmailParent));
        } else {
            Xiti.trackPage("signup::signup_email_step::error::signup_email_step_error");
            showErrorResource(registerEmailParent, R.string.register_error_empty_email);
            trackEmailError("email_empty");
        }
    }

    private void trackEmailError(String errorType) {
        if(Fabric.j()) {
            SignUpEvent signUpEvent = new SignUpEvent().
                    putMethod("email_register").putSuccess(false);
            signUpEvent.putCustomAttribute("email_error", errorType);
            Answers.getInstance().logSignUp(signUpEvent);
        }
    }

    private void trackPasswordError(String errorType) {
        if(Fabric.j()) {
            SignUpEvent signUpEvent = new SignUpEvent().
                    putMethod("email_register").putSuccess(false);
            signUpEvent.putCustomAttribute("password_error", errorType);
            Answers.getInstance().logSignUp(signUpEvent);
        }
    }

    /**
     * Checks all three fields again, then returns without sending anything when the application
     * key or registration id from the base class is empty.
     */
    private void register() {
        if (!EditTextUtils.isEmpty(registerName) && !EditTextUtils.isEmpty(registerEmailParent) && !EditTextUtils.isEmpty(registerPassword)) {
            String name = getLayoutText(registerName);
            String email = getLayoutText(registerEmailParent);
            String password = getLayoutText(registerPassword);

            if(TextUtils.isEmpty(getApplicationKey()) || TextUtils.isEmpty(getRegistrationId())) {
                return;
            }
            presenter.register(name, email, password, getRegistrationId(), getApplicationKey(), "53");

        }
    }

    /**
     * showField, hideField and showFieldAndFocus all clear the field's error, so a field comes
     * back without its earlier message. Only showFieldAndFocus also re-enables Facebook and opens
     * the keyboard.
     */
    private void showField(TextInputLayout textInputLayout) {
        setViewState(textInputLayout, true, View.VISIBLE);
        textInputLayout.setError(null);
        if(textInputLayout.getEditText() != null) {
            textInputLayout.getEditText().requestFocus();
        }
    }

    private void hideField(TextInputLayout textInputLayout) {
        textInputLayout.setError(null);
        setViewState(textInputLayout, false, View.GONE);
    }

    private void showFieldAndFocus(TextInputLayout textInputLayout) {
        enableFacebookButton();
        setViewState(textInputLayout, true, View.VISIBLE);
        textInputLayout.setError(null);
        if(textInputLayout.getEditText() != null) {
            textInputLayout.getEditText().requestFocus();
        }
        Utilidades.KeyboardShow(getActivity(), textInputLayout);
    }

    private void hideView(View view) {
        setViewState(view, false, View.GONE);
    }

    private void setViewState(View view, boolean enabled, int visibility) {
        view.setEnabled(enabled);
        view.setVisibility(visibility);
    }

    /**
     * The presenter is attached only while the fragment is started. registerEmail is hidden on
     * each start, and the email step reads its text through registerEmailParent.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(presenter != null) {
            presenter.attachView(this);
        }
        hideView(registerEmail);
    }

    @Override
    public void onStop() {
        listener = nullListener;
        if(presenter != null) {
            presenter.detachView();
        }
        super.onStop();
    }

    /**
     * After this, listener is null rather than nullListener, which is why onFacebookClick and
     * onRegisterSuccess check it for null.
     */
    @Override
    public void onDestroy() {
        presenter = null;
        listener = null;
        ButterKnife.unbind(this);
        presenter = null;
        super.onDestroy();
    }

    public void setInteractionListener(OnRegisterInteractionListener listener) {
        this.listener = listener == null ? nullListener : listener;
    }

    /**
     * Passes the typed password along with the returned user's email, name and picture. If the
     * password field is empty, the listener is not called, but the success event is still logged.
     */
    @Override
    public void onRegisterSuccess(PrivateUser user) {
        if(!EditTextUtils.isEmpty(registerPassword) && listener != null) {
            listener.onUserRegistered(user.getEmail(), getLayoutText(registerPassword), user.getName(), user.getPictureUrl());
        }
        if(Fabric.j()) {
            SignUpEvent signUpEvent = new SignUpEvent().putMethod("email_register").putSuccess(true);
            Answers.getInstance().logSignUp(signUpEvent);
        }
    }

    /**
     * Calls switchViews with its arguments in the opposite order to showRegisterLoading. A null
     * map gets only the page hit.
     */
    @Override
    public void onRegisterError(Map<String, String> errors) {
        switchViews(loading, registerForm);
        Xiti.trackPage("signup::signup_error::email::signup_error_email");
        if(errors != null) {
            showFieldErrors(errors);
            trackServerErrors(errors);
        }
    }

    /**
     * Keys other than email, password and name are ignored. Name and email errors both set
     * currentStep, so when both are present the step ends at whichever key the map iterates last.
     */
    private void showFieldErrors(Map<String, String> errors) {
        for (String key : errors.keySet()) {
            switch (key) {
                case "email": showEmailError(errors);
                    break;
                case "password": showPasswordError(errors);
                    break;
                case "name": showNameError(errors);
                    break;
            }
        }
    }

    /**
     * Jumps back to the name step; unlike showEmailError, it leaves next and done as they were.
     */
    private void showNameError(Map<String, String> errors) {
        clearError(registerPassword);
        hideField(registerPassword);
        showField(registerName);
        currentStep = RegisterStep.NAME;
        showError(registerName, errors.get("name"));
    }

    private void showEmailError(Map<String, String> errors) {
        Xiti.trackPage("signup::signup_email_step::error::signup_email_step_error");
        clearError(registerPassword);
        hideField(registerPassword);
        showField(registerEmailParent);
        currentStep = RegisterStep.MAIL;
        setViewState(next, true, View.VISIBLE);
        setViewState(done, false, View.GONE);
        showError(registerEmailParent, errors.get("email"));
    }

    private void showPasswordError(Map<String, String> errors) {
        Xiti.trackPage("signup::signup_pwd_step::error::signup_pwd_step_error");
        showError(registerPassword, errors.get("password"));
    }

    /**
     * Sends both email and password messages to Xiti, either of which may be null; only the
     * non-null ones become Answers attributes.
     */
    private void trackServerErrors(Map<String, String> errors) {
        Xiti.trackPage("signup::signup_pwd_step::error::signup_pwd_step_error");
        Xiti.trackSignupError(errors.get("email"),errors.get("password"));

        if(Fabric.j()) {
            SignUpEvent signUpEvent = new SignUpEvent().
                    putMethod("email_register").putSuccess(false);
            if(errors.get("email") != null) {
                signUpEvent.putCustomAttribute("email_error", errors.get("email"));
            }
            if(errors.get("password") != null) {
                signUpEvent.putCustomAttribute("password_error", errors.get("password"));
            }
            Answers.getInstance().logSignUp(signUpEvent);
        }
    }

    /**
     * Connection and unexpected failures are both logged under the email_error attribute, but only
     * this path calls restoreViews before the toast.
     */
    @Override
    public void onConnectionError() {
        restoreViews(registerForm, loading);
        if(Fabric.j()) {
            SignUpEvent signUpEvent = new SignUpEvent().
                    putMethod("email_register").putSuccess(false);
            signUpEvent.putCustomAttribute("email_error","connection_error");
            Answers.getInstance().logSignUp(signUpEvent);
        }
        Toast.makeText(getActivity(), R.string.register_error_connection, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUnexpectedError() {
        if(Fabric.j()) {
            SignUpEvent signUpEvent = new SignUpEvent().
                    putMethod("email_register").putSuccess(false);
            signUpEvent.putCustomAttribute("email_error","unexpected");
            Answers.getInstance().logSignUp(signUpEvent);
        }
        Toast.makeText(getActivity(), R.string.register_error_panic, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showRegisterLoading() {
        disableFacebookButton();
        switchViews(registerForm, loading);
    }

    @Override
    public void hideRegisterLoading() {

    }

    /**
     * The Facebook button and the done menu item always change together through menuEnabled.
     */
    private void enableFacebookButton() {
        facebookButtonLogin.setEnabled(true);
        menuEnabled = true;
    }

    private void disableFacebookButton() {
        facebookButtonLogin.setEnabled(false);
        menuEnabled = false;
    }

    /**
     * Copies menuEnabled onto the done item each time the menu is prepared.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.action_done).setEnabled(menuEnabled);
    }

    /**
     * Returns to the email field with an invalid-email error and clears any password field and its
     * error. currentStep is not changed here.
     */
    @Override
    public void showInvalidEmail() {
        restoreViews(registerForm, loading);
        hideField(registerPassword);
        showField(registerEmailParent);
        showErrorResource(registerEmailParent, R.string.register_error_mail_email_invalid);
        Xiti.trackPage("signup::signup_email_step::error::signup_email_step_error");
        trackEmailError("invalid_email");
    }

    @Override
    public void showCheckingEmail() {
        switchViews(registerForm, loading);
    }

    /**
     * Does nothing if the email layout or its edit text is gone. Otherwise it writes the given
     * email into the field, moves to PASSWORD and swaps next for done.
     */
    @Override
    public void onEmailValid(String email) {
        if(registerEmailParent != null && registerEmailParent.getEditText() != null) {
            Xiti.trackPage("signup::signup_pwd_step::signup_pwd_step");
            registerEmailParent.getEditText().setText(email);
            currentStep = RegisterStep.PASSWORD;
            hideView(registerEmailParent);
            showFieldAndFocus(registerPassword);
            setViewState(next, false, View.GONE);
            setViewState(done, true, View.VISIBLE);
        }
    }

    /**
     * At NAME it returns true and changes nothing; from a later step it goes back one step and
     * returns false.
     */
    @Override
    public boolean handleBack() {
        if(currentStep == RegisterStep.NAME) {
            return true;
        }

        goBackStep();

        return false;
    }

    @Override
    public void hideLoading() {
        restoreViews(registerForm, loading);
    }

    @Override
    public void showLoading() {
        switchViews(registerForm, loading);
    }

    /**
     * Order matches the screen flow; goBackStep moves one step toward NAME.
     */
    enum RegisterStep {
        NAME, MAIL, PASSWORD
    }

    /**
     * Callbacks to the host, plus the back and Facebook callbacks this interface inherits.
     */
    public interface OnRegisterInteractionListener extends BackButtonCallback, FacebookButtonCallback {

        void onUserRegistered(String email, String password, String name, String pictureUrl);

        void onEmailSubmitted(String email);

        /**
         * Do-nothing implementation, used as the fragment's default and reset listener.
         */
        class NullView implements OnRegisterInteractionListener {

            @Override
            public void onFacebookButtonClicked() {}

            @Override
            public void onEmailSubmitted(String email) {}

            @Override
            public void onUserRegistered(String email, String password, String name, String pictureUrl) {}

            @Override
            public void onBackButtonClicked() {}

        }
    }
}
