/*
 * Hosts the Facebook sign-in or sign-up screen. It reads the token from its arguments, builds a
 * FacebookPresenter, and asks it straight away to log in or register with no consent answer. If
 * the presenter reports that a new user must accept the general conditions, showConsents reveals
 * the terms checkbox and create-account button. Pressing that button retries with the checkbox
 * state. Results go out through Listener, which may be unset, so each call checks it for null.
 */
package com.pelvoria.segundamano.user.signInOrRegister.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.signInOrRegister.BackButtonCallback;
import com.pelvoria.segundamano.utils.ImageLoader;
import com.pelvoria.segundamano.utils.Utilidades;
import com.renvivan.vibbo.user.auth.AuthObjectLocator;
import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.auth.UserInteractor;
import com.renvivan.vibbo.user.profilephoto.ProfilePhotoAgent;
import com.renvivan.vibbo.user.profilephoto.client.api.ProfilePhotoApiBuilder;

import java.util.concurrent.ExecutionException;

public class FacebookFragment extends Fragment implements FacebookViewInterface {

    /**
     * Implemented by the host to receive the authenticated user id, an error message, and back
     * presses from the toolbar.
     */
    public interface Listener extends BackButtonCallback {
        void onUserAuthenticated(String id);
        void showErrorMessage(String cause);
    }

    private final static String ARG_FACEBOOK_TOKEN = "ARG_FACEBOOK_TOKEN";
    private FacebookPresenter presenter;

    @Bind(R.id.facebook_progress)            View progress;
    @Bind(R.id.facebook_toolbar)             Toolbar toolbar;
    @Bind(R.id.terms_and_conditions_layout)  View newUserConsentsLayout;
    @Bind(R.id.facebook_create_account_button)  View newUserCreateAccountButton;
    @Bind(R.id.terms_and_conditions_textview) TextView newUserTermsAndConditionsTextView;
    @Bind(R.id.terms_and_conditions_checkbox) AppCompatCheckBox newUserTermsAndConditionsCheckBox;

    private Listener listener;
    private String facebookToken;

    /**
     * Use this factory, not the constructor: onViewCreated reads the token from the arguments, and
     * getArguments would otherwise be null.
     */
    public static FacebookFragment newInstance(String token) {

        Bundle args = new Bundle();
        args.putString(ARG_FACEBOOK_TOKEN, token);

        FacebookFragment fragment = new FacebookFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Builds the presenter from AuthObjectLocator, with the photo agent sharing the locator's user
     * and action-token interceptor. It must run before loginOrRegister, since presenter is null
     * until then, and it needs an attached activity.
     */
    private void initPresenter(){
        AuthObjectLocator sdkFactory = new AuthObjectLocator(getActivity().getApplicationContext(), Constants.apiGatewayUrl);

        User user = sdkFactory.getUser();
        UserInteractor userInteractor = sdkFactory.getUserInteractor(Constants.apiUrl + Constants.pathPrefix, Constants.userApiUrl);
        ProfilePhotoAgent profilePhotoAgent = new ProfilePhotoAgent(ProfilePhotoApiBuilder.getProfilePhotoApi(Constants.api2Url + Constants.pathPrefix,
                sdkFactory.getActionTokenHeaderBodyResponseInterceptor()), user);

        presenter = new FacebookPresenter(userInteractor, profilePhotoAgent);
        presenter.attachView(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Lets the presenter's photo upload read the Facebook picture URI as bytes through
     * ImageLoader.
     */
    @Override
    public byte[] getByteArray(Uri uri) throws ExecutionException, InterruptedException {
        return ImageLoader.generateByteArrayProfileImage(getActivity(), uri);
    }

    @Override
    public void onLoginSuccess(String id) {

        if(listener != null){
            listener.onUserAuthenticated(id);
        }
    }

    @OnClick(R.id.terms_and_conditions_checkbox)
    void newUserTermsAndConditionsCheckBoxClick() {

        // The tracked label follows the state after the click, and the create button is enabled
        // only while the box is checked.
        Xiti.trackAction("240", newUserTermsAndConditionsCheckBox.isChecked() ? "signup check in" : "signup check out");
        newUserCreateAccountButton.setEnabled(newUserTermsAndConditionsCheckBox.isChecked());
    }

    @OnClick(R.id.facebook_create_account_button)
    void newUserTermsAndConditionsCreateAccountButtonClick() {

        // The button is enabled only while the box is checked, so this retry normally passes true.
        loginOrRegister(newUserTermsAndConditionsCheckBox.isChecked());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_facebook, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Detach first, so late results reach the presenter's empty view and pending work is
        // cancelled before ButterKnife nulls the fields.
        presenter.detachView();
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Consent controls stay hidden until the presenter calls showConsents.
        newUserConsentsLayout.setVisibility(View.GONE);
        newUserCreateAccountButton.setVisibility(View.GONE);
        Utilidades.makeTextViewLinksClickable(newUserTermsAndConditionsTextView);
        Utilidades.removeTextViewLinkUnderline(newUserTermsAndConditionsTextView);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_vibbo);
        toolbar.setNavigationOnClickListener(v -> {
            if(listener != null)listener.onBackButtonPressed();
        });

        facebookToken = getArguments().getString(ARG_FACEBOOK_TOKEN);

        initPresenter();
        // Null sends no consent answer. If one is required for a new user, the presenter calls
        // showConsents instead of onLoginError.
        loginOrRegister(null);
    }

    @Override
    public void showConsents() {

        // Hides the spinner shown by loginOrRegister and syncs the button with the checkbox, which
        // may already be checked.
        progress.setVisibility(View.GONE);
        newUserConsentsLayout.setVisibility(View.VISIBLE);
        newUserCreateAccountButton.setVisibility(View.VISIBLE);
        newUserCreateAccountButton.setEnabled(newUserTermsAndConditionsCheckBox.isChecked());
        Xiti.trackSignupConsents();
    }

    private void loginOrRegister(Boolean accept){
        progress.setVisibility(View.VISIBLE);
        presenter.loginOrRegister(accept, facebookToken);
    }

    @Override
    public void onLoginError(Throwable e) {

        if(listener != null){
            // The throwable is not passed on, so the host always gets the same generic title.
            listener.showErrorMessage(getString(R.string.facebook_error_login_title));
        }
    }
}
