/*
 * Collects a password twice, checks it locally, then asks a RegisterPresenter to register the user
 * with the name and email taken from the host's form. The lifecycle order matters. onAttach
 * captures the host as SMFormInterface and as listener, and onCreate builds the presenter.
 * onCreateView binds the views, and onStart/onStop attach and detach the presenter. The presenter
 * answers through the RegisterViewInterface callbacks: they toggle the loading view, show the
 * password error, or tell the host of success and remove this fragment.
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
import android.view.inputmethod.InputMethodManager;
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
import com.pelvoria.segundamano.views.form.interfaces.SMFormInterface;
import com.oblera.domain.privateuser.PrivateUser;
import com.renvivan.segundamano.user.PrivateUserAgentFactory;
import com.renvivan.segundamano.user.RegisterPresenter;
import com.renvivan.segundamano.user.RegisterPresenterInterface;
import com.renvivan.segundamano.user.RegisterViewInterface;
import com.renvivan.segundamano.user.User;
import com.renvivan.segundamano.user.UserAPI;
import com.renvivan.segundamano.user.UserAPIInterface;
import com.renvivan.segundamano.user.UserInteractor;

import java.util.Map;

public class AdInsertionCreateUserViewFragment extends Fragment implements RegisterViewInterface {

    @Bind(R.id._layout_adinsertioncreateuser_password)
    EditText passwordInput;

    @Bind(R.id._layout_adinsertioncreateuser_repeat_password)
    EditText repeatPasswordInput;

    @Bind(R.id._layout_adinsertioncreateuser_pass_error_text)
    TextView passErrorLabelTextView;

    @Bind(R.id._layout_adinsertioncreateuser_loading)
    LinearLayout loading;

    @Bind(R.id._layout_adinsertioncreateuser_container)
    LinearLayout container;

    /**
     * Set in onAttach. It is used to report success from onUserRegistered and cancellation from
     * cancelAction.
     */
    private AdInsertionCreateUserViewFragment$OnRegisterInteractionListener listener;

    private SMFormInterface formInterface;

    private RegisterPresenterInterface presenter;

    /**
     * Fetched once from the application context. Both interactors receive it, and acceptRegister
     * reads its registration id from it.
     */
    private User user;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast is outside the try, so a host that does not implement SMFormInterface fails
        // with a plain ClassCastException. Only the listener cast is rethrown with a clearer
        // message.
        formInterface = (SMFormInterface)activity;
        try {
            listener = (AdInsertionCreateUserViewFragment$OnRegisterInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnRegisterInteractionListener");
        }
    }

    /**
     * The user is fetched first because createInteractor passes the user field to each interactor.
     * The presenter receives two interactors, one per backend base URL.
     */
    private void setUpPresenter() {
        if (getActivity() != null) {
            if (user == null) {
                user = User.getInstance(getActivity().getApplicationContext());
            }
            UserInteractor interactor = createInteractor(Constants.BE_URL);
            UserInteractor interactor2 = createInteractor(Constants.ALT_BE_URL);
            presenter = new RegisterPresenter(interactor, interactor2);
            presenter.attachView(this);
        }
    }

    private UserInteractor createInteractor(String beUrl) {
        PrivateUserAgentFactory privateUserAgentFactory = new PrivateUserAgentFactory(
                Constants.USER_AGENT);
        return new UserInteractor(createUserApi(beUrl), user, privateUserAgentFactory);
    }

    private UserAPIInterface createUserApi(String beUrl) {
        // The path is appended directly to the base URL, so any slash between them must come from
        // the constants.
        return UserAPI.create(beUrl + Constants.USER_API_PATH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through this wrapper applies AppTheme to the layout, whatever the activity's
        // theme is.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater lyrInflater = LayoutInflater.from(contextThemeWrapper);
        View view = lyrInflater.inflate(R.layout._layout_adinsertioncreateuser,container,false);
        // The view fields stay null until this call, so clicks and presenter callbacks that touch
        // them rely on onCreateView having run.
        ButterKnife.bind(this, view);
        // Needed so that onCreateOptionsMenu is called, which hides the formfilled action while
        // this fragment is shown.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null && menu.findItem(R.id.ab_adinsertion_to_formfilled) != null) {
            menu.findItem(R.id.ab_adinsertion_to_formfilled).setVisible(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.attachView(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.detachView();
    }

    @OnClick(R.id._layout_adinsertioncreateuser_register_button)
    public void acceptRegister() {
        if (getActivity() != null) {
            hideKeyboard();
            // The password must be non-empty; otherwise the empty-password message is shown. The
            // repeat must then be non-empty and match exactly, so "abc" and "abd" show the
            // mismatch message. Only then does the presenter get the name and email from the form,
            // the password, the registration id, the app version and the fixed "53".
            if (!isFieldEmpty(passwordInput)) {
                if (!isFieldEmpty(repeatPasswordInput) && passwordInput.getText().toString()
                        .equals(repeatPasswordInput.getText().toString())) {
                    presenter.register(formInterface.getField("name").getValue(),
                            formInterface.getField("email").getValue(),
                            passwordInput.getText().toString(),
                            user.getRegistrationId(),
                            SgmApplication.appVersion,
                            "53");
                } else {
                    showError(getActivity().getString(R.string.register_error_no_passwords_allow));
                }
            } else {
                showError(getActivity().getString(R.string.register_error_empty_password));
            }
        }
    }

    private boolean isFieldEmpty(EditText field) {
        // A null field, for example before binding, counts as empty. A field holding only spaces
        // does not.
        return field == null || field.getText() == null || field.getText().toString().isEmpty();
    }

    @OnClick(R.id._layout_adinsertioncreateuser_cancel_button)
    public void cancelAction() {
        hideKeyboard();
        if (listener != null) {
            listener.onCancelled();
        }
    }

    private void showError(String message) {
        // The spinner is hidden with INVISIBLE, which keeps its space, unlike hideLoading's GONE.
        // The container's visibility is left unchanged here.
        loading.setVisibility(View.INVISIBLE);
        passErrorLabelTextView.setText(message);
        passErrorLabelTextView.setVisibility(View.VISIBLE);
    }

    private void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        }
    }

    @Override
    public void onPasswordError() {

    }

    @Override
    public void onMessage(String email) {

    }

    @Override
    public void onUserRegistered(PrivateUser user) {
        // The host is notified first, and the fragment then removes itself. Nothing happens
        // without a listener, and removal is skipped when the fragment is detached.
        if (listener != null) {
            listener.onRegistered();
            if (getActivity() != null) {
                getActivity().getFragmentManager().beginTransaction().remove(this).commit();
            }
        }
    }

    @Override
    public void onEmailError() {

    }

    @Override
    public void onValidationErrors(Map<String, String> errors) {
        // Null errors are ignored. An empty map shows a toast. Among the keys, only "password" is
        // displayed, and a later showError call replaces an earlier message.
        if (errors != null) {
            if (!errors.isEmpty()) {
                for (String fieldName: errors.keySet()) {
                    switch (fieldName) {
                        case "password":
                            showError(errors.get(fieldName));
                            break;
                    }
                }
            } else {
                Toast.makeText(getActivity(), R.string.register_error_empty_credentials, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void onRegisterError() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(R.string.register_register_error), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void showLoading() {
        // The form is made INVISIBLE while the request runs and comes back in hideLoading when the
        // presenter calls onRegisterFinished.
        loading.setVisibility(View.VISIBLE);
        container.setVisibility(View.INVISIBLE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRegisterCancelled() {

    }

    @Override
    public void onRegisterStarted() {
        // The presenter drives the loading state through this method and onRegisterFinished.
        showLoading();
    }

    @Override
    public void onRegisterFinished() {
        hideLoading();
    }

    @Override
    public void onConnectionError() {

    }

}
