/*
 * Renders an ad's category attributes as striped label and value rows appended to a container.
 * showData collects real-estate and vehicle attributes into one map keyed by attribute name, then
 * builds one horizontal row for each entry whose name is not empty. Even-numbered rows get a grey
 * background, and only the first shown row gets a top margin. If building one entry fails, the
 * error is printed and that entry is skipped while the others still render. clear and hide do
 * nothing, so a second showData appends a second set of rows.
 */
package com.pelvoria.segundamano.adDetail.sections;

import android.text.Html;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.common.ViewSection;
import com.pelvoria.segundamano.utils.view.TextAppearanceCompat;
import com.oblera.domain.search.viewmodel.AdViewModel;
import com.oblera.domain.search.viewmodel.CategoryAttributesViewModel;

import java.util.HashMap;
import java.util.Map;

public class DynamicParamsSection implements ViewSection<AdViewModel> {
    private LinearLayout container;

    public DynamicParamsSection(LinearLayout container) {
        this.container = container;
    }

    /**
     * The index goes up once for each shown row; rows that addRow skips for an empty title are
     * not counted. Striping and the top margin follow this count.
     */
    private void addParamRows(AdViewModel adViewModel) {
        // A null attributes object adds no rows.
        CategoryAttributesViewModel categoryAttributes = adViewModel.getCategoryAttributes();

        if (categoryAttributes != null) {
            int index = 0;

            // Rows follow HashMap iteration order, not the order in which attributes were put, so
            // row order is unspecified.
            Map<String, String> attributesMap = collectAttributes(categoryAttributes);

            for (Map.Entry<String, String> stringStringEntry : attributesMap.entrySet()) {
                try {
                    String key = stringStringEntry.getKey();
                    String value = stringStringEntry.getValue();
                    addRow(key, value, index);
                    if (!"".equals(key)) {
                        index++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void renderIfAttached(AdViewModel adViewModel) {
        // Nothing is built while the container has no context.
        if (container.getContext() != null) {
            addParamRows(adViewModel);
        }
    }

    @Override
    public void showData(AdViewModel adViewModel) {
        renderIfAttached(adViewModel);
    }

    /**
     * Real-estate attributes are put first, so a vehicle attribute with the same name overwrites
     * them, leaving one row for that name.
     */
    private Map<String, String> collectAttributes(CategoryAttributesViewModel categoryAttributes) {
        Map<String, String> attributes = new HashMap<>();
        putRealEstateAttributes(categoryAttributes, attributes);
        putVehicleAttributes(categoryAttributes, attributes);
        return attributes;
    }

    /**
     * Each attribute is added only when present, with its name as the key and its value as the row
     * text.
     */
    private void putVehicleAttributes(CategoryAttributesViewModel categoryAttributes, Map<String, String> attributes) {
        if (categoryAttributes.getVehicleRegistrationYear() != null) {
            attributes.put(categoryAttributes.getVehicleRegistrationYear().getName(), categoryAttributes.getVehicleRegistrationYear().getValue());
        }
        if (categoryAttributes.getMileage() != null) {
            attributes.put(categoryAttributes.getMileage().getName(), categoryAttributes.getMileage().getValue());
        }
        if (categoryAttributes.getVehicleFuelType() != null) {
            attributes.put(categoryAttributes.getVehicleFuelType().getName(), categoryAttributes.getVehicleFuelType().getValue());
        }
        if (categoryAttributes.getGearType() != null) {
            attributes.put(categoryAttributes.getGearType().getName(), categoryAttributes.getGearType().getValue());
        }

        if (categoryAttributes.getMotorbikeBrand() != null) {
            attributes.put(categoryAttributes.getMotorbikeBrand().getName(), categoryAttributes.getMotorbikeBrand().getValue());
        }
        if (categoryAttributes.getMotorbikeModel() != null) {
            attributes.put(categoryAttributes.getMotorbikeModel().getName(), categoryAttributes.getMotorbikeModel().getValue());
        }
        if (categoryAttributes.getMotorbikeType() != null) {
            attributes.put(categoryAttributes.getMotorbikeType().getName(), categoryAttributes.getMotorbikeType().getValue());
        }
        if (categoryAttributes.getMotorbikeVersion() != null) {
            attributes.put(categoryAttributes.getMotorbikeVersion().getName(), categoryAttributes.getMotorbikeVersion().getValue());
        }
    }

    private void putRealEstateAttributes(CategoryAttributesViewModel categoryAttributes, Map<String, String> attributes) {
        if (categoryAttributes.getRealEstateType() != null) {
            attributes.put(categoryAttributes.getRealEstateType().getName(), categoryAttributes.getRealEstateType().getValue());
        }
        if (categoryAttributes.getRooms() != null) {
            attributes.put(categoryAttributes.getRooms().getName(), categoryAttributes.getRooms().getValue());
        }
        if (categoryAttributes.getSize() != null) {
            attributes.put(categoryAttributes.getSize().getName(), categoryAttributes.getSize().getValue());
        }
        if (categoryAttributes.getLandSize() != null) {
            attributes.put(categoryAttributes.getLandSize().getName(), categoryAttributes.getLandSize().getValue());
        }
    }

    private LinearLayout createRow(int index) {
        LinearLayout row = new LinearLayout(container.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);

        // Example: shown rows 0, 2 and 4 get the grey background while 1 and 3 keep the default,
        // giving alternating stripes.
        if (index % 2 == 0) {
            row.setBackgroundColor(ContextCompat.getColor(container.getContext(), R.color.grey2));
        }

        row.setLayoutParams(createRowParams(index));

        int padding = container.getContext().getResources().getDimensionPixelOffset(R.dimen.content_margin_4);
        row.setPadding(0, padding, 0, padding);

        return row;
    }

    /**
     * All three views are created before the empty-title check, so for an empty title they are
     * built and then discarded.
     */
    private void addRow(String paramTitle, String paramValue, int index) {

        LinearLayout row = createRow(index);
        TextView paramTitleView = createLabelView(paramTitle);
        TextView paramValueView = createValueView(paramValue);

        if (!"".equals(paramTitle)) {
            row.addView(paramTitleView);
            row.addView(paramValueView);
            container.addView(row);
        }
    }

    private TextView createValueView(String paramValue) {
        TextView paramValueView = new TextView(container.getContext());
        TextAppearanceCompat.setTextAppearance(paramValueView, R.style.text_body1);
        // A MATCH_PARENT width takes the space left after the wrap_content label, and with END
        // gravity the value sits against the row's end edge.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int rightMargin = container.getContext().getResources().getDimensionPixelOffset(R.dimen.content_margin_8);
        int topMargin = container.getContext().getResources().getDimensionPixelOffset(R.dimen.content_margin_6);

        params.setMargins(0, topMargin, rightMargin, topMargin);

        paramValueView.setLayoutParams(params);
        paramValueView.setGravity(Gravity.END);
        // The value is parsed as HTML, so markup in it is rendered; the label is set as plain
        // text.
        paramValueView.setText(Html.fromHtml(paramValue));
        return paramValueView;
    }

    private LinearLayout.LayoutParams createRowParams(int index) {
        int sideMargin = container.getContext().getResources().getDimensionPixelOffset(R.dimen.content_margin_16);
        // Only the first shown row gets a top margin, which separates the block from what is above
        // it.
        int topMargin = index == 0 ? (int) container.getContext().getResources().getDimension(R.dimen.content_margin_16) : 0;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // With no bottom margin the rows touch, so the stripes form a continuous block.
        params.setMargins(sideMargin, topMargin, sideMargin, 0);

        return params;
    }

    private TextView createLabelView(String paramTitle) {

        TextView paramTitleView = new TextView(container.getContext());

        TextAppearanceCompat.setTextAppearance(paramTitleView, R.style.text_body1);

        paramTitleView.setText(paramTitle);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int leftMargin = container.getContext().getResources().getDimensionPixelOffset(R.dimen.content_margin_8);
        int topMargin = container.getContext().getResources().getDimensionPixelOffset(R.dimen.content_margin_6);
        params.setMargins(leftMargin, topMargin, 0, topMargin);

        paramTitleView.setLayoutParams(params);
        return paramTitleView;
    }

    @Override
    public void clear() {
    }

    @Override
    public void hide() {

    }
}
