/*
 * Shows the survey's first page with three answers and forwards each tap to the callback set by
 * the activity. The sold-elsewhere and other-reason choices are first recorded as survey pages.
 */
package com.pelvoria.segundamano.deletionsurvey.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.tracking.UserRatingTracker;
import com.pelvoria.segundamano.views.common.VibboBaseFragment;

public class DeletionSurveyFirstScreenFragment extends VibboBaseFragment {

    /**
     * Must be set before the view can be tapped, because the click methods call it without a null
     * check.
     */
    private DeletionFirstScreenCallback callback;

    public void setCallback(DeletionFirstScreenCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deletion_survey_first_page, container, false);
        // Binding attaches the click listeners from the generated ViewBinder.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.reason_sold_on_vibbo)
    public void onSoldOnVibboClicked() {
        // Unlike the other two answers, no survey page is tracked here.
        callback.onSoldOnVibbo();
    }

    @OnClick(R.id.reason_sold_in_another_place)
    public void onSoldInAnotherPlaceClicked() {
        UserRatingTracker.trackDeletionSurveyPage(UserRatingTracker.DeletionSurveyPage.SoldOtherMeans);
        callback.onSoldInAnotherPlace();
    }

    @OnClick(R.id.no_reason_button)
    public void onOtherReasonClicked() {
        UserRatingTracker.trackDeletionSurveyPage(UserRatingTracker.DeletionSurveyPage.Other);
        callback.onOtherReason();
    }

}
