/*
 * Runs the login step of the ad insertion form. The user types a password here, and the email is
 * read from the host form's "email" field. A LogInPresenter performs the login or the password
 * recovery and reports back through the LogInViewInterface callbacks below, which swap the loading
 * panel and the content container and show field errors or toasts. The host activity must
 * implement both SMFormInterface and OnLogInInteractionListener, and on a successful login the
 * listener is told and the fragment removes itself.
 */
package com.pelvoria.segundamano.views.form.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.views.form.interfaces.SMFormInterface;
import com.oblera.domain.privateuser.PrivateUser;
import com.renvivan.segundamano.user.LogInPresenter;
import com.renvivan.segundamano.user.LogInPresenterInterface;
import com.renvivan.segundamano.user.LogInViewInterface;
import com.renvivan.segundamano.user.PrivateUserAgentFactory;
import com.renvivan.segundamano.user.User;
import com.renvivan.segundamano.user.UserAPI;
import com.renvivan.segundamano.user.UserInteractor;

import java.util.Map;

public class AdInsertionLoginUserViewFragment extends Fragment implements LogInViewInterface {
    @Bind(R.id.passwordInput) EditText passwordInput;
    @Bind(R.id.passErrorLabel) TextView passErrorLabel;
    @Bind(R.id.rememberPass) TextView rememberPass;
    @Bind(R.id.errorRememberPassTextView) TextView errorRememberPassTextView;
    @Bind(R.id.rememberPassSentTextView) TextView rememberPassSentTextView;
    @Bind(R.id.loading) LinearLayout loading;
    @Bind(R.id.container) LinearLayout container;
    /**
     * Host activity seen as the form. It is set in onAttach and onStart and cleared in onStop, so
     * a click handled while stopped sees null here.
     */
    private SMFormInterface form;
    private OnLogInInteractionListener listener;
    private LogInPresenterInterface presenter;
    /**
     * Singleton user taken from the application context; it supplies the registration id sent with
     * each login.
     */
    private User user;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        form = (SMFormInterface) activity;
        // The presenter is built here, before any view exists, so the click handlers normally find
        // it already set.
        initPresenter();
        // A form cast failure surfaces as a plain ClassCastException, while a listener mismatch is
        // rethrown with a message naming the activity.
        try {
            listener = (OnLogInInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnLogInInteractionListener");
        }
    }

    /**
     * Builds two UserInteractors that share the same user and agent factory, one against the API
     * URL and one against the sandbox URL, each with the API version appended. Both go to the
     * presenter, which receives this fragment as its view. The field user is filled once from the
     * application context, while the interactors use a separate lookup from the activity.
     */
    private void initPresenter() {
        if (user == null && getActivity() != null) {
            user = User.getInstance(getActivity().getApplicationContext());
        }
        User user = User.getInstance(getActivity());
        PrivateUserAgentFactory privateUserAgentFactory = new PrivateUserAgentFactory(Constants.CONSUMER);
        UserInteractor interactor = new UserInteractor(UserAPI.create2(Constants.API_URL + Constants.API_VERSION),
                user, privateUserAgentFactory);
        UserInteractor multipleUserInteractor = new UserInteractor(UserAPI.create2(Constants.API_URL_SANDBOX +
                Constants.API_VERSION), user, privateUserAgentFactory);
        presenter = new LogInPresenter(interactor, multipleUserInteractor);
        presenter.setView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.SgmAppTheme);
        // Inflating through the themed wrapper makes the layout use SgmAppTheme whatever theme the
        // host activity has.
        LayoutInflater localInflater = inflater.from(contextThemeWrapper);
        View view = localInflater.inflate(R.layout.fragment_ad_insertion_login_user, container, false);
        // Fills the @Bind fields, which stay usable until onDestroyView unbinds them.
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides the applyUpgrades item from the host menu, if it is present, while this fragment
        // adds to the menu.
        if (menu != null && menu.findItem(R.id.applyUpgrades) != null) {
            menu.findItem(R.id.applyUpgrades).setVisible(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        form = (SMFormInterface) getActivity();
        // Pairs with detachView in onStop, so the presenter gets this fragment back as its view
        // after each stop.
        presenter.setView(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // form stays null after a stop until onStart restores it, together with the view.
        presenter.detachView();
        form = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.acceptLogIn)
    public void acceptLogIn() {
        hideKeyboard();
        if (getActivity() != (null)) {
            // An empty password is rejected locally with a toast. Otherwise the email field value
            // is sent together with the password, SgmApplication.deviceId and the user's
            // registration id.
            if (!isFieldEmpty(passwordInput)) {
                if (presenter == null) {
                    initPresenter();
                }
                // form is null between onStop and onStart; in that case a toast is shown instead
                // of logging in.
                if (form != null) {
                    presenter.logIn(form.getField("email").getValue(), passwordInput.getText().toString(), SgmApplication.deviceId,
                        user.getRegistrationId());
                } else {
                    Toast.makeText(getActivity(), R.string.ERROR_FRAGMENT_TO_SMALL,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), R.string.ERROR_FORM_IS_EMPTY_PASSWORD,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Treats a missing view, missing text or zero-length text as empty; text made only of spaces
     * counts as filled.
     */
    private boolean isFieldEmpty(EditText view) {
        boolean result = false;
        if (view == null || view.getText() == null || view.getText().toString().isEmpty()) {
            result = true;
        }
        return result;
    }

    @OnClick(R.id.cancelAction)
    public void cancelAction() {
        hideKeyboard();
        if (listener != null) {
            listener.onLogInCancelled();
        }
    }

    @OnClick(R.id.rememberPass)
    public void rememberPassword() {
        hideKeyboard();
        if (presenter == null) {
            initPresenter();
        }
        // Recovery needs both the form and its email field. Without either, the recovery error
        // toast is shown and the presenter is not called.
        if (form != null && form.getField("email") != null) {
            presenter.recoverPassword(form.getField("email").getValue());
        } else {
            showRecoverPasswordError();
        }
    }

    private void showFieldError(TextView messageView, String message) {
        // INVISIBLE hides the loading panel but keeps its layout space before the message is
        // revealed.
        loading.setVisibility(View.INVISIBLE);
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    private void hideKeyboard() {
        if (getActivity() != null) {
            // Uses the password field's window token, so the views must still be bound.
            Utilidades.KeyboardHide(getActivity().getApplicationContext(),
                    passwordInput.getWindowToken());
        }
    }

    @Override
    public void onLogInSuccess(PrivateUser privateUser) {
        // Completion is reported only when a listener exists, and the fragment is then removed
        // only while still attached; the commit runs asynchronously.
        if (listener != null) {
            listener.onLogInComplete();
            if (getActivity() != null) {
                getActivity().getFragmentManager().beginTransaction().remove(this).commit();
            }
        }
    }

    @Override
    public void onLogInRequested() {

    }

    @Override
    public void showFieldErrors(Map<String, String> fieldErrors) {
        if (fieldErrors != null) {
            if (!fieldErrors.isEmpty()) {
                // Each key is mapped to a label: email errors go to passErrorLabel and password
                // errors to errorRememberPassTextView. Other keys are ignored, and an empty map
                // changes nothing.
                for (String key : fieldErrors.keySet()) {
                    switch (key) {
                        case "email":
                            showFieldError(passErrorLabel, fieldErrors.get("email"));
                            break;
                        case "password":
                            showFieldError(errorRememberPassTextView, fieldErrors.get("password"));
                            break;
                    }
                }
            }
        } else {
            // A null map is treated as a general failure.
            Toast.makeText(getActivity(), R.string.ERROR_FORM_GENERAL, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showRecoverPasswordError() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(R.string.ERROR_MODERATION_TIMEOUT), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void showRecoverPasswordSent() {
        // After recovery is sent, the remember link is removed and the confirmation takes its
        // place.
        rememberPassSentTextView.setVisibility(View.VISIBLE);
        rememberPass.setVisibility(View.GONE);
    }

    @Override
    public void onRecoverPasswordStarted() {
        showLoading();
    }

    @Override
    public void onRecoverPasswordFinished() {
        showContent();
    }

    @Override
    public void onLogInStarted() {
        showLoading();
    }

    @Override
    public void onLogInFinished() {
        showContent();
    }

    @Override
    public void onRecoverPasswordRequested() {

    }

    @Override
    public void showLoading() {
        // INVISIBLE keeps the container's layout space while loading, whereas showContent removes
        // the loading panel with GONE.
        loading.setVisibility(View.VISIBLE);
        container.setVisibility(View.INVISIBLE);
    }

    private void showContent() {
        loading.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Implemented by the host activity and checked in onAttach.
     */
    public interface OnLogInInteractionListener {
        void onLogInCancelled();
        void onLogInComplete();
    }
}
