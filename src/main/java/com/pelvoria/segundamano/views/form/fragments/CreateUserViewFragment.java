/*
 * Shows a new-password form with a confirmation field, checks both entries locally and reports the
 * result to the hosting activity, which must implement SMFormInterface. onCreate reads the initial
 * error text from the arguments, and onCreateView looks up the views. onActivityCreated then
 * attaches the listeners through init, so that call depends on the views already existing. Accept
 * either passes the password to onAcceptCreateUser or shows an inline error, and cancel calls
 * onCancelCreateUser; both hide the soft keyboard first.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.views.form.interfaces.SMFormInterface;

/**
 * Fragment para la creación de un nuevo usuario en el PTA
 */
public class CreateUserViewFragment extends Fragment {
    private SMFormInterface delegate;
    public Context context;

    private Button btnCancel;
    private Button btnAccept;
    private EditText passwordInput;
    private EditText repeatPasswordInput;

    private TextView pass_error_label;
    private String errorLabel = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        // The cast throws ClassCastException at attach time if the activity does not implement
        // SMFormInterface, so every click handler can call the delegate without checks.
        delegate = (SMFormInterface) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty "error" value means no message is shown when the form opens, and any other text
        // is displayed at once by InitViews.
        errorLabel = getArguments().getString("error");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_create_user, container, false);

        btnCancel = (Button) fragmentView.findViewById(R.id.btnCancel);
        btnAccept = (Button) fragmentView.findViewById(R.id.btnAccept);
        passwordInput = (EditText) fragmentView.findViewById(R.id.pass);
        repeatPasswordInput = (EditText) fragmentView.findViewById(R.id.repeat_pass);
        pass_error_label = (TextView) fragmentView.findViewById(R.id.pass_error_label);

        // Retaining the instance keeps the fields, including errorLabel and delegate, across
        // configuration changes instead of rebuilding the fragment.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        return fragmentView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The reset action is hidden while this form shows; the null checks cover menus that do
        // not contain that item.
        if (menu != null && menu.findItem(R.id.action_reset_pta) != null){
            menu.findItem(R.id.action_reset_pta).setVisible(false);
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
        // Emptiness is checked before matching, so an empty password reports the missing-password
        // error whatever the repeat field holds. For example, "abc" and "abd" give the mismatch
        // error, and "abc" twice calls onAcceptCreateUser("abc").
        btnAccept.setOnClickListener(view -> {

            hideKeyboard();

            if (!passwordInput.getText().toString().equals("")){
                if (passwordInput.getText().toString().equals(repeatPasswordInput.getText().toString())){
                    delegate.onAcceptCreateUser(passwordInput.getText().toString());
                } else {
                    setError("las contraseñas no coinciden");
                }
            } else {
                setError("tienes que escribir una contraseña");
            }
        });

        btnCancel.setOnClickListener(view -> {
            hideKeyboard();
            delegate.onCancelCreateUser();
        });

        // This applies the error passed in the arguments once, at setup; later errors come from
        // the accept handler through setError.
        if (errorLabel.equals("")) {
            pass_error_label.setVisibility(View.GONE);
        } else {
            setError(errorLabel);
        }
    }

    /**
     * One label serves every message, so each call replaces the previous text and makes the label
     * visible again after it was gone.
     */
    private void setError(String errorLabel) {
        pass_error_label.setText(errorLabel);
        pass_error_label.setVisibility(View.VISIBLE);
    }

    private void hideKeyboard() {
        // The password field's window token is used for both inputs, since they share the
        // fragment's window.
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
    }
}
