/*
 * Lets the user pick both ends of a range from the same data items in two spinners and stores the
 * pair as one "from,to" string. bindValue splits the stored value and preselects each spinner. A
 * single shared listener rebuilds the whole string whenever either selection changes.
 */
package com.oblera.formui.view.range;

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
 * Range shown as two drop-downs, "from" and "to", over the data items; the value is "min,max".
 */
public class RangeFieldDropdownView extends BaseFieldView {

    private static final String RANGE_VALUES_SEPARATOR = ",";
    private final Spinner dropDownFrom;
    private final Spinner dropDownTo;

    public RangeFieldDropdownView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.formbuilder_field_range_dropdown);
        dropDownFrom = findViewById(R.id.drop_down_from);
        dropDownTo = findViewById(R.id.drop_down_to);
        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both ends are read from the spinners, not from the event, so changing one end
                // keeps the other. Example: selections valued "10" and "50" store "10,50".
                setValue(valueOf(dropDownFrom) + RANGE_VALUES_SEPARATOR + valueOf(dropDownTo));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        dropDownFrom.setOnItemSelectedListener(listener);
        dropDownTo.setOnItemSelectedListener(listener);
    }

    private static String valueOf(Spinner spinner) {
        // An empty list has no selected item, so that end becomes "" and the stored value can be
        // ",".
        DataItem item = (DataItem) spinner.getSelectedItem();
        return item == null ? "" : item.getValue();
    }

    private void bindSpinner(Spinner spinner, String value) {
        // Each spinner gets its own adapter over the same data item list.
        ArrayAdapter<DataItem> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, field.getDataItems());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        int index = indexOf(value);
        // An end with no match leaves its spinner on the default first row.
        if (index >= 0) {
            spinner.setSelection(index, false);
        }
    }

    @Override
    protected void bindValue(Field field) {
        // The -1 limit keeps trailing empty parts, so "10," splits to ["10", ""]. A plain "10"
        // gives one part, and the "to" spinner is then bound with "".
        String[] values = field.getValue().split(RANGE_VALUES_SEPARATOR, -1);
        bindSpinner(dropDownFrom, values.length > 0 ? values[0] : "");
        bindSpinner(dropDownTo, values.length > 1 ? values[1] : "");
    }
}
