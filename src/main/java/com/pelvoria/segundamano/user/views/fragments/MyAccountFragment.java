/*
 * Shows the signed-in user's name and email and lets them change their password or log out. With
 * no user logged in, it hides the account form and launches the sign-in/register activity instead.
 * A password change starts from the save button or from the confirm field's editor action and goes
 * through save(), which escapes the three field values and passes them, with the user's tokens, to
 * the presenter. Results come back through completePasswordChanged or showError. Both post their
 * work to the UI thread and stop the shared spinner. Logout runs its call and clears the stored
 * contact preferences on a background thread, then pops back.
 */
package com.pelvoria.segundamano.user.views.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.controllers.ResultsUser;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.interactors.MyAccountInteractor;
import com.pelvoria.segundamano.user.interactors.UserInteractor;
import com.pelvoria.segundamano.user.interactors.UserInteractorInterface;
import com.pelvoria.segundamano.user.models.User;
import com.pelvoria.segundamano.user.presenters.MyAccountPresenter;
import com.pelvoria.segundamano.user.presenters.MyAccountPresenterInterface;
import com.pelvoria.segundamano.user.remote.UserRemoteStatusInterface;
import com.pelvoria.segundamano.user.views.MyAccountViewInterface;
import com.pelvoria.segundamano.user.views.activities.SignInRegisterActivity;
import com.pelvoria.segundamano.utils.Constantes;
import com.pelvoria.segundamano.utils.LoadingSpinner;
import com.pelvoria.segundamano.utils.NetworkUtils;
import com.pelvoria.segundamano.utils.Utilidades;
import com.at.ATTag;

import java.util.Map;

public class MyAccountFragment extends Fragment implements MyAccountViewInterface {

    /**
     * Bound in setupViews and refreshed in onResume from the User singleton.
     */
    private TextView tuNombre, tuEmail;
    private LinearLayout notLoggedLayout;
    private View fragmentView;
    private LoadingSpinner spinner;
    /**
     * Created in onCreate, before any view exists, with this fragment as its view, so save() can
     * use it once the views are bound.
     */
    private MyAccountPresenterInterface myAccountPresenter;
    /**
     * The three password inputs that checkFields tests for emptiness.
     */
    private EditText old_passwd, new_passwd, new_password_confirm;
    /**
     * Error labels, each hidden again as soon as its matching field is edited.
     */
    private TextView newPassConfirmationError, passError, newPassError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myAccountPresenter = new MyAccountPresenter(new MyAccountInteractor(new NetworkUtils()), this);
        // The tracking tag is initialised with the host activity and switched to HTTPS mode before
        // the page mark on the next line.
        ATTag attag = ATTag.init(getActivity(), Constants.SUBDOMAIN, Constants.SITEID, Constantes.SUBSITE);
        attag.setModeHttps(true);
        Xiti.marcarAPTuCuenta();
        // Keeps the soft keyboard hidden when the screen opens, even though it contains text
        // fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Needed for onCreateOptionsMenu to be called, which is how the logout action appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the framework itself adds the returned view to the
        // container.
        fragmentView = inflater.inflate(R.layout.fragment_my_account, container, false);

        // Must run first, because openLogIn and notLoggedLayout below rely on the fields it binds.
        setupViews();

        // Not logged in: hides the form, shows the login prompt and launches sign-in straight
        // away.
        if (!User.getInstance().isLogged()) {
            openLogIn();
        } else {
            notLoggedLayout.setVisibility(View.GONE);
        }

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null && ((ActionBarActivity) getActivity()).getSupportActionBar() != null)
            ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.actionbar_overflowmenu_mi_cuenta));
        // onResume runs again after returning from the sign-in activity, so a user who just logged
        // in has the form revealed and the name and email filled here.
        if (User.getInstance().isLogged()) {
            notLoggedLayout.setVisibility(View.GONE);
            fragmentView.findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
            tuNombre.setText(User.getInstance().getName());
            tuEmail.setText(User.getInstance().getEmail());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Adds the logout action to the host's menu.
        menuInflater.inflate(R.menu.account_actions, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_logout:
                // Logout first asks for confirmation; cancel only dismisses the dialog.
                new AlertDialog.Builder(getActivity())
                        .setMessage("¿estás seguro de que quieres cerrar sesión?")
                        .setNegativeButton("cancelar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        // A separate spinner with its own message, independent of the one save()
                        // uses.
                        final LoadingSpinner cerrando = new LoadingSpinner(getActivity(), "cerrando sessión");
                        cerrando.ActivarSpinner();
                        // The logout call and the preference clearing run off the UI thread, and
                        // only the UI updates are posted back.
                        new Thread() {
                            public void run() {
                                UserInteractorInterface userInteractor = new UserInteractor(new NetworkUtils());
                                // The token is read here, before
                                // removeUserInfoFromSharedPreferences empties the stored copy.
                                userInteractor.logout(User.getInstance().getToken());
                                removeUserInfoFromSharedPreferences();
                                ResultsUser.getInstance().init();
                                // The fragment may be detached by the time logout finishes.
                                // getActivity() then returns null and the spinner and dialog are
                                // not touched.
                                final Activity activity = getActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            cerrando.DesactivarSpinner();
                                            dialog.dismiss();
                                            if (getActivity() != null) {
                                                // Leaves this screen once logout has completed.
                                                getActivity().onBackPressed();
                                            }
                                        }
                                    });
                                }
                            }
                        }.start();
                    }
                }).create().show();
                break;
        }

        // Every item, logout included, ends by returning the superclass result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Overwrites the five contact keys with empty strings instead of removing them. apply() writes
     * asynchronously, and nothing happens when detached.
     */
    final void removeUserInfoFromSharedPreferences() {
        if (getActivity() != null) {
            SharedPreferences prefe = getActivity().getSharedPreferences("preferenciasUsuarioContacto", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefe.edit();
            editor.putString("Nombre", "");
            editor.putString("Mail", "");
            editor.putString("Token", "");
            editor.putString("ActionToken", "");
            editor.putString("Telefono", "");
            editor.apply();
        }
    }

    /**
     * Tests only that none of the fields is empty. For example, old "abc", new "x" and confirm ""
     * gives false.
     */
    private boolean checkFields() {
        return (old_passwd.getText().toString().length() != 0   &&
                new_passwd.getText().toString().length() != 0   &&
                new_password_confirm.getText().toString().length() != 0);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    private void openLogIn() {

        // Hides the password form and shows the login/register prompt in its place.
        fragmentView.findViewById(R.id.scrollView).setVisibility(View.GONE);

        fragmentView.findViewById(R.id.notLoggedInLayout).setVisibility(View.VISIBLE);

        fragmentView.findViewById(R.id.logInButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogInRegisterFragment("login");

            }
        });

        fragmentView.findViewById(R.id.registerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogInRegisterFragment("register");
            }
        });
        // Opens login immediately. The two buttons let the user reopen either form after backing
        // out.
        openLogInRegisterFragment("login");

    }

    /**
     * Passes the requested form as the "target" extra: "login" or "register" from this class's
     * callers.
     */
    private void openLogInRegisterFragment(String target) {
        Intent signInRegisterIntent = new Intent(getActivity(), SignInRegisterActivity.class);
        signInRegisterIntent.putExtra("target", target);
        getActivity().startActivity(signInRegisterIntent);
    }

    private void setupViews() {

        tuNombre = (TextView) fragmentView.findViewById(R.id.tunombre);
        tuEmail = (TextView) fragmentView.findViewById(R.id.email);
        notLoggedLayout = (LinearLayout) fragmentView.findViewById(R.id.notLoggedInLayout);

        // A single spinner shared by save(), completePasswordChanged and showError.
        spinner = new LoadingSpinner(getActivity(), "enviando...");

        // Empty or stale when no one is logged in; onResume sets these again.
        tuNombre.setText(User.getInstance().getName());
        tuEmail.setText(User.getInstance().getEmail());

        //passwords
        old_passwd = (EditText) fragmentView.findViewById(R.id.password);
        // Typing in a field clears its own error label and restores its normal background.
        // passError is bound further down, but watchers fire only on later edits, so it is set by
        // then.
        old_passwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passError.setVisibility(View.GONE);
                old_passwd.setBackgroundResource(R.drawable.custom_edit_text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });


        new_passwd = (EditText) fragmentView.findViewById(R.id.new_password);
        // Same clearing behaviour as the old-password watcher, applied to the new-password field
        // and its label.
        new_passwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newPassError.setVisibility(View.GONE);
                new_passwd.setBackgroundResource(R.drawable.custom_edit_text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        new_password_confirm = (EditText) fragmentView.findViewById(R.id.new_password_confirm);
        // Same clearing behaviour, applied to the confirmation field and its label.
        new_password_confirm.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newPassConfirmationError.setVisibility(View.GONE);
                new_password_confirm.setBackgroundResource(R.drawable.custom_edit_text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // The keyboard action on the confirm field calls save() directly and does not run
        // checkFields first, unlike the button. IME_NULL covers a hardware Enter key.
        new_password_confirm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == R.id.guardar_action || actionId == EditorInfo.IME_NULL) {
                    save();
                    return true;
                }
                return false;
            }
        });

        // Looked up after the watchers are registered; see the note on the first watcher.
        passError = (TextView) fragmentView.findViewById(R.id.error_passwd);
        newPassError = (TextView) fragmentView.findViewById(R.id.error_new_passwd);
        newPassConfirmationError = (TextView) fragmentView.findViewById(R.id.error_new_passwd_confirm);

        Button savePassButton = (Button) fragmentView.findViewById(R.id.save_password_button);
        savePassButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With any field empty, a toast is shown and nothing is sent.
                if (checkFields()) {
                    save();
                } else {
                    Toast.makeText(getActivity().getBaseContext(), R.string.my_account_fields_incomplete, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The spinner starts before the request and is stopped only by completePasswordChanged or
     * showError. Each value passes through Utilidades.StringEscapeQuot, and both tokens come from
     * the User singleton.
     */
    void save() {
        spinner.ActivarSpinner();
        myAccountPresenter.changeUserPassword(Utilidades.StringEscapeQuot(old_passwd.getText().toString()),
                Utilidades.StringEscapeQuot(new_passwd.getText().toString()),
                Utilidades.StringEscapeQuot(new_password_confirm.getText().toString()),
                User.getInstance().getToken(), User.getInstance().getActionToken());
    }

    @Override
    public void completePasswordChanged() {
        // Skipped entirely when detached, which leaves the spinner running.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Copies the User singleton's current action token into preferences under
                    // "ActionToken", the same key logout clears.
                    saveActionTokenIntoSharedPreferences();
                    // Clearing the fields also fires their watchers, which hide any error labels
                    // still showing.
                    old_passwd.setText("");
                    new_passwd.setText("");
                    new_password_confirm.setText("");
                    Toast.makeText(getActivity().getBaseContext(), R.string.toast_password_changed, Toast.LENGTH_SHORT).show();
                    spinner.DesactivarSpinner();
                }
            });
        }
    }

    private void saveActionTokenIntoSharedPreferences() {
        if (getActivity() != null) {
            SharedPreferences prefe = getActivity().getSharedPreferences("preferenciasUsuarioContacto", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefe.edit();
            editor.putString("ActionToken", User.getInstance().getActionToken());
            editor.apply();
        }
    }

    @Override
    public void showError(final Map<UserRemoteStatusInterface.ErrorType, String> errorTypes) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // password errors go to the new-password field and passwordConfirmation errors
                    // to the confirm field. changePassword shows a generic toast, and any other
                    // type is ignored.
                    for (Map.Entry<UserRemoteStatusInterface.ErrorType, String> entry : errorTypes.entrySet()) {
                        if (entry.getKey().equals(UserRemoteStatusInterface.ErrorType.password)) {
                            if (new_passwd != null) {
                                new_passwd.setError(entry.getValue());
                            }
                        } else if (entry.getKey().equals(UserRemoteStatusInterface.ErrorType.passwordConfirmation)) {
                            if (new_password_confirm != null) {
                                new_password_confirm.setError(entry.getValue());
                            }
                        } else if (entry.getKey().equals(UserRemoteStatusInterface.ErrorType.changePassword)) {
                            Toast.makeText(old_passwd.getContext(), R.string.unexpected_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Runs after the loop whatever the map held, even when it is empty.
                    spinner.DesactivarSpinner();
                }
            });
        }
    }

}
