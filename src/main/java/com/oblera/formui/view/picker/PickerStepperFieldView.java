/*
 * Moves the field's value one data item back or forward from its current position and shows the
 * new item's text.
 */
package com.oblera.formui.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formui.R;
import com.oblera.formui.view.BaseFieldView;

/**
 * Picker shown as the chosen text between a previous and a next button.
 */
public class PickerStepperFieldView extends BaseFieldView {

    private final TextView valueText;

    public PickerStepperFieldView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.formbuilder_field_picker_stepper);
        valueText = findViewById(R.id.value_text);
        findViewById(R.id.prev_element).setOnClickListener(v -> step(-1));
        findViewById(R.id.next_element).setOnClickListener(v -> step(1));
    }

    private void step(int delta) {
        // Example: if the value matches no item, the index is -1, so next gives item 0 and
        // previous gives -2, which is rejected.
        int index = indexOf(field.getValue()) + delta;
        // The buttons are never disabled, so the enabled check happens here, and steps past either
        // end do nothing.
        if (isEnabled() && index >= 0 && index < field.getDataItems().size()) {
            valueText.setText(field.getDataItems().get(index).getText());
            setValue(field.getDataItems().get(index).getValue());
        }
    }

    @Override
    protected void bindValue(Field field) {
        valueText.setText(textOf(field.getValue()));
    }
}
