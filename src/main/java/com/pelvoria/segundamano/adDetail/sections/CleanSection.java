/*
 * Resets the detail screen's dynamic content. clear empties the main container, the tag flow and
 * the secondary layout, and hides the placeholder view. showData and hide do nothing, so this
 * section only acts through clear. Each target is null-checked, so any of them may be passed as
 * null.
 */
package com.pelvoria.segundamano.adDetail.sections;

import android.view.View;
import android.widget.LinearLayout;

import com.pelvoria.segundamano.common.ViewSection;
import com.pelvoria.segundamano.views.flow.FlowLayout;
import com.pelvoria.segundamano.views.flow.VibboFlowView;
import com.oblera.domain.search.viewmodel.AdViewModel;

public class CleanSection implements ViewSection<AdViewModel> {
    private final LinearLayout container;
    private final FlowLayout<String, VibboFlowView> tagFlow;
    private final LinearLayout secondaryLayout;
    private final View placeholderView;

    public CleanSection(LinearLayout container,
                        FlowLayout<String, VibboFlowView> tagFlow,
                        LinearLayout secondaryLayout,
                        View placeholderView) {
        this.container = container;
        this.tagFlow = tagFlow;
        this.secondaryLayout = secondaryLayout;
        this.placeholderView = placeholderView;
    }

    @Override
    public void clear() {
        if (container != null) {
            container.removeAllViews();
        }
        if (tagFlow != null) {
            tagFlow.clearItems();
        }
        if (secondaryLayout != null) {
            secondaryLayout.removeAllViews();
        }
        if (placeholderView != null) {
            // GONE rather than INVISIBLE, so the placeholder takes no layout space after clearing.
            placeholderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showData(AdViewModel data) {
    }

    @Override
    public void hide() {
    }
}
