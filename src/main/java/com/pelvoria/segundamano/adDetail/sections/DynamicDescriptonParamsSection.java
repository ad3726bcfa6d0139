/*
 * Renders the ad's extras as label and value rows inside a LinearLayout. Each extra is a JSON
 * object string whose first key becomes the label and whose value for that key becomes
 * HTML-formatted text. A divider follows every row except the one at the last index. bind only
 * appends and unbind does nothing, so binding twice adds the rows again.
 */
package com.pelvoria.segundamano.adDetail.sections;

import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.adDetail.adDetailUseCase.AdDetailViewModel;
import com.pelvoria.segundamano.common.ViewSection;
import com.pelvoria.segundamano.json.JSONException;
import com.pelvoria.segundamano.json.JSONObject;

import java.util.Iterator;

public class DynamicDescriptonParamsSection implements ViewSection<AdDetailViewModel> {
    private final LinearLayout container;

    public DynamicDescriptonParamsSection(LinearLayout dynamicParams) {
        container = dynamicParams;
    }

    @Override
    public void bind(AdDetailViewModel viewModel) {
        addParams(viewModel);
    }

    /**
     * Produces one row attempt per extra, in the collection's iteration order.
     */
    private void addParams(AdDetailViewModel viewModel) {
        if (viewModel.getExtras() != null) {
            int dynamicSize = viewModel.getExtras().size();
            for (int i = 0; i < dynamicSize; i++) {
                addParamRow(viewModel, dynamicSize, i);
            }
        }
    }

    /**
     * Restarts the iterator and skips i elements for every row. For three extras that means 0, 1
     * and 2 skips, so the total work grows with the square of the count.
     */
    private void addParamRow(AdDetailViewModel viewModel, int dynamicSize, int i) {
        try {
            Iterator<String> it = viewModel.getExtras().iterator();
            for (int skip = 0; skip < i; skip++) {
                it.next();
            }
            // For example, {"Color":"Rojo"} gives the label Color and the value Rojo, and any
            // further keys are ignored.
            JSONObject jsonObject = new JSONObject(it.next());
            // Only the first key is used. An object with no keys gives an empty label.
            String label = jsonObject.keySet().isEmpty() ? "" : jsonObject.keySet().toArray()[0].toString();
            // Extras with an empty label add neither a row nor a divider. If the last extra is
            // skipped, the divider after the previous row stays as the final child.
            if (!"".equals(label)) {
                LinearLayout row = createRow();

                addLabelView(label, row);
                addValueView(jsonObject, label, row);

                container.addView(row);
                // With three extras, dividers follow rows 0 and 1 only.
                if (i + 1 != dynamicSize) {
                    addDivider();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addDivider() {
        View divider = new View(container.getContext( ).getApplicationContext());
        // The divider is one pixel high and full width; setMargins takes pixels, so the top gap is
        // 8 px, not 8 dp.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 8, 0, 0);
        divider.setLayoutParams(layoutParams);
        divider.setBackgroundColor(ContextCompat.getColor(container.getContext(), R.color.divider_color));
        container.addView(divider);
    }

    private void addValueView(JSONObject jsonObject, String label, LinearLayout row) throws JSONException {
        TextView tvValue = new TextView(container.getContext().getApplicationContext());

        tvValue.setTextColor(ContextCompat.getColor(container.getContext(), R.color.dark_gray));
        tvValue.setTextSize(16);
        // The label wraps its content, so the MATCH_PARENT value fills the rest of the row and,
        // with end gravity, sits at the right edge.
        tvValue.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Gravity.END
        tvValue.setGravity(8388613);
        // Html.fromHtml renders tags inside the value as formatting instead of literal text.
        tvValue.setText(Html.fromHtml(jsonObject.getString(label)));

        row.addView(tvValue);
    }

    private void addLabelView(String label, LinearLayout row) {
        TextView tvLabel = new TextView(container.getContext().getApplicationContext());
        tvLabel.setTextColor(ContextCompat.getColor(container.getContext(), R.color.dark_gray));
        tvLabel.setTextSize(16);
        // With label Color, the text shown is "Color:".
        tvLabel.setText(String.format("%s:", label));
        tvLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        row.addView(tvLabel);
    }

    private LinearLayout createRow() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 8, 0, 0);

        LinearLayout row = new LinearLayout(container.getContext().getApplicationContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(layoutParams);
        return row;
    }

    @Override
    public void unbind() {

    }
}
