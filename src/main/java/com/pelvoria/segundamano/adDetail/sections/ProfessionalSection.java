/*
 * Shows a professional-seller label for ads sold by a store, with the product offer text for some
 * categories only.
 */
package com.pelvoria.segundamano.adDetail.sections;

import android.view.View;
import android.widget.TextView;

import com.pelvoria.segundamano.common.ViewSection;
import com.oblera.domain.search.viewmodel.AdViewModel;
import com.oblera.domain.search.viewmodel.IdNameValueViewModel;

public class ProfessionalSection implements ViewSection<AdViewModel>
{
    private final TextView professionalView;

    public ProfessionalSection(TextView professionalView) {
        this.professionalView = professionalView;
    }

    @Override
    public void showData(AdViewModel ad)
    {
        // A null view or a non-store seller leaves the view as it is; this method never hides it,
        // only hide() does.
        if(professionalView != null && ad.isStoreSeller())
        {
            // The view is made visible before the category check, so a store ad outside the two
            // categories shows it with whatever text it already had.
            professionalView.setVisibility(View.VISIBLE);

            int categoryId = ad.getCategorization().getParentCategory().getId();
            // Only these two parent category ids read the product offer; every other id skips the
            // text update.
            if(107 == categoryId || 101 == categoryId)
            {
                IdNameValueViewModel productOffer =  ad.getCategoryAttributes().getProductOffer();
                if(productOffer != null)
                {
                    this.professionalView.setText(productOffer.getValue());
                }
            }
        }
    }

    @Override
    public void clear() { }

    @Override
    public void hide()
    {
        if(professionalView != null)
        {
            this.professionalView.setVisibility(View.GONE);
        }
    }
}
