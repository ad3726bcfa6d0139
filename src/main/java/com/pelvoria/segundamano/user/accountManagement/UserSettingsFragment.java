/*
 * Shows and edits the current user's account settings. A presenter built in onCreate loads the
 * user, and this fragment binds the resulting UserViewModel to the layout. It also turns presenter
 * callbacks into spinners, field errors, toasts and dialogs. Taps in the layout arrive through the
 * UserSettingsViewActions methods, which either start other screens or pass edits (name and phone,
 * location, birth date, gender) to the presenter. The presenter must exist before onCreateView
 * calls startPresenter; it is attached with setView in onCreateView and onResume and detached in
 * onStop. A host activity that implements UserCallback is told when the user is shown and when
 * logout succeeds.
 */
package com.pelvoria.segundamano.user.accountManagement;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.comcenter.views.ComCenterObjectLocator;
import com.pelvoria.segundamano.databinding.FragmentUserSettingsBinding;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.changePassword.ChangePasswordActivity;
import com.pelvoria.segundamano.user.notifications.NotificationsSettingsActivity;
import com.pelvoria.segundamano.user.privacy.PrivacySettingsActivity;
import com.pelvoria.segundamano.user.signInOrRegister.SignInRegisterActivity;
import com.pelvoria.segundamano.utils.LoadingSpinner;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.utils.view.EmptyTextWatcher;
import com.at.ATTag;
import com.google.android.material.snackbar.Snackbar;
import com.oblera.domain.messaging.base.time.SystemTimeProvider;
import com.schibstedspain.leku.LocationPicker;
import com.schibstedspain.leku.LocationPickerActivity;
import com.renvivan.vibbo.user.auth.AuthObjectLocator;
import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.auth.UserInteractor;

import org.joda.time.DateTime;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserSettingsFragment extends Fragment implements MyAccountViewInterface, UserSettingsViewActions {

    /**
     * Implemented by a host activity that wants to hear when a user is shown (onUserLoaded) and
     * when logout succeeds (onRefresh); onAttach adopts the activity only if it implements this.
     */
    public interface UserCallback {
        void onUserLoaded(UserViewModel userViewModel);

        void onRefresh();
    }

    /**
     * No-op callback used while no host is attached, so callback calls do nothing instead of
     * failing; onAttach replaces it, and onDetach and onDestroy put it back.
     */
    private final UserCallback EMPTY_CALLBACK = new UserCallback() {
        @Override
        public void onUserLoaded(UserViewModel userViewModel) {

        }

        @Override
        public void onRefresh() {

        }
    };
    /**
     * Request code passed by openLocationPicker; onActivityResult ignores results with any other
     * code.
     */
    public static final int LOCATION_PICKER_REQUEST_CODE = 882;
    /**
     * Package-private so UserSettingsFragment_MembersInjector can set it during the inject call in
     * onCreate; logoutUser reads it.
     */
    ComCenterObjectLocator comCenterObjectLocator;
    private MyAccountPresenter presenter;
    /**
     * Shared spinner, created lazily by showSpinnerWithMessage and reused with new text;
     * hideSpinner tolerates it being null, as it is before the first load and after onDestroy.
     */
    private LoadingSpinner spinner;
    /**
     * Set only in onCreateView; every method that touches the binding assumes the view has already
     * been created.
     */
    private FragmentUserSettingsBinding binding;
    private UserCallback callback = EMPTY_CALLBACK;

    public UserSettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Reads the same two parallel resource arrays, stored gender values and display names, that
     * showGenderDialog pairs by index.
     */
    private UserViewModelMapper createViewModelMapper() {
        String[] genderValues = getResources().getStringArray(R.array.user_gender_values);
        String[] genderNames = getResources().getStringArray(R.array.user_gender_names);
        UserGenderMapper genderMapper = new UserGenderMapper(genderValues, genderNames);
        BirthDateMapper birthDateMapper = new BirthDateMapper();
        return new UserViewModelMapper(genderMapper, birthDateMapper);
    }

    private void hideSpinner() {
        if (spinner != null) {
            spinner.DesactivarSpinner();
        }
    }

    /**
     * Runs from onCreateView after the binding is inflated, so any view callbacks the retrieval
     * triggers can reach the binding.
     */
    private void startPresenter() {
        presenter.setView(this);
        presenter.retrieveUserInfo();
    }

    /**
     * Calls the locator's logout use case with the stored user's id, then runs presenter.logOut
     * behind its own short-lived spinner, separate from the shared spinner field.
     */
    private void logoutUser() {
        String userId = User.getUser(getActivity()).getId();
        comCenterObjectLocator.provideLogoutUseCase().logout(userId);
        LoadingSpinner loadingSpinner = new LoadingSpinner(getActivity(), getActivity().getString(R.string.my_account_closing_session));
        loadingSpinner.ActivarSpinner();
        presenter.logOut();
        loadingSpinner.DesactivarSpinner();
    }

    /**
     * Hides the keyboard, then sends the name as typed and the phone with separators removed to
     * the presenter, which reports problems through showNameError or showPhoneError.
     */
    private void saveUserData() {
        Utilidades.KeyboardHide(getActivity(), binding.userSettingsName.getWindowToken());

        String name = binding.userSettingsName.getText().toString();
        // replaceAll takes a regex, hence the escaped dot; for example "612 34.56,7" becomes
        // "61234567".
        String phone = binding.userSettingsPhone.getText().toString().replaceAll(" ", "").replaceAll("\\.", "").replaceAll(",", "");

        presenter.updateNameAndPhone(name, phone);
    }

    private void trackEditLocation() {
        String tracking = "user::edit_location::edit::edit_location";
        Xiti.trackSectionView(tracking);
    }

    /**
     * Initialises the tracking tag and records a view, then registers a listener on the picker
     * singleton that sends each picker event to its own section name; onDetach calls reset on the
     * same singleton.
     */
    private void setupLocationTracker() {
        ATTag.init(getActivity(), Constants.logsTag, Constants.siteId, "").setSecure(true);
        Xiti.trackAdDataView();

        LocationPicker.INSTANCE.setTracker(events -> {
            switch (events) {
                case ON_LOAD_LOCATION_PICKER:
                    trackEditLocation();
                    break;
                case ON_SEARCH_LOCATIONS:
                    Xiti.trackSectionView("user::edit_location::search::edit_location_search");
                    break;
                case ON_LOCALIZED_ME:
                    Xiti.trackSectionView("user::edit_location::localize::edit_location_localize");
                    break;
                case ON_LOCALIZED_BY_POI:
                    Xiti.trackSectionView("user::edit_location::poi::edit_location_poi");
                    break;
                case RESULT_OK:
                    Xiti.trackSectionView("user::edit_location::confirmation::edit_location_confirmation");
                    break;
                case CANCEL:
                    Xiti.trackSectionView("user::edit_location::error::edit_location_error");
                    break;
            }
        });
    }

    /**
     * Clears each field's error as soon as its text changes, so an error from showNameError or
     * showPhoneError disappears with the next edit. It also registers this fragment as the
     * layout's action handler, which routes taps to the UserSettingsViewActions methods.
     */
    private void setupTextWatchers() {
        binding.userSettingsName.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                binding.userSettingsNameLayout.setError("");
            }
        });

        binding.userSettingsPhone.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                binding.userSettingsPhoneLayout.setError("");
            }
        });

        binding.setUserActions(this);
    }

    private void showInvalidDateError() {
        binding.userSettingsBirthdateError.setVisibility(View.VISIBLE);
        binding.userSettingsBirthdateError.setText(getString(R.string.user_settings_invalid_date));
    }

    /**
     * Changes the text of the existing spinner instead of creating a second one, then shows it.
     */
    private void showSpinnerWithMessage(int message) {
        if (spinner == null) {
            spinner = new LoadingSpinner(getActivity(), getString(message));
        } else {
            spinner.EstablecerTetxoSpinner(getString(message));
        }
        spinner.ActivarSpinner();
    }

    /**
     * Every error path hides the spinner first; the toast is skipped once the fragment has no
     * activity.
     */
    @Override
    public void showGenericError() {
        hideSpinner();
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.my_account_user_location_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tries the store app's market scheme first and falls back to the store web page when no
     * activity can handle that scheme.
     */
    @Override
    public void openPlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelvoria.segundamano")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pelvoria.segundamano&hl=es")));
        }
    }

    /**
     * Opens the chooser only when at least one activity accepts a plain-text send, so nothing is
     * started when no app can handle it.
     */
    @Override
    public void shareApp() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.recomendar_app_subject));
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.recomendar_app_text) + " https://play.google.com/store/apps/details?id=com.pelvoria.segundamano&hl=es");
        intent.setType("text/plain");
        if (getActivity().getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            startActivity(Intent.createChooser(intent, getString(R.string.recomendar_app_chooser_title)));
        }
    }

    @Override
    public void openPrivacySettings() {
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), PrivacySettingsActivity.class));
        }
    }

    @Override
    public void openChangePassword() {
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
        }
    }

    @Override
    public void showNoUserError() {
        hideSpinner();
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.error_updating_profile_data, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void openNotificationSettings() {
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), NotificationsSettingsActivity.class));
        }
    }

    @Override
    public void didRetrieveUser() {
        hideSpinner();
    }

    @Override
    public void showNameError() {
        binding.userSettingsNameLayout.setError(getString(R.string.my_account_user_name_error));
    }

    /**
     * Clears any pending field errors before asking for confirmation; logoutUser runs only from
     * the positive button.
     */
    @Override
    public void showLogoutDialog() {

        binding.userSettingsNameLayout.setError("");
        binding.userSettingsPhoneLayout.setError("");

        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.User_Dialog);

        dialogBuilder.setMessage(R.string.my_account_close_session_dialog_text);

        dialogBuilder.setNegativeButton(R.string.my_account_close_session_dialog_cancel, (dialog, whichButton) -> dialog.dismiss());

        dialogBuilder.setPositiveButton(R.string.my_account_close_session_dialog_accept, (dialog, whichButton) -> {
            logoutUser();
            dialog.dismiss();
        });

        dialogBuilder.create().show();
    }

    @Override
    public void loginRequired() {
        SignInRegisterActivity.launch(getActivity());
    }

    /**
     * Acts only on a successful location-picker result that has extras. The shown label comes from
     * the first usable source: the address's locality (also saved to the stored user as
     * municipality), else the location_address string, else the zip code. Missing latitude or
     * longitude extras read as 0.0. The presenter receives the coordinates together with whatever
     * label ended up in the field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOCATION_PICKER_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            String zipCode = data.getExtras().getString("zipcode");
            String address = data.getExtras().getString("location_address");
            Address fullAddress = (Address) data.getExtras().getParcelable("address");
            double latitude = data.getExtras().getDouble("latitude");
            double longitude = data.getExtras().getDouble("longitude");

            if (fullAddress != null && fullAddress.getLocality() != null) {
                binding.userSettingsLocation.setText(fullAddress.getLocality());
                User.getUser(getActivity()).updateMunicipality(fullAddress.getLocality());
            } else if (address != null) {
                binding.userSettingsLocation.setText(address);
            } else {
                binding.userSettingsLocation.setText(zipCode);
            }
            Location location = new Location("");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            presenter.updateLocation(location, binding.userSettingsLocation.getText().toString());
        }
    }

    /**
     * Adopts the activity as the callback only if it implements UserCallback; otherwise the no-op
     * callback stays in place.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof UserCallback) callback = (UserCallback) activity;
    }

    /**
     * setHasOptionsMenu enables the save action handled in onOptionsItemSelected. Injection fills
     * comCenterObjectLocator, and initPresenter runs here so the presenter exists before
     * onCreateView calls startPresenter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        SgmApplication.getAppComponent(getActivity()).inject(this);

        initPresenter(savedInstanceState);
        setupLocationTracker();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.account_actions, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Inflates the binding, wires the watchers and actions, then starts the presenter; the
     * returned root is the background view of the binding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentUserSettingsBinding.inflate(inflater, container, false);
        setupTextWatchers();
        startPresenter();

        return binding.userSettingsBackgroundView;
    }

    /**
     * Drops the callback, presenter and spinner references, then hands this fragment to the
     * application's ref watcher after the superclass teardown.
     */
    @Override
    public void onDestroy() {
        callback = EMPTY_CALLBACK;
        presenter = null;
        spinner = null;
        super.onDestroy();
        SgmApplication.getRefWatcher().watch(this);
    }

    /**
     * Resets the location picker singleton that setupLocationTracker configured and drops the host
     * callback.
     */
    @Override
    public void onDetach() {
        LocationPicker.INSTANCE.reset();
        callback = EMPTY_CALLBACK;
        super.onDetach();
    }

    /**
     * Handles only the save action; the superclass result is returned in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            saveUserData();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Re-attaches the view, pairing with detachView in onStop, since onCreateView does not run
     * again when the fragment merely returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.setView(this);
    }

    /**
     * Lets the presenter write its state into the bundle that initPresenter later passes to
     * restoreState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.saveState(outState);
    }

    @Override
    public void onStop() {
        presenter.detachView();
        super.onStop();
    }

    @Override
    public void showPhoneError() {
        binding.userSettingsPhoneLayout.setError(getString(R.string.my_account_user_phone_error));
    }

    @Override
    public void showRetrieveUserError() {
        hideSpinner();
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.my_account_user_retrieve_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void willRetrieveUserInfo() {
        showSpinnerWithMessage(R.string.my_account_loading_user);
    }

    @Override
    public void openHelp() {
        Utilidades.openHelpIntent(getActivity());
    }

    @Override
    public void showLoggingOut() {

    }

    /**
     * Notifies the host, or does nothing when only the no-op callback is set.
     */
    @Override
    public void onLogOutSuccess() {
        callback.onRefresh();
    }

    /**
     * Always hides the spinner. When the flag is true, it also clears both field errors and shows
     * the data-updated snackbar anchored to the logout view.
     */
    @Override
    public void setLoading(boolean loading) {
        hideSpinner();

        if (loading) {
            binding.userSettingsNameLayout.setError("");
            binding.userSettingsPhoneLayout.setError("");
            Snackbar.make(binding.userSettingsLogout, R.string.user_data_updated, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the picker at the given coordinates with the "es_ES" search zone; the result returns
     * to onActivityResult under LOCATION_PICKER_REQUEST_CODE.
     */
    @Override
    public void openLocationPicker(double latitude, double longitude) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), LocationPickerActivity.class);
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            intent.putExtra("search_zone", "es_ES");

            startActivityForResult(intent, LOCATION_PICKER_REQUEST_CODE);
        }
    }

    @Override
    public void onBirthDateChanged(DateTime birthDate) {
        presenter.setBirthDateChecked(birthDate);
    }

    /**
     * Expects a 1-based month. When presenter.isUnderAge returns false, the invalid-date error is
     * shown and nothing is stored; otherwise the date goes to setBirthDate2.
     */
    private void setBirthDate(int year, int month, int day) {
        if (!presenter.isUnderAge(year, month, day)) {
            showInvalidDateError();
        } else {
            presenter.setBirthDate2(year, month, day);
        }
    }

    /**
     * Converts between the 1-based months used here and the picker's 0-based months. For example,
     * showing 1990-03-15 opens the picker at month 2, and confirming that day calls
     * setBirthDate(1990, 3, 15). An earlier invalid-date error is cleared as the dialog opens.
     */
    @Override
    public void showBirthDate(int year, int month, int day) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), R.style.User_Dialog, (datePicker, year1, month1, day1) -> {
            setBirthDate(year1, month1 + 1, day1);
        }, year, month - 1, day);

        datePickerDialog.show();
        binding.userSettingsBirthdateError.setVisibility(View.GONE);
        binding.userSettingsBirthdateError.setText("");
    }

    /**
     * Preselects the entry whose display name equals gender, or none when findGenderIndex returns
     * -1. A tap sends the value at the same index in user_gender_values to the presenter, so both
     * arrays must keep the same order.
     */
    @Override
    public void showGenderDialog(String gender) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.User_Dialog);

        builder.setTitle(R.string.user_settings_gender);

        builder.setSingleChoiceItems(R.array.user_gender_names, findGenderIndex(gender, R.array.user_gender_names), (dialog, which) -> {
            dialog.dismiss();
            String[] genders = getResources().getStringArray(R.array.user_gender_values);
            presenter.setGender2(genders[which]);
        });

        builder.show();
    }

    /**
     * Linear, case-sensitive exact match. The -1 result for a missing or null gender tells
     * setSingleChoiceItems to check no item.
     */
    private int findGenderIndex(String gender, int genderGroup) {
        String[] genders = getResources().getStringArray(genderGroup);
        for (int i = 0; i < genders.length; i++) {
            if (genders[i].equals(gender)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Tints the location field, binds the model so the layout fills every field from it, then
     * tells the host.
     */
    @Override
    public void showUser(UserViewModel user) {
        binding.userSettingsLocation.setTextColor(ContextCompat.getColor(getActivity(), R.color.turquoise));
        binding.setUserViewModel(user);

        if (callback != null) {
            callback.onUserLoaded(user);
        }
    }

    /**
     * Builds the presenter from the user interactor (created from the API constants), the stored
     * user, the view model mapper, and the io and main-thread schedulers. restoreState then reads
     * any saved bundle, so this runs in onCreate before the view exists.
     */
    private void initPresenter(Bundle savedInstanceState) {
        AuthObjectLocator authObjectLocator = new AuthObjectLocator(getActivity().getApplicationContext(), Constants.apiGatewayUrl);
        UserInteractor userInteractor = authObjectLocator.getUserInteractor(Constants.apiUrl + Constants.pathPrefix, Constants.userApiUrl);
        UserViewModelMapper viewModelMapper = createViewModelMapper();

        presenter = new MyAccountPresenter(userInteractor, User.getUser(getActivity()), new ExceptionTrackingImpl(), new SystemTimeProvider(), viewModelMapper, Schedulers.io(), AndroidSchedulers.mainThread());
        presenter.restoreState(savedInstanceState);
    }
}
