/*
 * Shows the ad's tags in a flow layout and hides the container when there are no tags to show. It
 * does nothing without a container.
 */
package com.pelvoria.segundamano.adDetail.sections;

import android.view.View;
import android.widget.LinearLayout;

import com.pelvoria.segundamano.adDetail.adDetailUseCase.AdDetailViewModel;
import com.pelvoria.segundamano.common.ViewSection;
import com.pelvoria.segundamano.views.flow.FlowLayout;
import com.pelvoria.segundamano.views.flow.VibboFlowView;

public class DynamicLabelsSection implements ViewSection<AdDetailViewModel> {

    private final LinearLayout container;
    private final FlowLayout<String, VibboFlowView> flowLayout;

    public DynamicLabelsSection(LinearLayout container, FlowLayout<String, VibboFlowView> flowLayout) {
        this.container = container;
        this.flowLayout = flowLayout;
    }

    @Override
    public void bind(AdDetailViewModel viewModel) {
        if (container != null) {
            // The container is hidden first and shown only for a non-empty tag list. Null tags
            // leave the flow layout untouched, while an empty list is still passed to setItems.
            container.setVisibility(View.GONE);
            if (viewModel.getTags() != null) {
                if (viewModel.getTags().size() > 0) {
                    container.setVisibility(View.VISIBLE);
                }
                flowLayout.setItems(viewModel.getTags());
            }
        }
    }

    @Override
    public void unbind() {

    }
}
