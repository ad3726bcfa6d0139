/*
 * Displays a static loading layout for the deletion survey, with no binding or behaviour beyond
 * inflating it.
 */
package com.pelvoria.segundamano.user.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.views.common.VibboBaseFragment;

public class DeletionSurveyLoadingFragment extends VibboBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.deletion_activity_secondary_screen_loading, container, false);
    }
}
