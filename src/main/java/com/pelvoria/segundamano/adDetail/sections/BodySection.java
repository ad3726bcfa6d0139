/*
 * Builds a TextView from the ad's body and appends it to the container each time showData runs.
 * Because clear and hide do nothing, repeated showData calls on the same container stack several
 * body views.
 */
package com.pelvoria.segundamano.adDetail.sections;

import android.content.res.Resources;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.common.ViewSection;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.utils.view.TextAppearanceCompat;
import com.oblera.domain.search.viewmodel.AdViewModel;

public class BodySection implements ViewSection<AdViewModel> {

    private LinearLayout container;

    public BodySection(LinearLayout container) {
        this.container = container;
    }

    /**
     * The side and bottom margins come from dimension resources. The top margin is the
     * content_margin_32 offset except on tablets where the tag list is non-null and has at most
     * one entry; there it is 0.
     */
    private LinearLayout.LayoutParams createLayoutParams(AdViewModel adViewModel) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Resources resources = container.getResources();
        int marginBottom = resources.getDimensionPixelOffset(R.dimen.content_margin_32);
        // Example: a tablet with an empty or single-tag list gets a top margin of 0, while a phone
        // or a null tag list keeps the full margin.
        marginBottom = Utilidades.isTablet(container.getContext().getApplicationContext()) &&
          adViewModel.getTags() != null && adViewModel.getTags().size() <= 1 ? 0 : marginBottom;
        params.setMargins((int) container.getResources().getDimension(R.dimen.content_margin_16), marginBottom,
          (int) container.getResources().getDimension(R.dimen.content_margin_16), (int) container.getResources().getDimension(R.dimen.content_margin_32));
        return params;
    }

    private TextView createBodyView(AdViewModel adViewModel) {

        LinearLayout.LayoutParams params = createLayoutParams(adViewModel);

        TextView textView = new TextView(container.getContext());

        TextAppearanceCompat.setTextAppearance(textView,R.style.text_body1);

        textView.setTextColor(ContextCompat.getColor(container.getContext(), R.color.text));

        // Double newlines become line breaks before HTML parsing. Single newlines are left alone
        // and are collapsed as whitespace by the parser.
        textView.setText(Html.fromHtml(adViewModel.getBody().replace("\n\n", "<br />")));
        textView.setLayoutParams(params);
        textView.setLineSpacing(0, 1.4f);

        return textView;
    }

    @Override
    public void showData(AdViewModel data) {
        // No view is built when the container or its context is missing.
        if (container != null && container.getContext() != null) {
            TextView bodyView = createBodyView(data);
            container.addView(bodyView);
        }
    }

    @Override
    public void clear() {
    }

    @Override
    public void hide() {
    }

}
