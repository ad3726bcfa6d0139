/*
 * Screen where a signed-in user changes the password and, if the session is gone, is sent to sign
 * in or register. onCreate builds a ChangePasswordPresenter over a UserInteractor and records the
 * screen view; onCreateView inflates and binds the layout and attaches the field listeners. The
 * presenter is attached in onResume and detached in onStop, and between those it drives this view
 * through showSaving, hideSaving, the three field error methods, onPasswordChanged,
 * onPasswordChangeError and onSessionExpired. savePass is reached from the save button or the
 * keyboard action on the confirm field, checks only that all three fields have text, and passes
 * the escaped values to the presenter.
 */
package com.pelvoria.segundamano.user.views.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.tracking.MelrerelTracker;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.views.activities.SignInRegisterActivity;
import com.pelvoria.segundamano.utils.LoadingSpinner;
import com.pelvoria.segundamano.utils.Utilidades;
import com.at.ATTag;
import com.renvivan.segundamano.user.ChangePasswordPresenter;
import com.renvivan.segundamano.user.ChangePasswordViewInterface;
import com.renvivan.segundamano.user.PrivateUserAgentFactory;
import com.renvivan.segundamano.user.User;
import com.renvivan.segundamano.user.UserAPI;
import com.renvivan.segundamano.user.UserInteractor;

public class ChangePasswordFragment extends Fragment implements ChangePasswordViewInterface {
    @Bind(R.id.current_password) EditText oldPassword;
    @Bind(R.id.new_password) EditText newPassword;
    @Bind(R.id.confirm_password) EditText newPasswordConfirm;
    @Bind(R.id.current_password_error) TextView passError;
    @Bind(R.id.new_password_error) TextView newPassError;
    @Bind(R.id.confirm_password_error) TextView newPassConfirmationError;
    @Bind(R.id.save_password) Button savePasswordButton;
    /**
     * Created in initListeners, so it exists only after onCreateView has run.
     */
    private LoadingSpinner loadingSpinner;
    private ChangePasswordPresenter presenter;
    /**
     * Kept so showLoginPanel can look up the session panels after inflation.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once per fragment instance in onCreate, so it outlives view recreation; the
        // interactor gets the API at host plus path, the shared User for this activity and a user
        // agent factory.
        presenter = new ChangePasswordPresenter(
                new UserInteractor(UserAPI.create2(Constants.API_HOST + Constants.API_PATH),
                        User.getInstance(getActivity()),
                        new PrivateUserAgentFactory(Constants.USER_AGENT)
                )
        );
        // Keeps the soft keyboard hidden when the screen opens, so no field grabs it on entry.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Needed for onOptionsItemSelected to receive the home item.
        setHasOptionsMenu(true);
        trackScreenView();
    }

    /**
     * Runs from onCreate only, so each fragment instance records one screen view however often it
     * resumes.
     */
    private void trackScreenView() {
        ATTag.a(getActivity(), Constants.AT_TAG_LOG_SERVER, Constants.AT_TAG_SITE_ID, "").a(true);

        String userId = User.getInstance(getActivity().getApplicationContext()).getUserId();
        Xiti.trackChangePassword(userId);

        MelrerelTracker.trackLastView("ChangePassword", "last_view_date_ChangePassword");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_change_password, container, false);

        // Binding must come before initListeners, which attaches watchers to the bound fields.
        ButterKnife.bind(this, rootView);

        initListeners();

        return rootView;
    }

    @Override
    public void onStop() {
        // Pairs with attachView in onResume, so the presenter holds this view only between resume
        // and stop.
        presenter.detachView();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Clears the bound fields; view callbacks that touch them must not arrive after this.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the destroyed fragment to the application's RefWatcher.
        SgmApplication.getRefWatcher().watch(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.attachView(this);
    }

    private void initListeners() {
        loadingSpinner = new LoadingSpinner(getActivity(), "enviando...");

        // Each watcher hides only its own field's error as soon as that field's text changes.
        oldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hideOldPassError();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        newPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hideNewPassError();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        newPasswordConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hideConfirmPassError();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Lets the keyboard action on the last field submit without tapping the save button.
        newPasswordConfirm.setOnEditorActionListener((v, actionId, event) -> onEditorActionSubmit(v, actionId, event));
    }

    /**
     * Returns true only for those two action ids, which tells the system the action was consumed;
     * any other action returns false and gets default handling.
     */
    final boolean onEditorActionSubmit(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // custom IME action id (a resource id) or the plain enter key
        if (actionId == 2131821004 || actionId == EditorInfo.IME_NULL) {
            savePass();
            handled = true;
        }
        return handled;
    }

    /**
     * Acts only while the session-destroyed panel is visible, so a second call finds it already
     * gone and does not open sign-in again.
     */
    @Override
    public void showLoginPanel() {
        if (rootView.findViewById(R.id.session_destroy_panel).getVisibility() == View.VISIBLE) {
            rootView.findViewById(R.id.session_destroy_panel).setVisibility(View.GONE);
            rootView.findViewById(R.id.session_panel).setVisibility(View.VISIBLE);

            startSignIn("login");
        }
    }

    @OnClick(R.id.fast_login_btn)
    public void login() {
        startSignIn("login");
    }

    @OnClick(R.id.fast_register_btn)
    public void register() {
        startSignIn("register");
    }

    /**
     * The target extra carries either login or register to SignInRegisterActivity.
     */
    private void startSignIn(String target) {
        Intent intent = new Intent(getActivity(), SignInRegisterActivity.class);
        intent.putExtra("target", target);

        getActivity().startActivity(intent);
    }

    /**
     * Turns the spinner off, and sends the user to the login panel only when the stored User no
     * longer has a token.
     */
    @Override
    public void onPasswordChangeError() {
        if (getActivity() != null) {
            Toast.makeText(getActivity().getBaseContext(), R.string.password_change_error, Toast.LENGTH_SHORT).show();
            loadingSpinner.DesactivarSpinner();

            if (!User.getInstance(getActivity()).hasToken()) {
                showLoginPanel();
            }
        }
    }

    @Override
    public void showOldPassError(String message) {
        // Error messages are parsed as HTML before display, so markup in them renders.
        passError.setText(Html.fromHtml(message));
        passError.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNewPassError(String message) {
        newPassError.setText(Html.fromHtml(message));
        newPassError.setVisibility(View.VISIBLE);
    }

    @Override
    public void showConfirmPassError(String message) {
        newPassConfirmationError.setText(Html.fromHtml(message));
        newPassConfirmationError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPasswordChanged() {
        hideOldPassError();
        hideNewPassError();
        hideConfirmPassError();

        // Clearing the fields fires their text watchers, which call the hide methods again; the
        // result is the same.
        clearOldPassword();
        clearNewPassword();
        clearConfirmPassword();

        if (getActivity() != null) {
            Toast.makeText(getActivity().getBaseContext(), R.string.password_change_ok, Toast.LENGTH_SHORT).show();
        }
    }

    private void clearOldPassword() {
        oldPassword.setText("");
    }

    private void clearNewPassword() {
        newPassword.setText("");
    }

    private void clearConfirmPassword() {
        newPasswordConfirm.setText("");
    }

    /**
     * Disabling the save button blocks another submit until hideSaving enables it again.
     */
    @Override
    public void showSaving() {
        hideKeyboard();
        loadingSpinner.ActivarSpinner();
        savePasswordButton.setEnabled(false);

        hideOldPassError();
        hideNewPassError();
        hideConfirmPassError();
    }

    @Override
    public void hideSaving() {
        loadingSpinner.DesactivarSpinner();
        savePasswordButton.setEnabled(true);
    }

    @Override
    public void onSessionExpired() {
        if (getActivity() != null) {
            Toast.makeText(getActivity().getBaseContext(), R.string.session_expired, Toast.LENGTH_SHORT).show();
            showLoginPanel();
        }
    }

    /**
     * A null message or a missing activity shows nothing.
     */
    @Override
    public void showToast(String message) {
        if (getActivity() != null && message != null) {
            Toast.makeText(getActivity().getBaseContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    final void hideOldPassError() {
        passError.setVisibility(View.GONE);
    }

    final void hideNewPassError() {
        newPassError.setVisibility(View.GONE);
    }

    final void hideConfirmPassError() {
        newPassConfirmationError.setVisibility(View.GONE);
    }

    /**
     * Empty fields stop here: old password a, new password empty and confirm b show the
     * fill_all_fields toast and the presenter is never called; otherwise each value passes through
     * StringEscapeQuot first.
     */
    @OnClick(R.id.save_password)
    void savePass() {
        if (areFieldsFilled()) {
            presenter.changePassword(
                    Utilidades.StringEscapeQuot(oldPassword.getText().toString()),
                    Utilidades.StringEscapeQuot(newPassword.getText().toString()),
                    Utilidades.StringEscapeQuot(newPasswordConfirm.getText().toString()));
        } else {
            Toast.makeText(getActivity().getBaseContext(), R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks only length, so a field holding two spaces counts as filled.
     */
    private boolean areFieldsFilled() {
        return oldPassword.getText().toString().length() != 0 && newPassword.getText().toString().length() != 0 && newPasswordConfirm.getText().toString().length() != 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                if (getActivity() != null) {
                    getActivity().getFragmentManager().popBackStack();
                }
                // Returns true even without an activity, so the home item is always consumed here.
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Any view in this window gives the token the keyboard needs; the old password field is used.
     */
    private void hideKeyboard() {
        if (getActivity() != null) {
            Utilidades.KeyboardHide(getActivity().getApplicationContext(), oldPassword.getWindowToken());
        }
    }
}
