/*
 * Base fragment for login-style screens that fills an email field with address suggestions and
 * offers helpers for TextInputLayout errors, view swapping and stored values.
 * initEmailAutoComplete wires a MailsAdapter to the field, may request GET_ACCOUNTS, and starts a
 * MailsPresenter whose showEmails callback refills the adapter; onStop detaches that presenter. If
 * the permission listener fires, the same setup runs again on the remembered emailInput. The
 * layout and view helpers each ignore a null argument.
 */
package com.pelvoria.segundamano.user.views.fragments;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.user.views.adapters.MailsAdapter;
import com.crashlytics.android.Crashlytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.renvivan.segundamano.user.MailsPresenter;
import com.renvivan.segundamano.user.MailsPresenterInterface;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class BaseLoginFragment extends Fragment implements MailsPresenterInterface {
    /**
     * Remembered by initEmailAutoComplete so the permission listener can run the setup again on
     * the same field.
     */
    AutoCompleteTextView emailInput;
    private MailsAdapter mailsAdapter;
    private MailsPresenter mailsPresenter;

    @Override
    public void onStop() {
        super.onStop();
        // The presenter stays null until initEmailAutoComplete has run, so a subclass that never
        // calls it can still stop without error.
        if (null != mailsPresenter) {
            mailsPresenter.detachView();
        }
    }

    protected void initEmailAutoComplete(AutoCompleteTextView autoCompleteTextView) {
        // Without an activity nothing is stored or created, so emailInput, the adapter and the
        // presenter keep their earlier values.
        if (null == getActivity()) {
            return;
        }

        emailInput = autoCompleteTextView;
        mailsAdapter = new MailsAdapter(getActivity());
        autoCompleteTextView.setAdapter(mailsAdapter);
        // AutoCompleteTextView treats a threshold of 0 or less as 1, so suggestions appear from
        // the first typed character.
        autoCompleteTextView.setThreshold(0);
        requestAccountsPermission();

        // Each call builds a new adapter and presenter, replacing the ones from any earlier call.
        mailsPresenter = new MailsPresenter();
        mailsPresenter.setView(this);
        mailsPresenter.loadEmails(getActivity().getApplicationContext(), null);
    }

    /**
     * Returns null when the layout, its EditText or its text is missing; otherwise the text, which
     * may be empty.
     */
    protected String getLayoutText(TextInputLayout layout) {
        String text = null;
        if (layout != null && layout.getEditText() != null && layout.getEditText().getText() != null) {
            text = layout.getEditText().getText().toString();
        }
        return text;
    }

    protected void showErrorResource(TextInputLayout layout, int error) {
        showError(layout, getString(error));
    }

    @SuppressWarnings("deprecation")
    protected void showError(TextInputLayout layout, String message) {
        if (layout != null) {
            // The message is parsed as HTML, so tags such as bold render and a literal less-than
            // sign is read as markup.
            layout.setError(Html.fromHtml(message));
            layout.setErrorEnabled(true);
        }
    }

    protected boolean isSuccessCode(int code) {
        // True for exactly the codes 0, 2 and 5; any other code counts as failure.
        return code == 0 || code == 5 || code == 2;
    }

    protected void clearError(TextInputLayout layout) {
        if (layout != null) {
            layout.setError(null);
            layout.setErrorEnabled(false);
        }
    }

    protected void requestAccountsPermission() {
        // Runtime permissions exist only from Android M on, so older versions need no request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        if (null == getActivity()) {
            return;
        }

        int hasGetAccountsPermission = ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.GET_ACCOUNTS);
        // A request is made only when the permission is denied and Dexter.a() returns false.
        if (hasGetAccountsPermission == PackageManager.PERMISSION_DENIED && !Dexter.a()) {
            Context context = getActivity();
            GetAccountsPermissionsListener getAccountsListener = new GetAccountsPermissionsListener(context) {
                @Override
                public void a(PermissionGrantedResponse response) {
                    super.a(response);

                    // After the parent's a runs, the setup is repeated on the stored field; that
                    // repeat calls this method again, which makes no new request once the
                    // permission is no longer denied.
                    initEmailAutoComplete(emailInput);
                }
            };
            Dexter.a(getAccountsListener, Manifest.permission.GET_ACCOUNTS);
        }
    }

    protected String getApplicationKey() {
        return SgmApplication.applicationKey;
    }

    protected String getRegistrationId() {
        // Returns an empty string when no registrationId has been saved in this private
        // preferences file.
        return getActivity().getSharedPreferences("preferenciasUsuarioContacto", Context.MODE_PRIVATE).getString("registrationId", "");
    }

    /**
     * Hides the first view and shows the second; restoreViews with the same two arguments undoes
     * it, so switchViews(form, progress) followed by restoreViews(form, progress) brings the form
     * back.
     */
    protected void switchViews(View visibleView, View notVisibleView) {
        if (visibleView != null) {
            visibleView.setVisibility(View.GONE);
        }

        if (notVisibleView != null) {
            notVisibleView.setVisibility(View.VISIBLE);
        }
    }

    protected void restoreViews(View visibleView, View goneView) {
        if (visibleView != null) {
            visibleView.setVisibility(View.VISIBLE);
        }

        if (goneView != null) {
            goneView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmails(List<String> emails) {
        // The update is skipped without an activity, and any exception while refilling the adapter
        // is logged to Crashlytics only when Fabric.j() returns true, otherwise swallowed.
        try {
            if (null != getActivity()) {
                mailsAdapter.clear();
                mailsAdapter.addAll(emails);
            }
        } catch (Exception e) {
            if (Fabric.j()) {
                Crashlytics.logException(e);
            }
        }
    }
}
