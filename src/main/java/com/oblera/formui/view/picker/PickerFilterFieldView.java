package com.oblera.formui.view.picker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Picker for long lists: a tap asks the form to open the filtered list screen for the field.
 */
public class PickerFilterFieldView extends PickerFieldView {

    public PickerFilterFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onRowClick() {
        fieldActions.onOpenActivity(field);
    }
}
