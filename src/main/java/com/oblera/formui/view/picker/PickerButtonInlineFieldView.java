/*
 * Only the layout differs. Binding and tap handling all come from PickerButtonFieldView through
 * its protected layout constructor.
 */
package com.oblera.formui.view.picker;

import android.content.Context;
import android.util.AttributeSet;

import com.oblera.formui.R;

/**
 * PickerButtonFieldView with its tags in one row.
 */
public class PickerButtonInlineFieldView extends PickerButtonFieldView {

    public PickerButtonInlineFieldView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.formbuilder_field_picker_button_inline);
    }
}
