/*
 * Shows the first deletion-survey screen with three answer choices and reports the chosen one to a
 * DeletionFirstScreenCallback. onCreateView inflates the layout and binds the click handlers. Each
 * handler forwards straight to the callback, so setCallback must run before the user can tap.
 */
package com.pelvoria.segundamano.user.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.user.views.callback.DeletionFirstScreenCallback;
import com.pelvoria.segundamano.views.common.VibboBaseFragment;

public class DeletionSurveyFirstScreenFragment extends VibboBaseFragment {

    /**
     * Set only through setCallback and null until then; a click before that throws
     * NullPointerException.
     */
    private DeletionFirstScreenCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deletion_activity_first_screen, container, false);
        // Binding attaches the listeners that call the three on...Clicked handlers below.
        ButterKnife.bind(this, view);
        return view;
    }

    public void setCallback(DeletionFirstScreenCallback callback) {
        this.callback = callback;
    }

    @OnClick(R.id.sold_on_vibbo)
    public void onSoldOnVibboClicked() {
        callback.onSoldOnVibbo();
    }

    @OnClick(R.id.sold_in_another_place)
    public void onSoldInAnotherPlaceClicked() {
        callback.onSoldInAnotherPlace();
    }

    @OnClick(R.id.other_reason)
    public void onOtherReasonClicked() {
        callback.onOtherReason();
    }
}
