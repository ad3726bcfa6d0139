/*
 * Shows a field's data items in a spinner and stores the chosen item's value through setValue.
 * bindValue fills the spinner and preselects the item that matches the current value. After that,
 * the selection listener set up in the constructor reports each later choice.
 */
package com.oblera.formui.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formui.R;
import com.oblera.formui.view.BaseFieldView;

/**
 * Picker shown as a drop-down of the data items.
 */
public class PickerDropDownFieldView extends BaseFieldView {

    private final Spinner dropDown;

    public PickerDropDownFieldView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.formbuilder_field_picker_dropdown);
        dropDown = findViewById(R.id.drop_down);
        dropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions are positions in the field's data item list, so the selected
                // row is cast back to DataItem and only its value, not its text, is stored.
                setValue(((DataItem) parent.getItemAtPosition(position)).getValue());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void bindValue(Field field) {
        // A new adapter is built on every bind, and ArrayAdapter draws each row from the item's
        // toString().
        ArrayAdapter<DataItem> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, field.getDataItems());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dropDown.setAdapter(adapter);
        int index = indexOf(field.getValue());
        // When nothing matches, the spinner keeps its default first row.
        if (index >= 0) {
            // Passing false selects the row without animating.
            dropDown.setSelection(index, false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling the outer view does not reach the spinner, so the spinner is set here as well.
        dropDown.setEnabled(enabled);
    }
}
