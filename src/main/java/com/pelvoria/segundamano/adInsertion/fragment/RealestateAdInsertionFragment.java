/*
 * Runs the real estate ad insertion form on top of AdInsertionFragment. onCreate builds a
 * presenter with AdInsertionFormObjectLocator from the activity and the real estate form
 * identifiers, storing the same instance in both inherited presenter fields. The other callbacks
 * add real-estate tracking events: confirmation is tracked before super.onAdCreated, while loading
 * and ready are tracked after their super calls. Unlike the misc and motor forms, it also tracks
 * an event when the location map is shown.
 */
package com.pelvoria.segundamano.adInsertion.fragment;

import android.os.Bundle;

import com.pelvoria.segundamano.adInsertion.AdInsertionFragment;
import com.pelvoria.segundamano.adInsertion.locator.AdInsertionFormObjectLocator;
import com.pelvoria.segundamano.adInsertion.models.AdCreated;

public class RealestateAdInsertionFragment extends AdInsertionFragment {

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        presenter = adInsertionPresenter = new AdInsertionFormObjectLocator(getActivity(), "vibbo-insert-realestate", "realestate_form").createPresenter();
    }

    @Override
    public void onAdCreated(AdCreated adCreated) {
        trackEvent("ad_insertion::confirmation::confirmation_realestate::ad_insertion_confirmation");
        super.onAdCreated(adCreated);
    }

    @Override
    public void onFormLoaded() {
        super.onFormLoaded();
        trackEvent("ad_insertion::form_realestate::ready::ad_insertion_form_ready");
    }

    @Override
    public void onLoadForm() {
        super.onLoadForm();
        trackEvent("ad_insertion::form_realestate::loading::ad_insertion_form_loading");
    }

    @Override
    public void onMapShown() {
        super.onMapShown();
        trackEvent("ad_insertion::ad_insertion_map::ad_insertion_map");
    }
}
