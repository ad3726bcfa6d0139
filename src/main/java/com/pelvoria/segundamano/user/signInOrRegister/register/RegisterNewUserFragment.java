/*
 * Drives a sign-up form that shows one input at a time and moves through the RegisterStep order:
 * name, email, password, then terms and conditions. onCreate builds a RegisterPresenter, onStart
 * attaches this fragment as its view and onStop detaches it, so presenter callbacks reach the
 * fragment only between those two calls. The view fields are bound in onViewCreated and must exist
 * before any step logic runs. Name and password are checked locally, while the email step waits
 * for the presenter's check and continues in onEmailValidated or onEmailNotValid. Done submits
 * everything through the presenter, a success hands the credentials to the interaction listener,
 * and server field errors send the form back to the matching step.
 */
package com.pelvoria.segundamano.user.signInOrRegister.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.tracking.TrackingAgent;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.signInOrRegister.BackButtonCallback;
import com.pelvoria.segundamano.user.signInOrRegister.BackManager;
import com.pelvoria.segundamano.user.signInOrRegister.BaseLoginFragment;
import com.pelvoria.segundamano.user.signInOrRegister.MailsPresenterViewInterface;
import com.pelvoria.segundamano.utils.EditTextUtils;
import com.pelvoria.segundamano.utils.NullView;
import com.pelvoria.segundamano.utils.Utilidades;
import com.google.android.material.textfield.TextInputLayout;
import com.oblera.domain.privateuser.PrivateUser;
import com.renvivan.vibbo.user.auth.AuthObjectLocator;
import com.renvivan.vibbo.user.auth.UserInteractor;

import java.util.Map;

public class RegisterNewUserFragment extends BaseLoginFragment implements RegisterViewInterface, MailsPresenterViewInterface, BackManager {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.registerForm)
    View registerForm;
    @Bind(R.id.register_name)
    TextInputLayout registerName;
    @Bind(R.id.register_email_parent)
    TextInputLayout registerEmailParent;
    @Bind(R.id.register_email)
    AutoCompleteTextView registerEmail;
    @Bind(R.id.register_password)
    TextInputLayout registerPassword;
    @Bind(R.id.terms_and_conditions_layout)
    View termsAndConditionsLayout;
    @Bind(R.id.terms_and_conditions_checkbox)
    AppCompatCheckBox termsAndConditionsCheckBox;
    @Bind(R.id.terms_and_conditions_textview)
    TextView termsAndConditionsTextView;
    @Bind(R.id.loading)
    View loading;
    @Bind(R.id.register_next)
    Button next;
    @Bind(R.id.register_done)
    Button done;

    private RegisterPresenter presenter;
    private final OnRegisterInteractionListener nullListener = NullView.createFor(OnRegisterInteractionListener.class);
    private OnRegisterInteractionListener listener = nullListener;
    /**
     * Current screen of the flow. It is null until onViewCreated sets NAME, and the switches in
     * submitCurrentStep, goToPreviousStep and onBackPressed read it.
     */
    private RegisterStep step;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_new_user, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields must be bound before setupListeners, which reads several of them right away.
        ButterKnife.bind(this, view);
        setupListeners();

        String prefilledEmail = getPrefilledEmail();
        // The email argument is copied only when the email layout has an edit text and the value
        // is non-empty.
        if (registerEmailParent != null && registerEmailParent.getEditText() != null) {
            if (prefilledEmail != null && !prefilledEmail.isEmpty()) {
                registerEmailParent.getEditText().setText(prefilledEmail);
            }
        }
        // Using setStep instead of assigning step also tracks the name-step page.
        setStep(RegisterStep.NAME);
    }

    /**
     * Returns the email argument, or null when the fragment has no arguments or no email key.
     */
    private String getPrefilledEmail() {
        String prefilledEmail = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            prefilledEmail = bundle.getString("email", null);
        }
        return prefilledEmail;
    }

    private void disableDoneButton() {
        done.setEnabled(false);
    }

    private void enableDoneButton() {
        done.setEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() supplies the application context here, and the presenter must exist before
        // onStart attaches this view to it.
        AuthObjectLocator authObjectLocator = new AuthObjectLocator(getActivity().getApplicationContext(), Constants.apiGatewayUrl);
        UserInteractor userInteractor = authObjectLocator.getUserInteractor(Constants.apiUrl + Constants.pathPrefix, Constants.userApiUrl);
        presenter = new RegisterPresenter(userInteractor, new TrackingAgent(new ExceptionTrackingImpl()));
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.attachView(this);
        }
        setupEmailAutoComplete(registerEmail);
    }

    @Override
    public void onStop() {
        listener = nullListener;
        if (presenter != null) {
            // Detaching gives the presenter a null view and clears its subscriptions, so results
            // of pending requests are not delivered here.
            presenter.detachView();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        presenter = null;
        listener = null;
        ButterKnife.unbind(this);
        presenter = null;
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // At the first step nothing changes and true is returned; from any later step the form
        // moves back one screen and false is returned.
        if (step == RegisterStep.NAME) {
            return true;
        }
        goToPreviousStep();
        return false;
    }

    @OnClick(R.id.terms_and_conditions_checkbox)
    void termsAndConditionsCheckBoxClick() {
        // isChecked already holds the new state when the click arrives. Checking the box tracks
        // the check-in label and enables done; unchecking tracks check-out and disables it.
        String trackingLabel = termsAndConditionsCheckBox.isChecked() ? "signup check in" : "signup check out";
        Xiti.trackAction("240", trackingLabel);
        done.setEnabled(termsAndConditionsCheckBox.isChecked());
    }

    @OnClick(R.id.register_next)
    public void onButtonNextClick() {
        submitCurrentStep();
    }

    @OnClick(R.id.register_done)
    public void onButtonDoneClick() {
        onDoneClicked();
    }

    private void onDoneClicked() {
        Utilidades.KeyboardHide(getActivity(), registerPassword.getWindowToken());
        submitRegistration();
    }

    /**
     * Done path: the keyboard is hidden first, then this runs. It reaches the presenter only when
     * all three fields are non-empty and getAppName is non-empty; otherwise the tap has no visible
     * effect.
     */
    private void submitRegistration() {
        // Emptiness of the email is checked on the auto-complete view, but its value is read from
        // the parent layout.
        if (!EditTextUtils.isEmpty(registerName) && !EditTextUtils.isEmpty(registerEmail) && !EditTextUtils.isEmpty(registerPassword)) {
            String name = getLayoutText(registerName);
            String email = getLayoutText(registerEmailParent);
            String password = getLayoutText(registerPassword);

            if (!TextUtils.isEmpty(getAppName())) {
                // The current checkbox state is passed as the consent flag.
                presenter.register(name, email, password, termsAndConditionsCheckBox.isChecked());
            }
        }
    }

    private void submitCurrentStep() {
        // Done is disabled first. Only later calls, such as focusFieldWithKeyboard or the
        // presenter's error callbacks, turn it back on.
        disableDoneButton();
        // TERMS_AND_CONDITIONS has no case here; that screen submits through done instead of next.
        switch (step) {
            case NAME:
                validateNameStep();
                break;
            case EMAIL:
                validateEmailStep();
                break;
            case PASSWORD:
                validatePasswordStep();
            default:
                break;
        }
    }

    private void validatePasswordStep() {
        if (!EditTextUtils.isEmpty(registerPassword)) {
            String password = getLayoutText(registerPassword);
            // The minimum length is 4. For example, "abc" has length 3 and gets the short-password
            // error with 4 in the message, while "abcd" passes.
            if (password.length() >= 4) {
                Utilidades.KeyboardHide(getActivity(), registerPassword.getWindowToken());
                hideView(registerPassword);
                termsAndConditionsLayout.setVisibility(View.VISIBLE);
                setViewState(next, false, View.GONE);
                // Done is shown but enabled only if the consent box is already ticked, for example
                // after the user stepped back from this screen and returned.
                setViewState(done, termsAndConditionsCheckBox.isChecked(), View.VISIBLE);
                setStep(RegisterStep.TERMS_AND_CONDITIONS);
            } else {
                Xiti.trackPage("signup::signup pwd step error::signup pwd step error::signup pwd step error");
                setErrorText(registerPassword, getString(R.string.register_password_short_error, String.valueOf(4)));
            }
        } else {
            Xiti.trackPage("signup::signup pwd step error::signup pwd step error::signup pwd step error");
            setErrorRes(registerPassword, R.string.register_password_empty_error);
        }
    }

    private void validateEmailStep() {
        // Only emptiness is checked here. The step does not advance until the presenter answers
        // with onEmailValidated or onEmailNotValid.
        if (!EditTextUtils.isEmpty(registerEmailParent)) {
            setBackNavigation();
            presenter.checkValidEmail(getLayoutText(registerEmailParent));
        } else {
            Xiti.trackPage("signup::signup email step error::signup email step error::signup email step error");
            setErrorRes(registerEmailParent, R.string.register_email_empty_error);
        }

    }

    private void validateNameStep() {
        if (!EditTextUtils.isEmpty(registerName)) {
            String name = getLayoutText(registerName);

            if (!TextUtils.isEmpty(name)) {
                // The minimum name length is 2. For example, "A" shows the short-name error with 2
                // in the message, and "Al" moves on to the email step.
                if (name.length() >= 2) {
                    // Once past the first step, the back arrow switches from leaving the flow to
                    // stepping back inside it.
                    setBackNavigation();
                    setStep(RegisterStep.EMAIL);
                    hideView(registerName);
                    focusFieldWithKeyboard(registerEmailParent);
                } else {
                    Xiti.trackPage("signup::signup name step error::signup name step error::signup name step error");
                    setErrorText(registerName, getString(R.string.register_name_short_error, String.valueOf(2)));
                }
            }

        } else {
            Xiti.trackPage("signup::signup name step error::signup name step error::signup name step error");
            setErrorRes(registerName, R.string.register_name_empty_error);

        }
    }

    private void setBackNavigation() {
        // Back arrow for later steps: it goes through onBackPressed, which moves one screen back.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_vibbo);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    private void setBackNavigationWithKeyboardHide() {
        // Back arrow for the first step: it hides the keyboard and leaves the flow through the
        // listener instead of stepping back.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_vibbo);
        toolbar.setNavigationOnClickListener(v -> {
            Utilidades.KeyboardHide(getActivity(), toolbar.getWindowToken());
            listener.onBackButtonPressed();
        });
    }

    private void setupListeners() {
        // The flow starts in first-step mode with the keyboard opened on the name field.
        setBackNavigationWithKeyboardHide();
        Utilidades.KeyboardShow(getActivity(), registerName);
        Utilidades.removeTextViewLinkUnderline(termsAndConditionsTextView);
        Utilidades.makeTextViewLinksClickable(termsAndConditionsTextView);

        if (registerName.getEditText() != null) {
            // A keyboard action that isAllowedCode accepts runs the same validation as next and
            // consumes the event. Returning false leaves other actions to the default handling.
            registerName.getEditText().setOnEditorActionListener((v, actionId, event) -> {
                if (isAllowedCode(actionId)) {
                    validateNameStep();
                    return true;
                }
                return false;
            });
        }

        if (registerEmailParent.getEditText() != null) {
            registerEmailParent.getEditText().setOnEditorActionListener((v, actionId, event) -> {
                if (isAllowedCode(actionId)) {
                    validateEmailStep();
                    return true;
                }
                return false;
            });
        }

        if (registerPassword.getEditText() != null) {
            registerPassword.getEditText().setOnEditorActionListener((v, actionId, event) -> {
                if (isAllowedCode(actionId)) {
                    validatePasswordStep();
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * Shows and enables the field, clears its error and focuses it, without opening the keyboard
     * or touching done.
     */
    private void focusField(TextInputLayout textInputLayout) {
        setViewState(textInputLayout, true, View.VISIBLE);
        textInputLayout.setError(null);

        if (textInputLayout.getEditText() != null) {
            textInputLayout.getEditText().requestFocus();
        }
    }

    /**
     * Does what focusField does, and also enables done and opens the keyboard; it is used when
     * advancing to a new step.
     */
    private void focusFieldWithKeyboard(TextInputLayout field) {
        enableDoneButton();
        setViewState(field, true, View.VISIBLE);
        field.setError(null);

        if (field.getEditText() != null) {
            field.getEditText().requestFocus();
        }
        Utilidades.KeyboardShow(getActivity(), field);
    }

    @Override
    public void hideLoading() {
        showAndHide(registerForm, loading);
    }

    @Override
    public void showLoading() {
        hideAndShow(registerForm, loading);
    }

    @Override
    public void onRegisterSuccess(PrivateUser user) {
        // Email, name and picture come from the returned user, and the password from the
        // still-filled field. If that field is empty, the listener is not called.
        if (!EditTextUtils.isEmpty(registerPassword)) {
            if (listener != null) {
                listener.onRegister(user.getEmail(), getLayoutText(registerPassword), user.getName(), user.getPictureUrl());
            }
        }
    }

    @Override
    public void onEmailValidated(String email) {
        // The address returned by the check replaces what was typed, then the form advances to the
        // password step. Without an edit text the step does not change.
        if (registerEmailParent != null && registerEmailParent.getEditText() != null) {
            registerEmailParent.getEditText().setText(email);
            setStep(RegisterStep.PASSWORD);
            hideView(registerEmailParent);
            focusFieldWithKeyboard(registerPassword);
        }
    }

    public void setInteractionListener(OnRegisterInteractionListener listener) {
        this.listener = (listener != null) ? listener : nullListener;
    }

    @Override
    public void onRegisterStarted() {
        disableDoneButton();
        hideAndShow(registerForm, loading);
    }

    @Override
    public void onRegisterFinished() {
        showAndHide(registerForm, loading);
    }

    @Override
    public void onConnectionError() {
        // Done is enabled again and the form is restored, so the same submission can be retried
        // after the toast.
        enableDoneButton();
        showAndHide(registerForm, loading);
        Toast.makeText(getActivity(), R.string.connection_down_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUnexpectedError() {
        enableDoneButton();
        showAndHide(registerForm, loading);
        Toast.makeText(getActivity(), R.string.unexpected_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEmailNotValid() {
        enableDoneButton();
        // This is reached from both the email check and a registration attempt. Whatever screen
        // was showing, it hides the password field and returns focus to the email field with an
        // error.
        showAndHide(registerForm, loading);
        hideField(registerPassword);
        focusField(registerEmailParent);
        setErrorRes(registerEmailParent, R.string.register_email_not_valid_error);
        Xiti.trackPage("signup::signup email step error::signup email step error::signup email step error");
    }

    private void goToPreviousStep() {
        // Each case undoes one forward move: it resets the back arrow where needed, hides the
        // later fields and refocuses the earlier field without the keyboard.
        switch (step) {
            case NAME:
                listener.onBackButtonPressed();
                break;
            case EMAIL:
                setBackNavigationWithKeyboardHide();
                setStep(RegisterStep.NAME);
                hideView(registerEmailParent);
                hideView(registerPassword);
                focusField(registerName);
                break;
            case PASSWORD:
                setBackNavigation();
                setStep(RegisterStep.EMAIL);
                hideView(registerPassword);
                hideView(registerName);
                focusField(registerEmailParent);
                break;
            case TERMS_AND_CONDITIONS:
                setStep(RegisterStep.PASSWORD);
                termsAndConditionsLayout.setVisibility(View.GONE);
                focusField(registerPassword);
                break;
        }
        // After any case, next is shown and done is hidden, so returning from the terms screen
        // brings the next button back.
        setViewState(done, false, View.GONE);
        setViewState(next, true, View.VISIBLE);
    }

    @Override
    public void onNoOp() { }

    private void hideField(TextInputLayout textInputLayout) {
        // Like hideView, but it also clears the error text so the error does not reappear when the
        // field is shown again.
        textInputLayout.setError(null);
        setViewState(textInputLayout, false, View.GONE);
    }

    private void setViewState(View view, boolean enabled, int visibility) {
        view.setEnabled(enabled);
        view.setVisibility(visibility);
    }

    private void hideView(View view) {
        setViewState(view, false, View.GONE);
    }

    @Override
    public void onValidationErrors(Map<String, String> errors) {
        // Done is re-enabled and the loading view is swapped back for the form before any errors
        // are shown.
        enableDoneButton();
        hideAndShow(loading, registerForm);
        // A null error map gets a generic toast instead of field errors.
        if (errors != null) {
            showServerErrors(errors);
        } else {
            Toast.makeText(getActivity(), R.string.error_no_causes, Toast.LENGTH_SHORT).show();
        }
    }

    private void showServerErrors(Map<String, String> errors) {
        // Only the name, email and password keys are handled; other keys are ignored. The name and
        // email handlers each change focus and step, so when both are present, whichever the map
        // yields last decides which screen shows.
        for (String key : errors.keySet()) {
            switch (key) {
                case "name":
                    showNameError(errors);
                    break;
                case "email":
                    showEmailError(errors);
                    break;
                case "password":
                    showPasswordError(errors);
                    break;
            }
        }
    }

    private void showPasswordError(Map<String, String> errors) {
        Xiti.trackPage("signup::signup pwd step error::signup pwd step error::signup pwd step error");
        // Only the message is set; the password field's visibility and the current step stay as
        // they are.
        setErrorText(registerPassword, errors.get("password"));
    }

    private void showEmailError(Map<String, String> errors) {
        Xiti.trackPage("signup::signup email step error::signup email step error::signup email step error");
        clearError(registerPassword);
        hideField(registerPassword);
        termsAndConditionsLayout.setVisibility(View.GONE);
        focusField(registerEmailParent);
        // step is assigned directly instead of through setStep, so no email-step page is tracked;
        // only the error page above is.
        step = RegisterStep.EMAIL;
        setViewState(next, true, View.VISIBLE);
        setViewState(done, false, View.GONE);
        setErrorText(registerEmailParent, errors.get("email"));
    }

    private void showNameError(Map<String, String> errors) {
        Xiti.trackPage("signup::signup name step error::signup name step error::signup name step error");
        clearError(registerPassword);
        hideField(registerPassword);
        termsAndConditionsLayout.setVisibility(View.GONE);
        focusField(registerName);
        // setStep also tracks the name-step page after the error page above.
        setStep(RegisterStep.NAME);
        setErrorText(registerName, errors.get("name"));
    }

    private void setStep(RegisterStep step) {
        // Every step change made through here is also reported as a page view for that step.
        this.step = step;
        switch (step) {
            case NAME:
                Xiti.trackPage("signup::signup name step::signup name step::signup name step");
                break;
            case EMAIL:
                Xiti.trackPage("signup::signup email step::signup email step::signup email step");
                break;
            case PASSWORD:
                Xiti.trackPage("signup::signup pwd step::signup pwd step::signup pwd step");
                break;
            case TERMS_AND_CONDITIONS:
                Xiti.trackPage("signup::signup consents step::signup consents step::signup consents");
                break;
        }
    }

    /**
     * Callback to the host. onRegister receives the credentials after a successful sign-up, and
     * the inherited back callback is used to leave the flow from the first step.
     */
    public interface OnRegisterInteractionListener extends BackButtonCallback {
        void onRegister(String email, String password, String name, String pictureUrl);
    }

    /**
     * Declared in the order the screens appear; normal forward and back navigation moves one entry
     * at a time.
     */
    private enum RegisterStep {
        NAME, EMAIL, PASSWORD, TERMS_AND_CONDITIONS
    }
}
