/*
 * Runs the email-and-password login screen: it binds the form views, enables the login and
 * remember-password buttons only when their inputs allow it, and forwards submits to a
 * LogInPresenter built in onCreate. The presenter reports back through the LogInViewInterface
 * methods, which switch between loginForm and loading, show dialogs, toasts or field errors, and
 * on success pass the user data to the host listener. Order matters: onViewCreated binds views
 * before listeners are attached, onStart attaches the view to the presenter and restores the host
 * listener, and onStop detaches both, so later results go to the presenter's nullView instead.
 */
package com.pelvoria.segundamano.user.signInOrRegister.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.tracking.TrackingAgent;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.signInOrRegister.BackButtonCallback;
import com.pelvoria.segundamano.user.signInOrRegister.BaseLoginFragment;
import com.pelvoria.segundamano.user.signInOrRegister.MailsPresenterViewInterface;
import com.pelvoria.segundamano.utils.EditTextUtils;
import com.pelvoria.segundamano.utils.EmailUtils;
import com.pelvoria.segundamano.utils.NullView;
import com.pelvoria.segundamano.utils.Utilidades;
import com.google.android.material.textfield.TextInputLayout;
import com.oblera.domain.privateuser.PrivateUser;
import com.renvivan.vibbo.user.auth.AuthObjectLocator;
import com.renvivan.vibbo.user.auth.UserInteractor;

import java.util.Map;

public class LogInFragment extends BaseLoginFragment implements LogInViewInterface, MailsPresenterViewInterface {

    /**
     * Fallback used when no host listener is set or the fragment is stopped;
     * setInteractionListener maps null to it.
     */
    private final OnLogInInteractionListener nullListener = NullView.createFor(OnLogInInteractionListener.class);

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.login_email)
    AutoCompleteTextView loginEmail;
    @Bind(R.id.login_email_parent)
    TextInputLayout loginEmailParent;
    @Bind(R.id.login_password)
    TextInputLayout loginPassword;
    @Bind(R.id.login_button)
    TextView loginButton;
    @Bind(R.id.remember_pass)
    View rememberButton;
    @Bind(R.id.loginForm)
    View loginForm;
    @Bind(R.id.loading)
    View loading;

    private LogInPresenter presenter;
    /**
     * Active listener: it equals hostListener while started and nullListener after onStop, and
     * onDestroy sets it to null.
     */
    private OnLogInInteractionListener listener = nullListener;
    /**
     * Last listener passed to setInteractionListener, restored in onStart.
     */
    private OnLogInInteractionListener hostListener = nullListener;

    /**
     * One watcher serves both fields. Each keystroke in either field re-evaluates whether both
     * have text, to enable the login button, and clears the email error even when only the
     * password changed.
     */
    private void addTextWatchers() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                loginButton.setEnabled(isFormFilled());
                clearError(loginEmailParent);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty
            }
        };
        addWatcher(loginEmailParent, watcher);
        addWatcher(loginPassword, watcher);
    }

    /**
     * Enables the remember-password button only when the email field is non-empty and passes
     * EmailUtils.isValidEmail; an empty field, or text the check rejects, leaves it disabled.
     */
    private void addRememberWatcher() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                boolean enabled = false;
                // The emptiness check comes first, so isValidEmail is never called on an empty
                // field.
                if (!EditTextUtils.isEmpty(loginEmailParent)) {
                    enabled = EmailUtils.isValidEmail(loginEmailParent.getEditText().getText().toString());
                }
                rememberButton.setEnabled(enabled);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty
            }
        };
        addWatcher(loginEmailParent, watcher);
    }

    /**
     * A null layout or one without an EditText is skipped silently, so no watcher is attached in
     * that case.
     */
    private void addWatcher(TextInputLayout inputLayout, TextWatcher watcher) {
        if ((inputLayout != null) && (inputLayout.getEditText() != null)) {
            inputLayout.getEditText().addTextChangedListener(watcher);
        }
    }

    private boolean isFormFilled() {
        return !EditTextUtils.isEmpty(loginEmailParent) && !EditTextUtils.isEmpty(loginPassword);
    }

    /**
     * Email supplied by the host under the "email" argument key; it is null when there are no
     * arguments or the key is missing.
     */
    private String getEmailArgument() {
        Bundle args = getArguments();
        if (args != null) {
            return args.getString("email", null);
        }
        return null;
    }

    /**
     * The both-fields-filled rule is checked again here because the password editor action calls
     * this directly, even while the login button is disabled.
     */
    private void attemptLogIn() {
        if (!EditTextUtils.isEmpty(loginEmailParent) && !EditTextUtils.isEmpty(loginPassword)) {
            String email = getLayoutText(loginEmailParent);
            String password = getLayoutText(loginPassword);
            presenter.logIn(email, password);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_log_in, container, false);
    }

    private void trackPageView() {
        Xiti.trackPage("login::login page::login page::login page");
    }

    private void setUpListeners() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_vibbo);
        // Hides the keyboard before handing navigation to the listener, which after onStop is
        // nullListener.
        toolbar.setNavigationOnClickListener(view -> {
            Utilidades.KeyboardHide(getActivity(), loginPassword.getWindowToken()); //closes keyboard
            listener.onBackButtonPressed();
        });

        loginButton.setOnClickListener(view -> attemptLogIn());

        // Recovery only needs a non-empty email here; addRememberWatcher already keeps the button
        // disabled unless the email looks valid.
        rememberButton.setOnClickListener(view -> {
            if (!EditTextUtils.isEmpty(loginEmailParent)) {
                presenter.recoverPassword(getLayoutText(loginEmailParent));
            }
        });

        Utilidades.KeyboardShow(getActivity(), loginEmail);
        if (loginEmailParent.getEditText() != null) {
            // An accepted editor action on the email field moves focus to the password field
            // instead of submitting; isAllowedCode decides which action ids count.
            loginEmailParent.getEditText().setOnEditorActionListener((textView, actionId, keyEvent) -> {
                if (isAllowedCode(actionId)) {
                    loginPassword.requestFocus();
                    return true;
                }
                return false;
            });
        }

        if (loginPassword.getEditText() != null) {
            // An accepted action on the password field submits directly and then hides the
            // keyboard.
            loginPassword.getEditText().setOnEditorActionListener((textView, actionId, keyEvent) -> {
                if (isAllowedCode(actionId)) {
                    attemptLogIn();
                    Utilidades.KeyboardHide(getActivity(), loginPassword.getWindowToken());
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * Restores the form view before building the dialog; without a context, only that restore
     * happens. The positive button has no action of its own beyond closing the dialog.
     */
    private void showBlockedDialog(String message) {
        showAndHide(loginForm, loading);
        if (getContext() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.blocked_login_dialog_title);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.blocked_login_close_button, (dialogInterface, i) -> {
                // Empty
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Reached when the presenter gets a TooManyRequestsException with no remaining minutes.
     */
    @Override
    public void showBlockedLoginMessage() {
        if (getContext() != null) {
            showBlockedDialog(getContext().getResources().getString(R.string.blocked_login_dialog_message));
        }
    }

    @Override
    public void onRecoveryFinished() {
        showAndHide(loginForm, loading);
    }

    @Override
    public void showPasswordRecoverySent() {
        Toast.makeText(getActivity(), R.string.login_password_recovery_sent, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showRecoveryLoading() {
        hideAndShow(loginForm, loading);
    }

    /**
     * Appends a pluralised wait time to the blocked message. For remainingMinutes 5, the text is
     * the base message, a space, then the plural form chosen for 5 formatted with 5.
     */
    @Override
    public void showTooManyRequests(int remainingMinutes) {
        if (getContext() != null) {
            showBlockedDialog(
                    getContext().getResources().getString(R.string.blocked_login_dialog_message) + " " +
                            getContext().getResources()
                                    .getQuantityString(R.plurals.blocked_login_dialog_message_part2, remainingMinutes, remainingMinutes));
        }
    }

    /**
     * Brings the form back before the toast so the user can try again.
     */
    @Override
    public void showConnectionError() {
        showAndHide(loginForm, loading);
        Toast.makeText(getActivity(), R.string.connection_down_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * showLoading is the first call of every presenter logIn, so the form is hidden before the
     * request is subscribed.
     */
    @Override
    public void showLoading() {
        onLoginStarted();
        hideAndShow(loginForm, loading);
    }

    /**
     * Leaves loginForm and loading as they are; in the login flow, the presenter's hideLoading,
     * run when the stream ends, brings the form back.
     */
    @Override
    public void showUnexpectedError() {
        Toast.makeText(getActivity(), R.string.unexpected_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showInvalidEmailError() {
        showAndHide(loginForm, loading);
        setErrorRes(loginEmailParent, R.string.login_email_not_valid_error);
    }

    /**
     * The password is read back from the form field rather than from user; if the field has been
     * emptied in the meantime, the listener is not called at all.
     */
    @Override
    public void onUserLoggedIn(PrivateUser user) {
        if (!EditTextUtils.isEmpty(loginPassword)) {
            listener.onUserDataLoaded(user.getEmail(), getLayoutText(loginPassword), user.getName(), user.getPictureUrl());
        }
    }

    private void onLoginStarted() {

    }

    @Override
    public void onLoginTerminated() {

    }

    @Override
    public void hideLoading() {
        showAndHide(loginForm, loading);
    }

    /**
     * Both field errors are cleared first so errors from an earlier attempt do not linger. Each
     * "email" or "password" key sets that field's error text and tracks its own page; any other
     * key is ignored. A null or empty map only clears.
     */
    @Override
    public void showValidationErrors(Map<String, String> errors) {
        showAndHide(loginForm, loading);
        clearError(loginEmailParent);
        clearError(loginPassword);
        if (errors != null) {
            for (String key : errors.keySet()) {
                switch (key) {
                    case "email":
                        Xiti.trackPage("login::login error email::login error email::login error email");
                        setErrorText(loginEmailParent, errors.get("email"));
                        break;
                    case "password":
                        Xiti.trackPage("login::login error pwd::login error pwd::login error pwd");
                        setErrorText(loginPassword, errors.get("password"));
                        break;
                    default:
                        // Empty
                }
            }
        }
    }

    /**
     * The presenter is created once per fragment instance and needs the activity to be attached at
     * this point; it receives this fragment as its view only in onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInteractor userInteractor = new AuthObjectLocator(getActivity().getApplicationContext(), Constants.apiGatewayUrl)
                .getUserInteractor(Constants.apiUrl + Constants.pathPrefix, Constants.userApiUrl);
        presenter = new LogInPresenter(userInteractor, new TrackingAgent(new ExceptionTrackingImpl()));
    }

    /**
     * Drops the listener and presenter and releases the bound views; onStop has already detached
     * the presenter by the time this runs.
     */
    @Override
    public void onDestroy() {
        listener = null;
        presenter = null;
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * Restores the host listener saved by setInteractionListener and attaches this fragment as the
     * presenter's view, so presenter results reach the screen only between onStart and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        listener = hostListener;
        addTextWatchers();
        addRememberWatcher();
        if (presenter != null) {
            presenter.setView(this);
        }
        setupEmailAutoComplete(loginEmail);
    }

    /**
     * Switching to nullListener first means back presses after this reach no host; detach also
     * unsubscribes any pending login and recovery.
     */
    @Override
    public void onStop() {
        listener = nullListener;
        if (presenter != null) {
            presenter.detach();
        }
        super.onStop();
    }

    /**
     * Views must be bound before the email is pre-filled and before setUpListeners touches the
     * toolbar and buttons.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        String email = getEmailArgument();
        if ((loginEmailParent != null) && (loginEmailParent.getEditText() != null)) {
            loginEmailParent.getEditText().setText(email);
        }
        setUpListeners();
        trackPageView();
    }

    /**
     * A null argument becomes nullListener, and the value is also kept in hostListener so onStart
     * can restore it after onStop swapped in nullListener.
     */
    public void setInteractionListener(OnLogInInteractionListener listener) {
        this.listener = (listener != null) ? listener : nullListener;
        hostListener = this.listener;
    }

    /**
     * onUserDataLoaded receives the user's email, name and picture URL along with the password
     * typed into the form; back presses arrive through BackButtonCallback.
     */
    public interface OnLogInInteractionListener extends BackButtonCallback {

        void onUserDataLoaded(String email, String password, String name, String pictureUrl);

    }
}
