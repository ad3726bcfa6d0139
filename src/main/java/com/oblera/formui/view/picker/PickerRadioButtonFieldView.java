/*
 * Builds one radio button per data item on each bind and stores the value of the checked button.
 * Button ids are the item positions, and the change listener uses them to map a checked id back to
 * a data item.
 */
package com.oblera.formui.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formui.R;
import com.oblera.formui.view.BaseFieldView;

/**
 * Picker shown as radio buttons, one per data item.
 */
public class PickerRadioButtonFieldView extends BaseFieldView {

    private final RadioGroup radioGroup;

    public PickerRadioButtonFieldView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.formbuilder_field_picker_radio_button);
        radioGroup = findViewById(R.id.radio_button);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // The range check drops ids outside the list, such as the -1 that RadioGroup reports
            // when the check is cleared.
            if (checkedId >= 0 && checkedId < field.getDataItems().size()) {
                setValue(field.getDataItems().get(checkedId).getValue());
            }
        });
    }

    @Override
    protected void bindValue(Field field) {
        // Buttons from an earlier bind are removed first, so rebinding does not duplicate them or
        // their ids.
        radioGroup.removeAllViews();
        for (int i = 0; i < field.getDataItems().size(); i++) {
            RadioButton button = new RadioButton(getContext());
            // Example: the third item gets id 2, and checking it calls setValue with
            // getDataItems().get(2).getValue().
            button.setId(i);
            button.setText(field.getDataItems().get(i).getText());
            radioGroup.addView(button);
        }
        int index = indexOf(field.getValue());
        if (index >= 0) {
            radioGroup.check(index);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // RadioGroup does not pass its enabled state to its children, and buttons created by a
        // later bind start enabled again.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(enabled);
        }
    }
}
