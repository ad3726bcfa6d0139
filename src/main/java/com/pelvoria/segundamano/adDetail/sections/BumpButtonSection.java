/*
 * Shows the bump button when the section is enabled and wires its click. A click records the bump
 * with the current user's id and, when the view's context is an Activity, opens the BumpAd screen
 * for this ad. The view model is not read.
 */
package com.pelvoria.segundamano.adDetail.sections;

import android.app.Activity;
import android.view.View;

import com.pelvoria.segundamano.adDetail.adDetailUseCase.AdDetailViewModel;
import com.pelvoria.segundamano.adDetail.views.BumpAd;
import com.pelvoria.segundamano.common.ViewSection;
import com.pelvoria.segundamano.tracking.Xiti;
import com.renvivan.segundamano.user.User;

public class BumpButtonSection implements ViewSection<AdDetailViewModel> {

    private String adId;
    private View view;
    private boolean enabled;

    public BumpButtonSection(boolean enabled, View view, String adId) {
        this.enabled = enabled;
        this.view = view;
        this.adId = adId;
    }

    @Override
    public void bind(AdDetailViewModel viewModel) {
        // When disabled or without a view, visibility is left untouched, so the button keeps
        // whatever state its layout gave it.
        if (enabled && view != null) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBumpClick(view);
                }
            });
        }
    }

    /**
     * Uses the field view, not the parameter. Tracking runs even when the context is not an
     * Activity, in which case nothing is shown.
     */
    private void onBumpClick(View _view) {
        if (enabled && adId != null && view.getContext() != null) {
            Xiti.trackBumpAd(User.getInstance(view.getContext().getApplicationContext()).getUserId());
            if (view.getContext() instanceof Activity) {
                BumpAd bumpAd = new BumpAd();
                bumpAd.showBump((Activity) view.getContext(), adId);
            }
        }
    }

    @Override
    public void unbind() {

    }
}
