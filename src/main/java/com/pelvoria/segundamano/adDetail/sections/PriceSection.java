/*
 * Writes an ad's price text into a single text view.
 */
package com.pelvoria.segundamano.adDetail.sections;

import android.widget.TextView;

import com.pelvoria.segundamano.common.ViewSection;
import com.oblera.domain.search.viewmodel.AdViewModel;

public class PriceSection implements ViewSection<AdViewModel>
{
    private final TextView priceView;

    public PriceSection(TextView priceView) {
        this.priceView = priceView;
    }

    @Override
    public void showData(AdViewModel ad) {
        // When the price is null the view is left untouched, so it keeps any text it already had.
        if(ad.getPrice() != null)
        priceView.setText(ad.getPrice());
    }

    @Override
    public void clear() { }

    @Override
    public void hide() { }
}
