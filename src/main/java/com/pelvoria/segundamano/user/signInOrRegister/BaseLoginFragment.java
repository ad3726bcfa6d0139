/*
 * Shared base for login and registration fragments. It fills an email AutoCompleteTextView with
 * addresses from the device's accounts and offers null-tolerant helpers for field text, visibility
 * and error display. setupEmailAutoComplete wires the adapter, asks for GET_ACCOUNTS and starts a
 * MailsPresenter whose list arrives in onMailsLoaded; onStop detaches it.
 */
package com.pelvoria.segundamano.user.signInOrRegister;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pelvoria.segundamano.BuildConfig;
import com.google.android.material.textfield.TextInputLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionGrantedResponse;

import java.util.List;

public class BaseLoginFragment extends Fragment implements MailsPresenterViewInterface {

    private MailsAdapter mailsAdapter;
    private AutoCompleteTextView emailField;
    private MailsPresenter mailsPresenter;

    protected String getAppName() {
        return BuildConfig.FLAVOR;
    }

    protected void requestAccountsPermission() {
        // Asks only on API 23 or later, with an attached activity, while the permission is denied
        // and no Dexter request is already running, so repeated setup calls do not stack requests.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity() != null && ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_DENIED && !Dexter.isRequestOngoing()) {
            Dexter.checkPermission(new GetAccountsPermissionsListener(getActivity()) {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse response) {
                    super.onPermissionGranted(response);
                    // Setup calls requestAccountsPermission again, but the permission is now
                    // granted, so the check fails and no loop starts.
                    setupEmailAutoComplete(emailField);
                }
            },
                Manifest.permission.GET_ACCOUNTS);
        }
    }

    protected String getLayoutText(TextInputLayout layout) {
        // Null comes back when the layout, its edit text or its text is missing, so callers must
        // handle null as well as "".
        if (layout != null && layout.getEditText() != null && layout.getEditText().getText() != null) {
            return layout.getEditText()
                    .getText()
                    .toString();
        }
        return null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Still null if setupEmailAutoComplete never ran with an activity.
        if (mailsPresenter != null) {
            mailsPresenter.detach();
        }
    }

    protected void setupEmailAutoComplete(AutoCompleteTextView emailField) {
        if (getActivity() != null) {
            this.emailField = emailField;
            mailsAdapter = new MailsAdapter(getActivity());
            emailField.setAdapter(mailsAdapter);
            emailField.setThreshold(0);
            requestAccountsPermission();
            mailsPresenter = new MailsPresenter();
            mailsPresenter.setView(this);
            // A null query keeps every account email.
            mailsPresenter.loadEmails(getActivity().getApplicationContext(), null);
        }
    }

    protected void showAndHide(View toShow, View toHide) {
        if (toShow != null) {
            toShow.setVisibility(View.VISIBLE);
        }
        if (toHide != null) {
            toHide.setVisibility(View.GONE);
        }
    }

    protected void setErrorRes(TextInputLayout layout, @StringRes int errorMessageRes) {
        setErrorText(layout, getString(errorMessageRes));
    }

    protected void setErrorText(TextInputLayout layout, String errorMessage) {
        if (layout != null) {
            // The message is parsed as HTML, so markup in the string is rendered and literal angle
            // brackets are read as tags.
            layout.setError(Html.fromHtml(errorMessage));
            layout.setErrorEnabled(true);
        }
    }

    protected void clearError(TextInputLayout layout) {
        if (layout != null) {
            layout.setError(null);
            layout.setErrorEnabled(false);
        }
    }

    protected void hideAndShow(View toHide, View toShow) {
        if (toHide != null) {
            toHide.setVisibility(View.GONE);
        }
        if (toShow != null) {
            toShow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMailsLoaded(final List<String> mails) {
        try {
            if (getActivity() != null) {
                // mailsAdapter is created before the presenter starts; any exception from clearing
                // or filling it is swallowed.
                mailsAdapter.clear();
                mailsAdapter.addAll(mails);
            }
        }
        catch (Exception e) {
            // errors while updating the adapter are ignored
        }
    }

    protected boolean isAllowedCode(int loginResultCode) {
        // Only result codes 0, 2 and 5 pass; every other value is rejected.
        return loginResultCode == 0 || loginResultCode == 5 || loginResultCode == 2;
    }
}
