/*
 * Toggles a loading indicator: show makes it visible, and both hide and showData set it to GONE,
 * so arriving data ends the loading state. A null view makes every call a no-op, and clear does
 * nothing.
 */
package com.pelvoria.segundamano.adDetail.sections;

import android.view.View;

import com.pelvoria.segundamano.common.ViewSection;
import com.oblera.domain.search.viewmodel.AdViewModel;

public class LoadingSection implements ViewSection<AdViewModel> {
    private final View loadingView;

    public LoadingSection(View loadingView) {
        this.loadingView = loadingView;
    }

    public void show() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showData(AdViewModel adViewModel) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void clear() {
    }
}
