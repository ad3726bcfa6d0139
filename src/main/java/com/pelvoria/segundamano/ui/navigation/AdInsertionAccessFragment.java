/*
 * Shows a screen of three access cards and forwards each card click to the hosting activity's
 * misc, motor or real-estate insertion flow. Views are bound in onViewCreated and unbound in
 * onDestroy. Clicks do nothing when the fragment has no activity or when the activity does not
 * implement InsertionOptions.
 */
package com.pelvoria.segundamano.ui.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.adInsertion.view.InsertionOptions;

public class AdInsertionAccessFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ad_insertion_access, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, after inflation, because the click listeners need the card views
        // to exist.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.access_card_misc)
    void onOpenMiscInsertionClicked() {
        if (hasInsertionOptionsActivity()) {
            ((InsertionOptions) getActivity()).openMiscInsertion();
        }
    }

    @OnClick(R.id.access_card_vehicles)
    void onOpenVehiclesInsertionClicked() {
        if (hasInsertionOptionsActivity()) {
            ((InsertionOptions) getActivity()).openMotorInsertion();
        }
    }

    @OnClick(R.id.access_card_realestate)
    void onOpenRealestateInsertionClicked() {
        if (hasInsertionOptionsActivity()) {
            ((InsertionOptions) getActivity()).openRealestateInsertion();
        }
    }

    private boolean hasInsertionOptionsActivity() {
        // Guards the casts in the click handlers: a detached fragment, or a host without
        // InsertionOptions, turns the click into a no-op instead of throwing.
        return getActivity() != null && getActivity() instanceof InsertionOptions;
    }
}
