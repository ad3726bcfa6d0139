/*
 * Base fragment for the ad-insertion form, acting as the view for both the shared form presenter
 * and the ad-insertion presenter. Sign-in and location picking run as activities for results.
 * Sign-in request code 20 resubmits the form, and location request code 21 submits with the picked
 * coordinates. A created ad goes back to the launching activity with RESULT_OK; the activity also
 * finishes once saving the form succeeds or fails. adInsertionPresenter is not assigned here and
 * must be set before initViews runs.
 */
package com.pelvoria.segundamano.adInsertion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.adInsertion.models.AdCreated;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.signInOrRegister.SignInRegisterActivity;
import com.oblera.formbuilder.entities.LocationMap;
import com.oblera.formui.base.adapter.FieldViewSelector;
import com.oblera.formui.base.fragment.OpenActivitiesManager;
import com.oblera.formui.fragment.DefaultOpenActivitiesManager;
import com.oblera.formui.fragment.FormBuilderFragment;
import com.oblera.formui.map.adapter.MapFieldViewSelector;
import com.oblera.formui.map.handler.MapFieldPickerHandler;
import com.schibstedspain.leku.LocationPickerActivity;

import java.util.Map;

public abstract class AdInsertionFragment extends FormBuilderFragment implements FormCreateAdViewInterface, FormUserLocationInterface {

    /**
     * Handles the ad-created, sign-in and location callbacks. The inherited presenter handles
     * loading, saving, clearing and submitting.
     */
    protected AdInsertionPresenter adInsertionPresenter;

    private void finishActivity() {
        if (null != getActivity()) {
            getActivity().finish();
        }
    }

    private void showLocationDialog() {
        // The form panel is shown behind the dialog. No dismisses it and shows the form through
        // the presenter. Yes reaches onLocationReset through the presenter's location view, which
        // initViews sets to this fragment.
        showView(formPanel);

        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.msg_location);
            builder.setNegativeButton(getActivity().getString(R.string.ko_location), (dialog, which) -> {
                dialog.dismiss();
                adInsertionPresenter.showFormPanel();
            });

            builder.setPositiveButton(getActivity().getString(R.string.ok_location), (dialog, which) -> adInsertionPresenter.openLocationPicker());
            builder.create().show();
        }
    }

    @Override
    public void onLocationReset() {
        if (getActivity() != null) {
            Intent locationPicker = new Intent(getActivity(), LocationPickerActivity.class);
            locationPicker.putExtra("id", "location");
            locationPicker.putExtra("search_zone", "es_ES");
            // Request code 21 is matched in onActivityResult, where the returned coordinates are
            // submitted.
            startActivityForResult(locationPicker, 21);
        }
    }

    public void confirmCleanForm() {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.ad_insertion_clean_form_title);
            builder.setMessage(R.string.ad_insertion_clean_form_question);

            builder.setNegativeButton(getActivity().getString(R.string.common_no), (dialog, which) -> dialog.dismiss());

            // Yes hides the keyboard before the presenter clears the form; No only closes the
            // dialog.
            builder.setPositiveButton(getActivity().getString(R.string.common_yes), (dialog, which) -> {
                closeKeyboard();
                presenter.clearForm();
            });
            builder.create().show();
        }
    }

    /**
     * Called by the activity on back from the main form view. The outcome arrives in onFormSaved
     * or onSaveFormFailed, and both finish the activity.
     */
    public void saveForm() {
        presenter.saveForm();
    }

    @Override
    public void onLocationRequested() {
        showView(formPanel);
    }

    protected void handleLocationResult(Intent data) {
        // Missing extras default to 0, so a result without coordinates submits the point 0,0. The
        // third argument is an empty string.
        double latitude = data.getDoubleExtra("latitude", 0);
        double longitude = data.getDoubleExtra("longitude", 0);
        adInsertionPresenter.submitWithLocation(new LocationMap(latitude, longitude, ""));
    }

    protected void trackEvent(String xitiEvent) {
        // Tracks only while attached to an activity.
        if (null != getActivity()) {
            Xiti.trackListingSection(xitiEvent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.setView(this);
        // With RESULT_OK, code 21 submits with the picked location, code 20 retries the submit,
        // and any other code does nothing. Any non-OK result, such as a cancelled picker or
        // sign-in, only shows the form panel again.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 21) {
                handleLocationResult(data);
            } else if (requestCode == 20) {
                presenter.onSubmit();
            }
        } else {
            showView(formPanel);
        }
    }

    @Override
    public void onFormSaved() {
        super.onFormSaved();
        finishActivity();
    }

    @Override
    public void onSaveFormFailed(Throwable error) {
        super.onSaveFormFailed(error);
        finishActivity();
    }

    @Override
    public void openSignIn() {
        if (null != getActivity()) {
            Intent loginIntent = new Intent(getActivity().getApplicationContext(), SignInRegisterActivity.class);
            // Request code 20 makes a successful sign-in resubmit the form in onActivityResult.
            // The presenter calls this when submitting fails with a LoginException.
            startActivityForResult(loginIntent, 20);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.setView(this);
        presenter.setImagesView(this);
    }


    @Override
    protected void initViews() {
        // Both presenters get this fragment as their views before start(). That way, callbacks
        // fired during start reach the fragment rather than the no-op views.
        adInsertionPresenter.setAdView(this);
        adInsertionPresenter.setLocationView(this);
        presenter.setImagesView(this);
        presenter.setView(this);
        presenter.start();
    }

    @Override
    public void showLocationError() {
        showLocationDialog();
    }

    @Override
    protected FieldViewSelector provideFieldViewSelector(Bundle savedInstanceState) {
        FieldViewSelector fieldViewSelector = super.provideFieldViewSelector(savedInstanceState);
        // If the restored state holds "fieldViews", the map field selector is rebuilt from that
        // saved map. Otherwise a new selector is created without it.
        if (savedInstanceState != null && savedInstanceState.containsKey("fieldViews")) {
            Map fieldViews = (Map) savedInstanceState.getSerializable("fieldViews");
            fieldViewSelector.addFieldViewSelectorDelegate(new MapFieldViewSelector(fieldViews));
        } else {
            fieldViewSelector.addFieldViewSelectorDelegate(new MapFieldViewSelector());
        }
        return fieldViewSelector;
    }

    @Override
    protected OpenActivitiesManager provideOpenActivitiesManager() {
        MapFieldPickerHandler mapFieldPickerHandler = new MapFieldPickerHandler();
        DefaultOpenActivitiesManager openActivitiesManager = new DefaultOpenActivitiesManager();
        openActivitiesManager.addPickerHandler(mapFieldPickerHandler);

        return openActivitiesManager;
    }

    /**
     * Counts the ad down from the new ads left before the rate prompt (unless the user has rated),
     * then returns RESULT_OK to the caller with the created ad, isEditMode false and ptaStatus 2,
     * and finishes.
     */
    @Override
    public void onAdCreated(AdCreated adCreated) {
        if (getActivity() != null) {
            SharedPreferences pref = getActivity().getSharedPreferences("preferenciasUsuarioContacto", Activity.MODE_PRIVATE);
            if (!pref.getBoolean("userHasRated", false)) {
                // The count starts from 1 when unset and is clamped at 0. For example, 3 becomes
                // 2, 1 becomes 0 and 0 stays 0. Nothing changes once "userHasRated" is true.
                pref.edit().putInt("remainingNewAdsToRate", Math.max(0, pref.getInt("remainingNewAdsToRate", 1) - 1)).apply();
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEditMode", false);
            bundle.putInt("ptaStatus", 2);
            bundle.putParcelable("adCreated", adCreated);
            Intent mIntent = new Intent();
            mIntent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, mIntent);
            getActivity().finish();
        }
    }
}
