/*
 * Screen where the user changes their password with three text inputs and a menu action. onCreate
 * builds the UserInteractor and presenter. onViewCreated binds the views, adds text watchers and
 * attaches the presenter, which calls back through ChangePasswordViewInterface. menuItemVisible is
 * the shared flag that the watchers, loading and completion paths set and that
 * onPrepareOptionsMenu applies after each invalidateOptionsMenu.
 */
package com.pelvoria.segundamano.user.changePassword;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.res.ResourcesCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.signInOrRegister.SignInRegisterActivity;
import com.pelvoria.segundamano.utils.Utilidades;
import com.at.ATTag;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.renvivan.vibbo.user.auth.AuthObjectLocator;
import com.renvivan.vibbo.user.auth.UserInteractor;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

public class ChangePasswordFragment extends Fragment implements ChangePasswordViewInterface{
    @Bind(R.id.password)
    TextInputLayout oldPassword;

    @Bind(R.id.new_password)
    TextInputLayout newPassword;

    @Bind(R.id.new_password_confirm)
    TextInputLayout newPasswordConfirm;

    private UserInteractor userInteractor;
    private ChangePasswordPresenter presenter;
    private ProgressDialog progressDialog;
    /**
     * Starts false, so the change action stays hidden until the watchers see text in all three
     * fields.
     */
    private boolean menuItemVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthObjectLocator objectLocator = new AuthObjectLocator(getActivity().getApplicationContext(), Constants.apiGatewayUrl);
        userInteractor = objectLocator.getUserInteractor(Constants.apiUrl + Constants.pathPrefix, Constants.userApiUrl);

        presenter = new ChangePasswordPresenter(userInteractor);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Without this the framework does not call onCreateOptionsMenu and onPrepareOptionsMenu
        // for this fragment.
        setHasOptionsMenu(true);
        trackScreen();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.change_password, menu);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_change_password);
        if(item != null) {
            item.setVisible(menuItemVisible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id != R.id.action_change_password){
            return super.onOptionsItemSelected(item);
        }
        // Errors from the previous attempt are removed before the new one is submitted; a missing
        // field is sent as an empty string by getLayoutText.
        clearErrors();
        submitChange(getLayoutText(oldPassword), getLayoutText(newPassword), getLayoutText(newPasswordConfirm));
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first: the watchers and presenter callbacks use the bound fields, and
        // addTextWatcher silently skips null layouts.
        ButterKnife.bind(this, view);
        addTextWatchers();
        // attach subscribes to the login state and calls loginRequired whenever that state reports
        // logged out.
        presenter.attach(this);
    }

    @Override
    public void onDestroyView() {
        // Attached for the view's whole life, so a request still running when the screen stops
        // reports its outcome and closes its dialog.
        presenter.detach();
        // Runs after detach, which unsubscribed pending requests and replaced the presenter's
        // view, so no callback reaches the fields that unbind nulls.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        SgmApplication.getRefWatcher().watch(this);
    }

    @Override
    public void showLoading() {
        hideKeyboard();
        showProgressDialog();
        // Hiding the action blocks a second submission while the request runs; enableChangeAction,
        // showConnectionError or an edit in any field makes it visible again.
        menuItemVisible = false;
        getActivity().invalidateOptionsMenu();
        clearErrors();
    }

    @Override
    public void showNewPasswordError(String error) {
        // The message is parsed with Html.fromHtml, so markup in it is rendered as styled text
        // rather than shown literally.
        newPassword.setError(Html.fromHtml(error));
    }

    @Override
    public void showOldPasswordError(String error) {
        showError(oldPassword, error);
    }

    @Override
    public void showMessage(String message) {
        // Null messages are dropped, as are messages arriving once the fragment has no activity.
        if(getActivity() == null || message == null){
            return;
        }
        showSnackbar(message);
    }

    @Override
    public void showConfirmError(String error) {
        newPasswordConfirm.setError(Html.fromHtml(error));
    }

    @Override
    public void showConnectionError() {
        if(getActivity() == null){
            return;
        }
        // RxJava never calls onCompleted after onError, so enableChangeAction does not run on this
        // path; the dialog and action are restored here instead.
        showSnackbarRes(R.string.toast_error_conexion);
        dismissProgressDialog();
        menuItemVisible = true;
        getActivity().invalidateOptionsMenu();
        // If the session also reports logged out, the sign-in screen opens after the error
        // snackbar.
        if(!VibboAuthSession.getVibboAuthSession(getActivity()).isLogged()){
            loginRequired();
        }
    }

    @Override
    public void showPasswordChanged() {
        // Errors are cleared before the activity check, since clearError needs only the layouts.
        clearErrors();
        if(getActivity() == null){
            return;
        }
        showSnackbarRes(R.string.toast_password_changed);
    }

    @Override
    public void showNotAuthenticated() {
        if(getActivity() == null){
            return;
        }
        showSnackbarRes(R.string.my_account_user_not_authenticated);
        loginRequired();
    }

    @Override
    public void loginRequired() {
        // Reached from the presenter's login-state watch, from showNotAuthenticated, and from a
        // connection error with no logged session.
        Intent intent = new Intent(getActivity(), SignInRegisterActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void enableChangeAction() {
        // Bound as the request's onCompleted callback, so it runs after the response has been
        // handled, whether it succeeded or carried errors.
        dismissProgressDialog();
        menuItemVisible = true;
        getActivity().invalidateOptionsMenu();
    }

    private void submitChange(String oldPassword, String newPassword, String confirmNewPassword) {
        // Each value passes through Utilidades.stringEscapeQuot before the presenter forwards it
        // to the interactor.
        presenter.changePassword(Utilidades.stringEscapeQuot(oldPassword), Utilidades.stringEscapeQuot(newPassword), Utilidades.stringEscapeQuot(confirmNewPassword));
    }

    private void addTextWatchers() {
        addTextWatcher(oldPassword);
        addTextWatcher(newPassword);
        addTextWatcher(newPasswordConfirm);
    }

    private void addTextWatcher(final TextInputLayout layout) {
        if(layout != null && layout.getEditText() != null){
            layout.getEditText().addTextChangedListener(new EmptyTextWatcher(){

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    clearError(layout);
                    if(getActivity() != null){
                        menuItemVisible = isFormValid();
                        getActivity().invalidateOptionsMenu();
                    }
                }
            });
        }
    }

    private String getLayoutText(TextInputLayout layout){
        if(layout != null && layout.getEditText() != null){
            return layout.getEditText().getText().toString();
        }
        // A missing layout or edit text yields an empty string rather than null.
        return "";
    }

    private boolean isFormValid(){
        return !isEmpty(oldPassword) && !isEmpty(newPassword) && !isEmpty(newPasswordConfirm);
    }

    private void clearErrors(){
        clearError(oldPassword);
        clearError(newPassword);
        clearError(newPasswordConfirm);
    }

    private void clearError(TextInputLayout layout){
        if(layout != null){
            layout.setError("");
        }
    }

    private boolean isEmpty(TextInputLayout layout) {
        // A missing layout or edit text counts as empty, which keeps the form invalid.
        return layout == null || layout.getEditText() == null || TextUtils.isEmpty(layout.getEditText().getText());
    }

    private void hideKeyboard() {
        if(getActivity() == null){
            return;
        }
        Utilidades.KeyboardHide(getActivity().getApplicationContext(), oldPassword.getWindowToken());
    }

    private void showProgressDialog() {
        if(getActivity() == null){
            return;
        }
        // A new dialog is created for every loading call and stored in progressDialog, which
        // dismissProgressDialog closes.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        Drawable indeterminateProgressDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.custom_indeterminate_progressbar, null);
        progressDialog.setIndeterminateDrawable(indeterminateProgressDrawable);
        progressDialog.setMessage(getString(R.string.password_loading_msg));
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if(getActivity() == null){
            return;
        }
        // progressDialog is null until the first loading call.
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }

    private void showSnackbar(String message){
        Snackbar.make(newPasswordConfirm, message, Snackbar.LENGTH_SHORT).show();
    }

    private void showSnackbarRes(int message){
        Snackbar.make(newPasswordConfirm, message, Snackbar.LENGTH_SHORT).show();
    }

    private void showError(TextInputLayout layout, String error) {
        if(layout != null){
            layout.setError(Html.fromHtml(error));
        }
    }

    private void trackScreen() {
        // Runs from onCreate, so the screen is tracked once per fragment creation.
        ATTag.init(getActivity(), Constants.logsTag, Constants.siteId, "").setSecure(true);
        Xiti.trackPasswordChange();
    }


    /**
     * No-op TextWatcher, so the anonymous watchers need to override only onTextChanged.
     */
    class EmptyTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
