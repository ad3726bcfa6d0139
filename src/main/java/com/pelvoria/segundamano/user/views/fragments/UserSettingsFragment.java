/*
 * A settings screen where a signed-in user edits their name, phone and location, opens the
 * password and notification screens, rates or shares the app, gets help and logs out. onCreate
 * builds a MyAccountPresenter over the remote user API and the shared User store. onCreateView
 * binds the views, fills them from the stored User and asks the presenter to log in with a Session
 * rebuilt from the stored credentials. The presenter answers through the MyAccountViewInterface
 * methods (user data, spinners, errors, logout results), and the hosting activity hears about
 * loaded users and logout through UserCallback. The presenter is attached in updateSession and
 * onResume and detached in onStop.
 */
package com.pelvoria.segundamano.user.views.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.pelvoria.segundamano.user.views.activities.ChangePasswordActivity;
import com.pelvoria.segundamano.user.views.activities.NotificationsSettingsActivity;
import com.pelvoria.segundamano.user.views.activities.SignInRegisterActivity;
import com.pelvoria.segundamano.utils.LoadingSpinner;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.views.common.holder.imageview.IconicsImageHolder;
import com.at.ATTag;
import com.crashlytics.android.Crashlytics;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.vibbcons_typeface_library.vibbcons;
import com.oblera.domain.privateuser.PrivateUser;
import com.oblera.domain.privateuser.Session;
import com.oblera.domain.publicuser.PublicUser;
import com.oblera.leku.LocationPicker;
import com.oblera.leku.LocationPickerActivity;
import com.oblera.leku.tracker.TrackEvents;
import com.renvivan.segundamano.user.MyAccountPresenter;
import com.renvivan.segundamano.user.MyAccountViewInterface;
import com.renvivan.segundamano.user.PrivateUserAgentFactory;
import com.renvivan.segundamano.user.User;
import com.renvivan.segundamano.user.UserAPI;
import com.renvivan.segundamano.user.UserAPIInterface;
import com.renvivan.segundamano.user.UserInteractor;

import java.util.List;

import io.fabric.sdk.android.Fabric;

public class UserSettingsFragment extends Fragment implements MyAccountViewInterface {

    /**
     * Request code for the location picker; onActivityResult acts only on results with this code
     * and RESULT_OK.
     */
    private static final int FROM_FILTER_RESULT = 882;
    private View rootView;
    @Bind(R.id.item_userName) EditText userName;
    @Bind(R.id.zip_code_edit_text) TextView zipCodeEditText;
    @Bind(R.id.item_userName_error) TextView errorName;
    @Bind(R.id.userphone) EditText userPhone;
    @Bind(R.id.phone_error) TextView errorPhone;
    @Bind(R.id.settings_change_password_text) TextView changePasswordText;
    @Bind(R.id.settings_notifications_text) TextView notificationsText;
    @Bind(R.id.puntuar_app) View puntuarApp;
    @Bind(R.id.puntuar_app_icon) ImageView puntuarAppIcon;
    @Bind(R.id.compartir_app) View compartirApp;
    @Bind(R.id.compartir_app_icon) ImageView compartirAppIcon;
    @Bind(R.id.ayuda) View ayuda;
    @Bind(R.id.ayuda_icon) ImageView ayudaIcon;
    private LoadingSpinner spinner;
    private MyAccountPresenter presenter;
    /**
     * Coordinates copied from the stored User in onCreate and replaced by each picker result; when
     * set, they are passed to the picker as its starting point.
     */
    private Location userLocation;
    /**
     * Callback used while no UserCallback host is attached, so callback is never null and
     * onLogoutConfirmed can call it without a check.
     */
    private UserCallback defaultCallback = new UserCallback() {
        @Override
        public void onUserLoaded(PrivateUser privateUser) {
            //Purposely blank - just a default for when the fragment is not attached
        }

        @Override
        public void onLoggedOut() {
            //Purposely blank - just a default for when the fragment is not attached
        }
    };
    private UserCallback callback = defaultCallback;

    // Implemented by the hosting activity to hear about user changes and logout
    public interface UserCallback {
        /**
         * Called from showUser after the fields have been refreshed with the presenter's user.
         */
        void onUserLoaded(PrivateUser user);

        /**
         * Called once the user confirms the logout dialog, after the presenter's logout call
         * returns.
         */
        void onLoggedOut();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The interactor combines the remote API at API_HOST + USER_API_PATH with the local User
        // store; the presenter drives it and only gets this fragment as its view in updateSession.
        UserAPIInterface userApi = UserAPI.create(
                Constants.API_HOST + Constants.USER_API_PATH);
        PrivateUserAgentFactory userAgentFactory = new PrivateUserAgentFactory(Constants.USER_AGENT);
        UserInteractor interactor = new UserInteractor(userApi, User.getInstance(getActivity()),
                userAgentFactory);
        presenter = new MyAccountPresenter(interactor);
        // Without this, onCreateOptionsMenu is never called and the save action would not appear.
        setHasOptionsMenu(true);
        trackScreenView();
        loadUserLocation();
    }

    /**
     * Converts the stored domain location into an android Location; userLocation stays null when
     * the User has none, and the picker then opens without start coordinates.
     */
    private void loadUserLocation() {
        if (User.getInstance(getActivity()).getLocation() != null) {
            userLocation = new Location("");
            userLocation.setLatitude(User.getInstance(getActivity()).getLocation().getLatitude());
            userLocation.setLongitude(User.getInstance(getActivity()).getLocation().getLongitude());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ButterKnife.bind must run before any @Bind field is touched; every later step of this
        // method uses those fields.
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, rootView);

        // App rating, sharing and help
        new IconicsImageHolder(
                vibbcons.Icon.vbo_ic_star, ContextCompat.getColor(getActivity(), R.color.grey))
                .applyTo(puntuarAppIcon);
        new IconicsImageHolder(
                vibbcons.Icon.vbo_ic_share, ContextCompat.getColor(getActivity(), R.color.grey))
                .applyTo(compartirAppIcon);
        new IconicsImageHolder(
                vibbcons.Icon.vbo_ic_help_circle, ContextCompat.getColor(getActivity(), R.color.grey))
                .applyTo(ayudaIcon);

        // Pictograms for clickable list items
        IconicsDrawable mapPinIcon = new IconicsDrawable(getActivity())
                .a(vibbcons.Icon.vbo_ic_gps)
                .a(ContextCompat.getColor(getActivity(), R.color.grey))
                .a();
        IconicsDrawable keyIcon = new IconicsDrawable(getActivity())
                .a(vibbcons.Icon.vbo_ic_key)
                .a(ContextCompat.getColor(getActivity(), R.color.grey))
                .a();
        IconicsDrawable chatIcon = new IconicsDrawable(getActivity())
                .a(vibbcons.Icon.vbo_ic_chat)
                .a(ContextCompat.getColor(getActivity(), R.color.grey))
                .a();
        // One chevron drawable is shared as the end drawable of all three clickable rows, each
        // with its own start icon.
        IconicsDrawable chevronIcon = new IconicsDrawable(getActivity())
                .a(vibbcons.Icon.vbo_ic_chevron_right)
                .a(ContextCompat.getColor(getActivity(), R.color.grey))
                .i(getResources().getDimensionPixelSize(R.dimen.sgm_image_width_normal));
        zipCodeEditText.setCompoundDrawablesWithIntrinsicBounds(
                mapPinIcon, null, chevronIcon, null);
        changePasswordText.setCompoundDrawablesWithIntrinsicBounds(
                keyIcon, null, chevronIcon, null);
        notificationsText.setCompoundDrawablesWithIntrinsicBounds(
                chatIcon, null, chevronIcon, null);

        // The fields are filled from the local User first; updateSession then starts the
        // presenter's login, whose showUser may overwrite them with server data.
        setupListeners();
        updateSession();
        return rootView;
    }

    /**
     * Besides the screen-view tracking, this registers trackLocationEvent with LocationPicker, so
     * events from the picker that onZipCodeClick opens get reported.
     */
    private void trackScreenView() {
        ATTag.a(getActivity(), Constants.AT_TAG_SUBDOMAIN, Constants.AT_TAG_SITE_ID, "").a(true);
        Xiti.trackMyAccount(User.getInstance(getActivity().getApplicationContext()).getUserId());
        MelrerelTracker.trackLastView("MyAccount", "last_view_date_MyAccount");
        LocationPicker.setTracker(UserSettingsFragment::trackLocationEvent);
    }

    /**
     * Maps each picker event to one Xiti page name; loading the picker also records a last-view
     * date, and events not listed are ignored.
     */
    private static void trackLocationEvent(TrackEvents event) {
        switch (event) {
            case didLoadLocationPicker:
                Xiti.trackPage("user::edit_location::edit::edit_location");
                MelrerelTracker.trackLastView("EditLocation", "last_view_date_EditLocation");
                break;
            case didSearchLocations:
                Xiti.trackPage("user::edit_location::search::edit_location_search");
                break;
            case didLocalizeMe:
                Xiti.trackPage("user::edit_location::localize::edit_location_localize");
                break;
            case didLocalizeByPoi:
                Xiti.trackPage("user::edit_location::poi::edit_location_poi");
                break;
            case RESULT_OK:
                Xiti.trackPage("user::edit_location::confirmation::edit_location_confirmation");
                break;
            case CANCEL:
                Xiti.trackPage("user::edit_location::error::edit_location_error");
                break;
            default:
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only hosts that implement UserCallback get notifications; any other host leaves the
        // no-op callback in place.
        if (activity instanceof UserCallback) {
            callback = (UserCallback) activity;
        }
    }

    @Override
    public void onDetach() {
        // Reset so a presenter reply that arrives after detaching does not reach the old activity.
        callback = defaultCallback;
        super.onDetach();
    }

    /**
     * Attaches the presenter, then logs in with a Session rebuilt from the stored User and the
     * push registration id in the "preferenciasUsuarioContacto" preferences; a missing id is sent
     * as an empty string.
     */
    private void updateSession() {
        presenter.attachView(this);
        SharedPreferences prefs = getActivity()
                .getSharedPreferences("preferenciasUsuarioContacto", 0);
        String registrationId = prefs.getString("registrationId", "");
        User user = User.getInstance(getActivity());
        Session session = new Session(user.getUserId(), user.getToken(), user.getActionToken(),
                false, user.getName(), user.getEmail());
        presenter.login(SgmApplication.deviceId, registrationId, session);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStop detaches the presenter, so coming back from another screen needs it attached
        // again here.
        presenter.attachView(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_save is handled; the super result is returned even after a save.
        switch (item.getItemId()) {
            case R.id.action_save:
                saveProfile();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the edited name and phone, with the same Session shape as updateSession. The phone
     * loses its spaces, dots and commas, so "612 34.56,78" is sent as "612345678". The presenter
     * reports problems through showNameError or showInvalidPhone.
     */
    private void saveProfile() {
        // The keyboard is hidden first so the snackbars and toasts that may follow are not
        // covered.
        Utilidades.KeyboardHide(getActivity(), userName.getWindowToken());
        String userNameValue = userName.getText().toString();
        String userPhoneValue = userPhone.getText().toString().replaceAll(" ", "").replaceAll("\\.",
                "").replaceAll(",", "");
        User user = User.getInstance(getActivity());
        SharedPreferences prefs = getActivity()
                .getSharedPreferences("preferenciasUsuarioContacto", 0);
        String registrationId = prefs.getString("registrationId", "");
        PrivateUser.Builder userBuilder = new PrivateUser.Builder().setId(user.getUserId());
        userBuilder.setName(userNameValue);
        userBuilder.setPhone(userPhoneValue);

        Session session = new Session(user.getUserId(), user.getToken(), user.getActionToken(),
                false, user.getName(), user.getEmail());
        presenter.updateUser(userBuilder.build(), SgmApplication.deviceId, registrationId, session);

    }

    /**
     * Bound through ButterKnife.bind in onCreateView. The name error and phone message are reset
     * before the confirmation dialog appears.
     */
    @OnClick(R.id.log_out_text)
    public void showLogoutDialog() {
        hideNameError();
        showPhoneError();
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.settings_log_out_confirmation)
                .setNegativeButton(R.string.comunicacion_chat_cancelar,
                        (dialog, which) -> dismissDialog(dialog, which))
                .setPositiveButton(R.string.settings_log_out_positive_button,
                        (dialog, which) -> onLogoutConfirmed(dialog, which))
                .create()
                .show();
    }

    /**
     * The spinner here is a local instance, separate from the spinner field, so hideSpinner does
     * not touch it. Crashlytics identity is cleared before the host is told through
     * callback.onLoggedOut.
     */
    void onLogoutConfirmed(final DialogInterface dialog, int which) {
        LoadingSpinner logoutSpinner = new LoadingSpinner(getActivity(),
                getActivity().getString(R.string.spinner_logout));
        logoutSpinner.ActivarSpinner();
        presenter.logout();
        clearCrashlyticsUser();
        logoutSpinner.DesactivarSpinner();
        dialog.dismiss();
        callback.onLoggedOut();
    }

    /**
     * Static because closing the dialog needs no fragment state.
     */
    static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Stored name, location name and phone go into the fields, and the watchers and click handlers
     * are attached. A non-empty location name is shown in black; otherwise the field keeps the
     * color the layout gives it.
     */
    private void setupListeners() {
        changePasswordText.setOnClickListener(v -> onChangePasswordClick(v));
        notificationsText.setOnClickListener(v -> onNotificationsClick(v));

        // Add user name to text box
        User user = User.getInstance(getActivity().getApplicationContext());
        userName.setText(user.getName());

        // Add user zipcode to text box
        if (!"".equals(user.getUserLocationName())) {
            zipCodeEditText.setText(user.getUserLocationName());
            zipCodeEditText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        }

        // Add user phone to text box
        if (user.getPhone() != null) {
            userPhone.setText(user.getPhone());
        }

        // Any edit of the name hides a name error at once, without waiting for another save.
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hideNameError();
            }
        });
        // Any phone edit replaces an invalid-phone message with the required-number text.
        userPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showPhoneError();
            }
        });
        zipCodeEditText.setOnClickListener(view -> onZipCodeClick(view));

        // The icons were set by IconicsImageHolder in onCreateView; mutate makes the tint apply to
        // this drawable instance rather than to shared constant state.
        tintDrawable(puntuarAppIcon.getDrawable());
        tintDrawable(compartirAppIcon.getDrawable());
        tintDrawable(ayudaIcon.getDrawable());
        puntuarApp.setOnClickListener(v -> onRateClick(v));
        compartirApp.setOnClickListener(v -> onShareClick(v));
        ayuda.setOnClickListener(v -> onHelpClick(v));

    }

    /**
     * The click can arrive after the fragment has detached, when getActivity returns null.
     */
    void onChangePasswordClick(View view) {
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
        }
    }

    void onNotificationsClick(View view) {
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), NotificationsSettingsActivity.class));
        }
    }

    /**
     * Earlier coordinates are sent as "latitude" and "longitude" extras when known; the result
     * comes back to onActivityResult under FROM_FILTER_RESULT.
     */
    void onZipCodeClick(View view) {
        Intent intent = new Intent(getActivity(), LocationPickerActivity.class);
        if (userLocation != null) {
            intent.putExtra("latitude", userLocation.getLatitude());
            intent.putExtra("longitude", userLocation.getLongitude());
        }
        startActivityForResult(intent, FROM_FILTER_RESULT);
    }

    void onRateClick(View view) {
        rateApp();
    }

    private void onShareClick(View view) {
        shareApp();
    }

    private void onHelpClick(View view) {
        openHelp();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void tintDrawable(Drawable drawable) {
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(getActivity(),
                R.color.button_white));
    }

    /**
     * A market: link is tried first; if no app handles it, ActivityNotFoundException leads to the
     * web store page instead.
     */
    private void rateApp() {
        try {
            startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelvoria.segundamano"))
            );
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id=com.pelvoria.segundamano&hl=es"))
            );
        }
    }

    /**
     * Plain-text share of a message plus the store link; the chooser opens only when isIntentSafe
     * finds a handler, otherwise the click does nothing.
     */
    private void shareApp() {
        Intent intentShare = new Intent();
        intentShare.setAction(Intent.ACTION_SEND);
        intentShare.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_title));
        intentShare.putExtra(Intent.EXTRA_TEXT,
                getResources().getString(R.string.share_message) +
                        " https://play.google.com/store/apps/details?id=com.pelvoria.segundamano&hl=es");
        intentShare.setType("text/plain");
        boolean isIntentSafe = isIntentSafe(intentShare);
        if (isIntentSafe) {
            startActivity(Intent.createChooser(intentShare, getString(R.string.share_app_title)));
        }
    }

    /**
     * True when at least one activity resolves the intent; flags 0 applies no extra filtering.
     */
    private boolean isIntentSafe(Intent intentShare) {
        PackageManager packageManager = getActivity().getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intentShare, 0);
        return activities.size() > 0;
    }

    private void openHelp() {
        Utilidades.openHelpIntent(getActivity());
    }

    /**
     * The text shown is the Address locality if present, else "location_address", else "zipcode".
     * Only a locality is saved as the stored location name; for example, a result without an
     * Address but with a location_address shows that address and keeps the old stored name.
     * Missing coordinate extras read as 0.0 through getDouble.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == FROM_FILTER_RESULT) && (resultCode == Activity.RESULT_OK)) {
            if ((data != null) && (data.getExtras() != null)) {
                String zipcode = data.getExtras().getString("zipcode");
                String address = data.getExtras().getString("location_address");
                Address fullAddress = data.getExtras().getParcelable("address");
                double latitude = data.getExtras().getDouble("latitude");
                double longitude = data.getExtras().getDouble("longitude");

                if ((fullAddress != null) && (fullAddress.getLocality() != null)) {
                    zipCodeEditText.setText(fullAddress.getLocality());
                    User.getInstance(getActivity()).setUserLocationName(fullAddress.getLocality());
                } else if (address != null) {
                    zipCodeEditText.setText(address);
                } else {
                    zipCodeEditText.setText(zipcode);
                }
                userLocation = new Location("");
                userLocation.setLatitude(latitude);
                userLocation.setLongitude(longitude);
                // The guard comes before User.getInstance; the new location is saved locally and
                // then sent through the presenter, which reports failures through
                // showLocationError.
                if (getActivity() != null) {
                    com.oblera.domain.publicuser.Location location =
                            new com.oblera.domain.publicuser.Location(
                            userLocation.getLatitude(), userLocation.getLongitude());
                    User.getInstance(getActivity()).setLocation(location);
                    presenter.changeLocation(userLocation);
                }
            }
        }
    }

    void hideNameError() {
        errorName.setVisibility(View.GONE);
    }

    /**
     * Shows the phone-required text in the accent color; it runs on every phone edit, before the
     * logout dialog and after a successful logout, replacing showInvalidPhone's message.
     */
    void showPhoneError() {
        errorPhone.setText(R.string.settings_phone_number_required);
        errorPhone.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_accent));
    }

    /**
     * Clears the Crashlytics user id, name and email, guarded by Fabric.j().
     */
    private void clearCrashlyticsUser() {
        if (Fabric.j()) {
            Crashlytics.setUserIdentifier(null);
            Crashlytics.setUserName(null);
            Crashlytics.setUserEmail(null);
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding releases the views with the view hierarchy; presenter replies after this are
        // why showUser null-checks the bound fields.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        // Pairs with attachView in onResume and updateSession.
        presenter.detachView();
        super.onStop();
    }

    /**
     * References are dropped first, then the fragment is handed to the application's ref watcher
     * after super.onDestroy.
     */
    @Override
    public void onDestroy() {
        callback = defaultCallback;
        rootView = null;
        presenter = null;
        spinner = null;
        userLocation = null;
        super.onDestroy();
        SgmApplication.getRefWatcher().watch(this);
    }

    /**
     * Called by the presenter when the user must sign in; opens SignInRegisterActivity with target
     * "login".
     */
    @Override
    public void showLogInFragment() {
        openSignInRegister("login");
    }

    private void openSignInRegister(String target) {
        Intent i = new Intent(getActivity(), SignInRegisterActivity.class);
        i.putExtra("target", target);
        // Started from the activity, so no result returns to this fragment's onActivityResult.
        getActivity().startActivity(i);
    }

    @Override
    public void showLoadingOverlay(String finalMessage, String spinnerMessage) {
        // Only makes the layout's loading overlay visible; neither message argument is used here.
        View viewById = rootView.findViewById(R.id.loading_overlay);
        viewById.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNameError() {
        errorName.setText(R.string.settings_name_required);
        errorName.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLogoutError() {
        Snackbar.make(ButterKnife.findById(getActivity(), R.id.log_out_text),
                R.string.logout_snackbar_error, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showInvalidPhone() {
        // Replaces the required-number text with the invalid-phone message in segundamanoRed.
        errorPhone.setText(R.string.unvalid_phone_settings);
        errorPhone.setTextColor(ContextCompat.getColor(getActivity(),
                R.color.segundamanoRed));
    }

    @Override
    public void onNoOp() {
    }

    @Override
    public void onLogoutCompleted() {
        MelrerelTracker.updateUserInfo("user_last_logout_date",
                Utilidades.getDateTimeISO8601());
    }

    @Override
    public void onLogoutResult(boolean success) {
        // The spinner is hidden whatever the outcome; only success resets the form messages and
        // shows the snackbar anchored to the logout text.
        hideSpinner();
        if (success) {
            hideNameError();
            showPhoneError();
            Snackbar.make(ButterKnife.findById(getActivity(), R.id.log_out_text),
                    R.string.logout_snackbar_success, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void showToastError() {
        hideSpinner();
        Toast.makeText(getActivity(), R.string.unknow_error, Toast.LENGTH_LONG).show();
    }

    /**
     * The spinner field is created on first use in showSpinner; null means no spinner has been
     * shown yet.
     */
    private void hideSpinner() {
        if (spinner != null) {
            spinner.DesactivarSpinner();
        }
    }

    @Override
    public void showLoginSpinner() {
        showSpinner(R.string.spinner_logging);
    }

    @Override
    public void showRegisterSpinner() {
        showSpinner(R.string.spinner_register);
    }

    @Override
    public void onUserPairLoaded(Pair<PublicUser, Integer> publicUserAndLeadsPair) {
        //Do nothing - just for the interface
    }

    /**
     * A single spinner is reused and only its text changes, so login followed by register shows
     * one spinner with the register text.
     */
    private void showSpinner(int message) {
        if (spinner == null) {
            spinner = new LoadingSpinner(getActivity(), getString(message));
        } else {
            spinner.EstablecerTetxoSpinner(getString(message));
        }
        spinner.ActivarSpinner();
    }

    /**
     * Fields are null-checked because the presenter can reply after onDestroyView has unbound
     * them. An empty server name does not overwrite the field, and the location name comes from
     * the local User store, not from the PrivateUser.
     */
    @Override
    public void showUser(PrivateUser user) {
        // Add user name to the text box, if it is not empty
        if ((userName != null) && !TextUtils.isEmpty(user.getName())) {
            userName.setText(user.getName());
        }
        // Add user zipcode to the text box
        if (zipCodeEditText != null) {
            User userInstance = User.getInstance(getActivity().getApplicationContext());
            if (!"".equals(userInstance.getUserLocationName())) {
                zipCodeEditText.setText(userInstance.getUserLocationName());
            }
            zipCodeEditText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        }
        // Add user phone to text box
        if ((userPhone != null) && (user.getPhone() != null)) {
            userPhone.setText(user.getPhone());
        }
        if (callback != null) {
            callback.onUserLoaded(user);
        }
    }


    @Override
    public void showUpdateError() {
        hideSpinner();
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.settings_update_error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared end-of-request hook; it only hides the spinner.
     */
    @Override
    public void onRequestFinished() {
        hideSpinner();
    }

    @Override
    public void showLocationError() {
        // The toast needs an attached activity; the spinner is hidden either way.
        hideSpinner();
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.settings_error_address, Toast.LENGTH_SHORT)
                    .show();
        }
    }

}
