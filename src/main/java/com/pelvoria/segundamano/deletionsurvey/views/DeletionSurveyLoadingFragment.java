/*
 * Inflates the loading layout and holds no logic. The activity adds it in showLoading and removes
 * it on errors, on an expired session or when interlocutors are shown.
 */
package com.pelvoria.segundamano.deletionsurvey.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.views.common.VibboBaseFragment;

public class DeletionSurveyLoadingFragment extends VibboBaseFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deletion_survey_loading, container, false);
    }
}
