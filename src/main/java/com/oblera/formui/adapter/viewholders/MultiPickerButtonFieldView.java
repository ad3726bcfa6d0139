/*
 * Renders a multiple-choice form field as a group of selectable tags, one per data item, and keeps
 * a list of the selected items' display texts. The stored field value is a comma-separated list of
 * data item values: binding maps it to texts to preselect tags, and each tag tap toggles one text
 * and sends the rebuilt value string to the presenter. A loading field shows a spinner and
 * disables the tags.
 */
package com.oblera.formui.adapter.viewholders;

import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.MultiPickerField;
import com.oblera.formbuilder.presenters.FormPresenter;
import com.oblera.formui.R;
import com.oblera.formui.tagview.MultipleTagSelectorView;
import com.oblera.formui.tagview.OnTagClickListener;
import com.oblera.formui.tagview.Tag;

import java.util.ArrayList;
import java.util.List;

public class MultiPickerButtonFieldView extends FieldView {

    private final MultipleTagSelectorView multipleTagSelectorView;
    private final TextView label;
    private final ProgressBar loading;
    private MultiPickerField multiPickerField;
    private OnTagClickListener itemSelectedListener;
    private FormPresenter presenter;
    /**
     * Display texts, not stored values, of the selected data items; cleared and refilled on each
     * bind.
     */
    private List<String> selectedValues = new ArrayList<>();

    public MultiPickerButtonFieldView(View itemView) {
        super(itemView);
        label = (TextView) itemView.findViewById(R.id.label_text);
        errors = (TextView) itemView.findViewById(R.id.errors_text);
        loading = (ProgressBar) itemView.findViewById(R.id.drop_down_loading);
        multipleTagSelectorView = (MultipleTagSelectorView) itemView.findViewById(R.id.tag_group);
        itemSelectedListener = provideOnItemSelectedListener();
    }

    @Override
    public void bindField(Field field, FormPresenter presenter) {
        this.multiPickerField = (MultiPickerField) field;
        this.presenter = presenter;
        initFieldView();
    }

    private void initFieldView() {
        label.setText(multiPickerField.getLabel());
        showExceptions(multiPickerField.getErrorMessages());
        setVisibleStatus();
        initFieldValue();
        multipleTagSelectorView.addTags(provideTags());
        multipleTagSelectorView.setOnTagClickListener(itemSelectedListener);
        multipleTagSelectorView.setSelectedTag(selectedValues);

    }

    private void initFieldValue() {
        // Cleared first so a recycled holder does not keep the previous field's selection.
        selectedValues.clear();
        if (!"".equals(multiPickerField.getValue())) {
            // Example: value "a,c" with data items (a, Red), (b, Blue), (c, Green) selects Red and
            // Green; an empty value selects nothing.
            String[] values = multiPickerField.getValue().split(",");
            if (values.length > 0) {
                // Items are walked in data item order, and the inner break adds each item's text
                // at most once even if its value repeats in the string.
                for (DataItem dataItem : multiPickerField.getDataItems()) {
                    for (String value : values) {
                        if (value.equals(dataItem.getValue())) {
                            selectedValues.add(dataItem.getText());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Tags carry only the data item text, which is why the selection is tracked by text.
     */
    private List<Tag> provideTags() {
        List<Tag> tags = new ArrayList<>();
        for (DataItem dataItem : multiPickerField.getDataItems()) {
            tags.add(new Tag(dataItem.getText()));
        }
        return tags;
    }

    private void setVisibleStatus() {
        // Loading overrides the enabled flag: tags stay disabled while loading even for an enabled
        // field.
        multipleTagSelectorView.setEnabled(multiPickerField.isEnabled());
        if (multiPickerField.isLoading()) {
            multipleTagSelectorView.setEnabled(false);
            loading.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles one text in the selection and pushes the new value string, after hiding errors; it
     * does nothing when the field has no data items.
     */
    @VisibleForTesting
    final void setValue(String dataItemText) {
        hideException();
        if (!multiPickerField.getDataItems().isEmpty()) {
            if (selectedValues.contains(dataItemText)) {
                selectedValues.remove(dataItemText);
            } else {
                selectedValues.add(dataItemText);
            }
            presenter.setValueField(multiPickerField, getValueFromChoices());
        }
    }

    private OnTagClickListener provideOnItemSelectedListener() {
        return new OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int position) {
                setValue(tag.text);
            }
        };
    }

    /**
     * Builds the value in data item order, not tap order: picking Green then Red in the example
     * above still gives "a,c". The trailing comma is trimmed, and an empty selection yields an
     * empty string.
     */
    private String getValueFromChoices() {
        StringBuilder value = new StringBuilder();
        for (DataItem dataItem : multiPickerField.getDataItems()) {
            if (selectedValues.contains(dataItem.getText())) {
                value.append(dataItem.getValue()).append(",");
            }
        }
        if (value.length() > 0) {
            value.setLength(value.length() - 1);
        }
        return value.toString();
    }
}
