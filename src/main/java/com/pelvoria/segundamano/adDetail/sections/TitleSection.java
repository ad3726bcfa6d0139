/*
 * Writes an ad's title into a text view; clear and hide do nothing.
 */
package com.pelvoria.segundamano.adDetail.sections;

import android.widget.TextView;

import com.pelvoria.segundamano.common.ViewSection;
import com.oblera.domain.search.viewmodel.AdViewModel;

public class TitleSection implements ViewSection<AdViewModel>
{
    private TextView titleView;

    public TitleSection(TextView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void showData(AdViewModel ad) {
        // The title is passed through unchecked, null included.
        titleView.setText(ad.getTitle());
    }

    @Override
    public void clear() { }

    @Override
    public void hide() { }
}
