/*
 * Writes the ad's published date string into the TextView on each showData, while clear and hide
 * leave it untouched; the view is used without a null check, so it must be non-null.
 */
package com.pelvoria.segundamano.adDetail.sections;

import android.widget.TextView;

import com.pelvoria.segundamano.common.ViewSection;
import com.oblera.domain.search.viewmodel.AdViewModel;

public class DateSection implements ViewSection<AdViewModel> {

    private final TextView dateView;

    public DateSection(TextView dateView) {
        this.dateView = dateView;
    }

    private String extractDate(AdViewModel adViewModel) {
        return adViewModel.getPublishedDate();
    }

    @Override
    public void showData(AdViewModel adViewModel) {
        dateView.setText(extractDate(adViewModel));
    }

    @Override
    public void clear() {
    }

    @Override
    public void hide() {
    }
}
