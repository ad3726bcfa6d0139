/*
 * Runs the misc ad insertion form on top of AdInsertionFragment. onCreate builds a presenter with
 * AdInsertionFormObjectLocator from the activity and two form identifiers, storing the same
 * instance in both inherited presenter fields. The other callbacks add a tracking event to the
 * parent's behaviour: confirmation is tracked before super.onAdCreated runs, while form loading
 * and form ready are tracked after their super calls.
 */
package com.pelvoria.segundamano.adInsertion.fragment;

import android.os.Bundle;

import com.pelvoria.segundamano.adInsertion.AdInsertionFragment;
import com.pelvoria.segundamano.adInsertion.locator.AdInsertionFormObjectLocator;
import com.pelvoria.segundamano.adInsertion.models.AdCreated;

public class MiscAdInsertionFragment extends AdInsertionFragment {

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        presenter = adInsertionPresenter = new AdInsertionFormObjectLocator(getActivity(), "vibbo-insert-misc", "insertionform").createPresenter();
    }

    @Override
    public void onAdCreated(AdCreated adCreated) {
        trackEvent("ad_insertion::confirmation::confirmation::ad_insertion_confirmation");
        super.onAdCreated(adCreated);
    }

    @Override
    public void onFormLoaded() {
        super.onFormLoaded();
        trackEvent("ad_insertion::form::ready::ad_insertion_form_ready");
    }

    @Override
    public void onLoadForm() {
        super.onLoadForm();
        trackEvent("ad_insertion::form::loading::ad_insertion_form_loading");
    }
}
