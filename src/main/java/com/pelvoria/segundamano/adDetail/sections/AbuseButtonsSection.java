/*
 * Binds one button to an ad. The button is hidden for store sellers and is otherwise shown with a
 * click handler that reports the ad. The handler opens an AbuseFragment dialog when showAsDialog
 * is set and the button's context is an Activity, and otherwise starts AbuseActivity with the ad
 * id and parent category id as extras; clear and hide do nothing.
 */
package com.pelvoria.segundamano.adDetail.sections;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.pelvoria.segundamano.abuse.views.AbuseActivity;
import com.pelvoria.segundamano.abuse.views.AbuseFragment;
import com.pelvoria.segundamano.common.ViewSection;
import com.oblera.domain.search.viewmodel.AdViewModel;

public class AbuseButtonsSection implements ViewSection<AdViewModel> {
    private Button button;
    private boolean showAsDialog = false;

    public AbuseButtonsSection(Button button, boolean showAsDialog) {
        this.button = button;
        this.showAsDialog = showAsDialog;
    }

    @Override
    public void showData(AdViewModel adViewModel) {
        // A null button makes the call a no-op.
        if (button != null) {
            if (adViewModel.isStoreSeller()) {
                button.setVisibility(View.GONE);
            } else {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(v -> {
                    // The parent category id is read at click time from the model captured when
                    // showData ran, and both branches pass it as a string.
                    int parentCategoryId = adViewModel.getCategorization().getParentCategory().getId();
                    // A context that is not an Activity cannot supply a fragment manager, so the
                    // activity path is taken even when dialog mode was requested.
                    if (showAsDialog && button.getContext() instanceof Activity) {
                        AbuseFragment.newInstance(adViewModel.getId(), String.valueOf(parentCategoryId)).show(((Activity) button.getContext()).getFragmentManager(), "");
                    } else {
                        Intent abuseIntent = new Intent(button.getContext(), AbuseActivity.class);
                        abuseIntent.putExtra("listId", adViewModel.getId());
                        abuseIntent.putExtra("catParent", String.valueOf(parentCategoryId));
                        button.getContext().startActivity(abuseIntent);
                    }
                });
            }
        }
    }

    @Override
    public void clear() {
    }

    @Override
    public void hide() {
    }
}
