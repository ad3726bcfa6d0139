/*
 * Renders a two-option picker field from the form library as a labelled switch, with the first
 * data item's text on the left and the second's on the right. bindField stores the field and its
 * FieldActions and redraws from the field's current value; tapping the row flips the local checked
 * flag, recolours the texts and writes the chosen item's value back through FieldActions. Errors
 * from the field show under the row until the next tap hides them. bindField must be called before
 * any tap, since the click handler uses the stored field and actions.
 */
package com.pelvoria.segundamano.searches.views.adapter.viewholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.pelvoria.segundamano.R;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.PickerField;
import com.oblera.formbuilder.presenters.FieldActions;
import com.oblera.formui.base.view.BaseFieldHook;
import com.oblera.formui.base.view.FieldView;
import com.oblera.formui.utils.ThemeUtils;

import java.util.List;

public class PickerCustomVibboFiltersSwitchMapFieldView extends LinearLayout implements FieldView {

    private LinearLayout fieldRow;
    private SwitchCompat valueSwitch;
    private TextView leftValueText;
    private TextView rightValueText;
    private PickerField pickerField;
    private FieldActions fieldActions;
    /**
     * Mirrors the switch: true means the field's value equals the second data item's value.
     */
    private boolean checked;
    private TextView labelText;
    private TextView errorsText;

    public PickerCustomVibboFiltersSwitchMapFieldView(Context context) {
        super(context);
        initViews(context, null);
    }

    public PickerCustomVibboFiltersSwitchMapFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public PickerCustomVibboFiltersSwitchMapFieldView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View customLayout = inflater.inflate(R.layout.field_picker_custom_vibbo_filters_switch_map,
                this, true);

        fieldRow = (LinearLayout) customLayout.findViewById(R.id.field_row);
        // The click listener sits on the row, so taps on the row run the flip logic in
        // createRowClickListener.
        fieldRow.setOnClickListener(createRowClickListener());
        valueSwitch = (SwitchCompat) customLayout.findViewById(R.id.value_switch);
        labelText = (TextView) customLayout.findViewById(R.id.label_text);
        leftValueText = (TextView) customLayout.findViewById(R.id.left_value_text);
        rightValueText = (TextView) customLayout.findViewById(R.id.right_value_text);
        errorsText = (TextView) customLayout.findViewById(R.id.errors_text);
    }

    private void updateView() {
        labelText.setText(pickerField.getLabel());
        // Needs at least two data items; index 0 is the unchecked option and index 1 the checked
        // one.
        leftValueText.setText(pickerField.getDataItems().get(0).getText());
        rightValueText.setText(pickerField.getDataItems().get(1).getText());

        // getValue must be non-null since equals is called on it; any value other than the second
        // item's, including an unknown one, shows as unchecked.
        checked = pickerField.getValue().equals(pickerField.getDataItems().get(1).getValue());
        updateSwitchState();
        valueSwitch.setEnabled(pickerField.isEnabled());
        showErrors(pickerField.getErrorMessages());
    }

    private OnClickListener createRowClickListener() {
        return new OnClickListener() {
            @Override public void onClick(View view) {
                hideErrors();
                // The flag flips before the value is written, so the new state picks the item:
                // going from unchecked to checked sends item 1's value, and back sends item 0's.
                checked = !checked;
                updateSwitchState();
                if (checked) {
                    fieldActions.setValueField(pickerField, pickerField.getDataItems().get(1).getValue());
                } else {
                    fieldActions.setValueField(pickerField, pickerField.getDataItems().get(0).getValue());
                }
            }
        };
    }

    private void updateSwitchState() {
        valueSwitch.setChecked(checked);
        // The selected side gets the theme's primary colour and the other side the disabled
        // colour, so checked highlights the right-hand text.
        if (checked) {
            leftValueText.setTextColor(ContextCompat.getColor(fieldRow.getContext(),
                    R.color.search_picker_custom_selector_value_disabled));
            rightValueText.setTextColor(ThemeUtils.getPrimaryColor(fieldRow.getContext()));
        } else {
            leftValueText.setTextColor(ThemeUtils.getPrimaryColor(fieldRow.getContext()));
            rightValueText.setTextColor(ContextCompat.getColor(fieldRow.getContext(),
                    R.color.search_picker_custom_selector_value_disabled));
        }
    }

    @Override public void bindField(Field field, FieldActions fieldActions) {
        this.pickerField = (PickerField) field;
        this.fieldActions = fieldActions;
        updateView();

        // The shared hook runs after this view has been filled from the field.
        BaseFieldHook.onBind(field, this);
    }

    private void showErrors(List<String> errorMessages) {
        // joinErrorMessages is only reached with a non-empty list, which its final substring
        // relies on.
        if (!errorMessages.isEmpty()) {
            errorsText.setText(joinErrorMessages(errorMessages));
            errorsText.setVisibility(View.VISIBLE);
        } else {
            errorsText.setVisibility(View.GONE);
        }
    }

    private void hideErrors() {
        errorsText.setVisibility(View.GONE);
    }

    /**
     * Joins error messages separated by line breaks, removing the last one.
     *
     * @param errorMessages list of error messages
     * @return a string containing all the messages separated by line breaks.
     */
    private String joinErrorMessages(List<String> errorMessages) {
        // Each message is followed by a newline and the last character is cut, so messages a and b
        // give a, newline, b; an empty list would make substring end at -1 and throw.
        StringBuilder stringBuilder = new StringBuilder();
        for (String message : errorMessages) {
            stringBuilder.append(message);
            stringBuilder.append("\n");
        }
        return stringBuilder.substring(0, stringBuilder.length() - 1);
    }
}
