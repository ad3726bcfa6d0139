/*
 * Runs the ad edition form on top of FormBuilderFragment. It wires in a presenter built for the ad
 * id from the host intent and reports form lifecycle steps to Xiti. A successful submit of an
 * AdCreated returns it to the host activity and finishes that activity. A failed submit either
 * tracks each badly filled field, sends the user to sign in, or shows an error toast. After a
 * successful sign-in, the form is submitted again through the presenter.
 */
package com.pelvoria.segundamano.adEdition;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.adInsertion.models.AdCreated;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.tracking.TrackingAgent;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.signInOrRegister.SignInRegisterActivity;
import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.exception.FieldsBadFilledException;
import com.oblera.formui.base.adapter.FieldViewSelector;
import com.oblera.formui.base.fragment.OpenActivitiesManager;
import com.oblera.formui.fragment.DefaultOpenActivitiesManager;
import com.oblera.formui.fragment.FormBuilderFragment;
import com.oblera.formui.map.adapter.MapFieldViewSelector;
import com.oblera.formui.map.handler.MapFieldPickerHandler;

import java.util.Map;

import javax.security.auth.login.LoginException;

public class AdEditionFragment extends FormBuilderFragment {

    TrackingAgent trackingAgent = new TrackingAgent(new ExceptionTrackingImpl());

    /**
     * Tracking is skipped once the fragment is detached from its activity.
     */
    public void trackEvent(String event) {
        if (getActivity() != null) {
            Xiti.trackAction("255", event);
        }
    }

    protected void trackPage(String page) {
        if (getActivity() != null) {
            Xiti.trackListingDetail(page);
        }
    }

    protected void trackFieldError(String field) {
        // Example: field "price" gives
        // "ad_edition::field_error::price::ad_edition_field_error_price".
        String trackingPage = "ad_edition::field_error::" + field + "::ad_edition_field_error_" + field;
        trackPage(trackingPage);
    }

    public void closeForm() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void handleLoginError(Throwable throwable) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity().getApplicationContext(), SignInRegisterActivity.class);
            // Request code 20 is what onActivityResult checks to resubmit after a successful
            // sign-in. The error below is tracked whether or not an activity was available to
            // start sign-in.
            startActivityForResult(intent, 20);
        }
        if (trackingAgent != null) {
            trackingAgent.trackError(throwable);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-attaches this fragment as the presenter's view before acting on the result.
        presenter.setView(this);

        // An OK result with any other request code does nothing more; any non-OK result shows the
        // form panel again.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 20) {
                presenter.onSubmit();
            }
        } else {
            showView(formPanel);
        }
    }

    @Override
    protected OpenActivitiesManager provideOpenActivitiesManager() {
        MapFieldPickerHandler mapFieldPickerHandler = new MapFieldPickerHandler();
        DefaultOpenActivitiesManager defaultOpenActivitiesManager = new DefaultOpenActivitiesManager();
        defaultOpenActivitiesManager.addPickerHandler(mapFieldPickerHandler);
        return defaultOpenActivitiesManager;
    }

    @Override
    protected FieldViewSelector provideFieldViewSelector(final Bundle savedInstanceState) {
        FieldViewSelector defaultFieldViewSelector = super.provideFieldViewSelector(savedInstanceState);

        // Map field views saved under "fieldViews" are handed back to the selector so their state
        // survives recreation; without them a fresh MapFieldViewSelector is added.
        if (savedInstanceState != null && savedInstanceState.containsKey("fieldViews")) {
            Map fieldViews = (Map) savedInstanceState.getSerializable("fieldViews");
            defaultFieldViewSelector.addFieldViewSelectorDelegate(new MapFieldViewSelector(fieldViews));
        } else {
            defaultFieldViewSelector.addFieldViewSelectorDelegate(new MapFieldViewSelector());
        }
        return defaultFieldViewSelector;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created only when the host intent carries "adId". The same id is used
        // both to load the form and as the submit alert id. onViewCreated relies on the presenter
        // being set by then.
        if (getActivity() != null && getActivity().getIntent().hasExtra("adId")) {
            String adId = getActivity().getIntent().getStringExtra("adId");
            AdEditionObjectLocator adEditionObjectLocator = new AdEditionObjectLocator(getActivity(), adId);
            presenter = adEditionObjectLocator.createPresenter(adId);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.setView(this);
        presenter.setImagesView(this);
    }

    @Override
    public void onFormSubmited(Object o, Form form) {
        super.onFormSubmited(o, form);

        String trackingPage = "ad_modification::confirmation::confirmation::ad_modification_confirmation";
        trackPage(trackingPage);

        if (getActivity() != null && o instanceof AdCreated) {
            // An edit counts down the edited ads left before the rate prompt, unless the user has rated.
            SharedPreferences pref = getActivity().getSharedPreferences("preferenciasUsuarioContacto", Activity.MODE_PRIVATE);
            if (!pref.getBoolean("userHasRated", false)) {
                // Example: a stored 3 becomes 2, and a missing value defaults to 1 and becomes 0.
                // A stored 0 stays 0 because of Math.max.
                pref.edit().putInt("remainingEditAdsToRate", Math.max(0, pref.getInt("remainingEditAdsToRate", 1) - 1)).apply();
            }
            Bundle bundle = new Bundle();
            // The edited ad goes back to the caller under "adEdited" with RESULT_OK.
            bundle.putParcelable("adEdited", (AdCreated) o);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onFormUnsubmitted(Throwable throwable) {
        super.onFormUnsubmitted(throwable);
        // The form panel is shown again first, whatever the failure was.
        showView(formPanel);

        if (throwable instanceof FieldsBadFilledException) {
            // One page is tracked for each field named in the error map.
            for (String key : ((FieldsBadFilledException) throwable).getErrors().keySet()) {
                trackFieldError(key);
            }
        } else if (throwable instanceof LoginException) {
            handleLoginError(throwable);
        } else {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.ad_edition_error_publishing_ad, Toast.LENGTH_LONG).show();
            }

            String trackingPage = "ad_edition::error::error::ad_edition_error";
            trackPage(trackingPage);

            if (trackingAgent != null) {
                trackingAgent.trackError(throwable);
            }
        }
    }

    @Override
    public void onFieldUpdated(String fieldName) {
        super.onFieldUpdated(fieldName);
        // Only a category change is tracked as an action.
        if (fieldName.equals("category")) {
            trackEvent("edit_ad_change_category");
        }
    }

    @Override
    public void onFormLoaded() {
        super.onFormLoaded();
        String trackingPage = "ad_edition::form::ready::ad_edition_form_ready";
        trackPage(trackingPage);
    }

    @Override
    public void onLoadForm() {
        super.onLoadForm();
        String trackingPage = "ad_edition::form::loading::ad_edition_form_loading";
        trackPage(trackingPage);
    }
}
