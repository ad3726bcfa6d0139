/*
 * Shows the ad's tags in a flow layout inside a container that is visible only when the tag list
 * has entries. The container is hidden at the start of each call. A null tag list leaves it hidden
 * and the flow untouched, while an empty list keeps it hidden but still passes the empty list to
 * the flow.
 */
package com.pelvoria.segundamano.adDetail.sections;

import android.view.View;
import android.widget.LinearLayout;

import com.pelvoria.segundamano.common.ViewSection;
import com.pelvoria.segundamano.views.flow.FlowLayout;
import com.pelvoria.segundamano.views.flow.VibboFlowView;
import com.oblera.domain.search.viewmodel.AdViewModel;

public class DynamicTagsSection implements ViewSection<AdViewModel> {

    private final LinearLayout tagsContainer;
    private final FlowLayout<String, VibboFlowView> tagFlow;

    public DynamicTagsSection(LinearLayout tagsContainer, FlowLayout<String, VibboFlowView> tagFlow) {
        this.tagsContainer = tagsContainer;
        this.tagFlow = tagFlow;
    }

    @Override
    public void showData(AdViewModel adViewModel) {
        // tagFlow is used without a check, so it must be non-null whenever the container is
        // non-null and tags are present.
        if (tagsContainer != null) {
            tagsContainer.setVisibility(View.GONE);
            if (adViewModel.getTags() != null) {
                if (adViewModel.getTags().size() > 0) {
                    tagsContainer.setVisibility(View.VISIBLE);
                }
                tagFlow.setItems(adViewModel.getTags());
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
