/*
 * Shows a password-only login form with a "remember password" link and reports user actions to the
 * hosting SMFormInterface activity. The arguments carry an error text and two flags stored as
 * strings. The flags decide, during onCreateView, which reminder labels appear. Listeners and the
 * initial error label are applied later in onActivityCreated through init. Accept sends the typed
 * password to onAcceptLoginUser unless it is empty, cancel calls onCancelLoginUser, and the link
 * calls onRememberUserPass.
 */
package com.pelvoria.segundamano.views.form.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.views.form.interfaces.SMFormInterface;

public class LoginUserViewFragment extends Fragment {
    private SMFormInterface delegate;
    public Context context;

    private Button btnCancel;
    private Button btnAccept;
    private EditText passwordInput;
    private TextView rememberPass;

    private TextView pass_error_label;
    private TextView error_remember_pass;
    private TextView remember_pass_sent;

    private String errorLabel = "";
    /**
     * These boxed flags are unboxed in setElementsVisible; onCreate always fills them from
     * Boolean.valueOf, which returns non-null values.
     */
    private Boolean errorRememberPass = false;
    private Boolean rememberPassSent = false;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        delegate = (SMFormInterface) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorLabel = getArguments().getString("error");
        // Boolean.valueOf(String) yields true only for "true" in any letter case; a missing key or
        // other text such as "yes" yields false.
        rememberPassSent = Boolean.valueOf(getArguments().getString("rememberPassSent"));
        errorRememberPass = Boolean.valueOf(getArguments().getString("errorRememberPass"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_login_user, container, false);

        btnCancel = (Button) fragmentView.findViewById(R.id.btnCancel);
        btnAccept = (Button) fragmentView.findViewById(R.id.btnAccept);
        passwordInput = (EditText) fragmentView.findViewById(R.id.pass);
        pass_error_label = (TextView) fragmentView.findViewById(R.id.login_error_label);
        rememberPass = (TextView) fragmentView.findViewById(R.id.remember_pass);

        error_remember_pass = (TextView) fragmentView.findViewById(R.id.remember_pass_error_label);
        remember_pass_sent = (TextView) fragmentView.findViewById(R.id.remember_pass_sent);

        // This runs inside onCreateView and reads the flags set in onCreate, so it needs onCreate
        // to have run first, which the fragment lifecycle ensures.
        setElementsVisible();

        setRetainInstance(true);
        setHasOptionsMenu(true);

        return fragmentView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null && menu.findItem(R.id.action_reset_pta) != null){
            menu.findItem(R.id.action_reset_pta).setVisible(false);
        }
    }

    /**
     * The error flag matters only when a reminder was sent. For example, sent=true with
     * error=false shows the confirmation and hides the link, while sent=true with error=true shows
     * the error and keeps the link. With sent=false both labels keep their layout visibility.
     */
    private void setElementsVisible(){
        if (rememberPassSent){
            if (errorRememberPass){
                error_remember_pass.setVisibility(View.VISIBLE);
            } else {
                remember_pass_sent.setVisibility(View.VISIBLE);
                rememberPass.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    public void init() {
        InitViews();
    }

    private void InitViews() {
        // Only an empty password is rejected here; any other text goes straight to the delegate.
        btnAccept.setOnClickListener(view -> {
            hideKeyboard();
            if (!passwordInput.getText().toString().equals("")){
                delegate.onAcceptLoginUser(passwordInput.getText().toString());
            } else {
                setError("tienes que escribir una contraseña");
            }
        });

        btnCancel.setOnClickListener(view -> {
            hideKeyboard();
            delegate.onCancelLoginUser();
        });

        // Requesting a reminder is handed to the activity; this fragment shows the outcome only
        // through the flags it receives in its arguments.
        rememberPass.setOnClickListener(view -> {
            hideKeyboard();
            delegate.onRememberUserPass();
        });


        // Only the error passed in the arguments is applied here; the empty-password error is set
        // later by the accept handler.
        if (errorLabel.equals("")) {
            pass_error_label.setVisibility(View.GONE);
        } else {
            setError(errorLabel);
        }
    }

    private void setError(String errorLabel) {
        pass_error_label.setText(errorLabel);
        pass_error_label.setVisibility(View.VISIBLE);
    }

    private void hideKeyboard() {
        // The password field's token identifies the window whose soft keyboard
        // Utilidades.KeyboardHide closes.
        Utilidades.KeyboardHide(context, passwordInput.getWindowToken());
    }


}
