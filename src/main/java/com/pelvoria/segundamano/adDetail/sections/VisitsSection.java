/*
 * Shows an ad's visit count, and hides the count and its container when there is none.
 */
package com.pelvoria.segundamano.adDetail.sections;

import android.view.View;
import android.widget.TextView;

import com.pelvoria.segundamano.common.ViewSection;
import com.oblera.domain.search.viewmodel.AdViewModel;

public class VisitsSection implements ViewSection<AdViewModel>
{
    private final View visitsLayout;
    private final TextView visitsText;

    public VisitsSection(View visitsLayout, TextView visitsText) {
        this.visitsLayout = visitsLayout;
        this.visitsText = visitsText;
    }
    @Override
    public void showData(AdViewModel ad) {
        // Without a layout nothing is touched, and the text view is assumed present whenever the
        // layout is.
        if(visitsLayout !=null)
        {
            // A null count hides both views; a count of 0 still shows "0".
            if (ad.getVisitsCount() != null)
            {
                visitsText.setVisibility(View.VISIBLE);
                visitsLayout.setVisibility(View.VISIBLE);
                visitsText.setText(String.valueOf(ad.getVisitsCount()));
            }
            else
            {
                visitsText.setVisibility(View.GONE);
                visitsLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void clear() { }

    @Override
    public void hide() { }
}
