/*
 * Shows a multi-select field as a group of tappable tags, one per data item, with a label, an
 * error text and a loading spinner. bindField stores the field and its actions, then initFieldView
 * fills every view from the field. The selection is kept as item texts in selectedValues, while
 * the field's value is a comma-joined list of item values. initFieldValue maps that value to texts
 * on bind, and each tag click toggles a text and sends the rebuilt value through
 * fieldActions.setValueField.
 */
package com.oblera.formui.view.multipicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.MultiPickerField;
import com.oblera.formbuilder.presenters.FieldActions;
import com.oblera.formui.R;
import com.oblera.formui.base.view.BaseFieldHook;
import com.oblera.formui.base.view.FieldView;
import com.oblera.formui.tagview.MultipleTagSelectorView;
import com.oblera.formui.tagview.OnTagClickListener;
import com.oblera.formui.tagview.Tag;

import java.util.ArrayList;
import java.util.List;

public class MultiPickerButtonFieldView extends FrameLayout implements FieldView {
    private FieldActions fieldActions;
    private MultiPickerField multiPickerField;
    private OnTagClickListener itemSelectedListener;
    private TextView label;
    private TextView errors;
    private ProgressBar loading;
    private MultipleTagSelectorView multipleTagSelectorView;

    /**
     * Holds the texts, not the values, of the selected items; it is cleared and refilled on each
     * bind and toggled by each tag click.
     */
    private List<String> selectedValues = new ArrayList<>();

    public MultiPickerButtonFieldView(Context context) {
        super(context);
        init(context);
    }

    public MultiPickerButtonFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiPickerButtonFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void bindField(Field field, FieldActions fieldActions) {
        // The field must be a MultiPickerField or the cast throws; both fields must be set before
        // initFieldView and any tag click, since both read them.
        this.multiPickerField = (MultiPickerField) field;
        this.fieldActions = fieldActions;
        initFieldView();
        BaseFieldHook.onBind(field, this);
    }

    /**
     * Joins the messages with newlines and cuts the last one, e.g. ["Required", "Too many"] gives
     * "Required\nToo many". An empty list would give substring(0, -1), so showExceptions calls
     * this only for a non-empty list.
     */
    private String getErrorText(List<String> errors) {
        StringBuilder errorsToShow = new StringBuilder();
        for (String s : errors) {
            errorsToShow.append(s).append("\n");
        }
        return errorsToShow.substring(0, errorsToShow.length() - 1);
    }

    /**
     * Follows data item order, not click order: with items (Red, r), (Blue, b) and selected texts
     * [Blue, Red] the result is "r,b". With nothing selected it returns "".
     */
    private String getValueFromChoices() {
        StringBuilder valueFromChoices = new StringBuilder();

        for (DataItem item: this.multiPickerField.getDataItems()) {
            if (selectedValues.contains(item.getText())) {
                valueFromChoices.append(item.getValue());
                valueFromChoices.append(",");
            }
        }

        if (valueFromChoices.length() > 0) {
            valueFromChoices.setLength(valueFromChoices.length() - 1);
        }
        return valueFromChoices.toString();
    }

    private void hideException() {
        errors.setVisibility(GONE);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.formbuilder_field_multipicker_button, this, true);
        label = view.findViewById(R.id.label_text);
        errors = view.findViewById(R.id.errors_text);
        loading = view.findViewById(R.id.drop_down_loading);
        multipleTagSelectorView = view.findViewById(R.id.tag_group);
        itemSelectedListener = provideOnItemSelectedListener();
    }

    /**
     * Each data item whose value equals one of the comma-split parts adds its text once, in item
     * order, and parts matching no item are dropped. For example, "b,x" with items (Red, r),
     * (Blue, b) gives [Blue].
     */
    private void initFieldValue() {
        selectedValues.clear();
        if (!"".equals(multiPickerField.getValue())) {
            String[] values = multiPickerField.getValue().split(",");
            if (values.length > 0) {
                for (DataItem item : this.multiPickerField.getDataItems()) {
                    for (String itemValue : values) {
                        if (itemValue.equals(item.getValue())) {
                            this.selectedValues.add(item.getText());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * initFieldValue runs before setSelectedTag so the tag view gets the selection read from the
     * field, and initilializeViews is called last.
     */
    private void initFieldView() {
        label.setText(this.multiPickerField.getLabel());
        showExceptions(multiPickerField.getErrorMessages());
        setVisibleStatus();
        initFieldValue();
        multipleTagSelectorView.addTags(provideTags());
        multipleTagSelectorView.setOnTagClickListener(itemSelectedListener);
        multipleTagSelectorView.setSelectedTag(selectedValues);
        multipleTagSelectorView.initilializeViews();
    }

    private OnTagClickListener provideOnItemSelectedListener() {
        // Passes the tag's text, so items that share a text are toggled together and all their
        // values go into the sent value.
        return (tag, position) -> setValue(tag.text);
    }

    private List<Tag> provideTags() {
        List<Tag> tags = new ArrayList<>();
        for (DataItem item : this.multiPickerField.getDataItems()) {
            tags.add(new Tag(item.getText()));
        }
        return tags;
    }

    /**
     * Clicking the same tag twice restores the earlier value. The error text is hidden first, even
     * when there are no data items and nothing else changes.
     */
    private void setValue(String itemSelected) {
        hideException();
        if (this.multiPickerField.getDataItems().isEmpty()){
            return;
        }

        if (selectedValues.contains(itemSelected)) {
            selectedValues.remove(itemSelected);
        } else {
            selectedValues.add(itemSelected);
        }
        fieldActions.setValueField(this.multiPickerField, getValueFromChoices());
    }

    /**
     * Loading takes precedence: while loading the tags are disabled whatever isEnabled returns.
     */
    private void setVisibleStatus() {
        multipleTagSelectorView.setEnabled(multiPickerField.isEnabled());
        if (multiPickerField.isLoading()) {
            multipleTagSelectorView.setEnabled(false);
            loading.setVisibility(VISIBLE);
        } else {
            loading.setVisibility(GONE);
        }
    }

    private void showExceptions(List<String> errorMessages) {
        if (!errorMessages.isEmpty()) {
            errors.setText(getErrorText(errorMessages));
            errors.setVisibility(VISIBLE);
        } else {
            errors.setVisibility(GONE);
        }
    }
}
