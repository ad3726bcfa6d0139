/*
 * Binds a switch to a field whose value is the string "true" or "false". The field label is the
 * switch text, and a hint line sits below it.
 */
package com.oblera.formui.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formui.R;
import com.oblera.formui.view.BaseFieldView;

/**
 * Picker of "true"/"false" shown as a switch labelled with the field's label.
 */
public class PickerSwitchFieldView extends BaseFieldView {

    private final SwitchCompat valueSwitch;
    private final TextView hintText;

    public PickerSwitchFieldView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.formbuilder_field_picker_switch);
        valueSwitch = findViewById(R.id.value_switch);
        hintText = findViewById(R.id.hint_text);
        // Android's checked listener also fires when setChecked in bindValue changes the state,
        // which writes the bound value back.
        valueSwitch.setOnCheckedChangeListener((button, isChecked) -> setValue(String.valueOf(isChecked)));
    }

    @Override
    protected void bindValue(Field field) {
        valueSwitch.setText(field.getLabel());
        // Any value other than exactly "true", null included, shows as unchecked.
        valueSwitch.setChecked("true".equals(field.getValue()));
        hintText.setText(field.getHint());
        // The hint row is collapsed when it has no text, so it takes up no space.
        hintText.setVisibility(field.getHint() == null || field.getHint().isEmpty() ? GONE : VISIBLE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        valueSwitch.setEnabled(enabled);
    }
}
