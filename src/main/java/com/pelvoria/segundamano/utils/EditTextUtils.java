package com.pelvoria.segundamano.utils;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public class EditTextUtils {

    private EditTextUtils() {
    }

    /** True when the field holds no text or has no edit text at all. */
    public static boolean isEmpty(TextInputLayout layout) {
        return layout == null || isEmpty(layout.getEditText());
    }

    public static boolean isEmpty(EditText editText) {
        return editText == null || editText.getText() == null || editText.getText().toString().isEmpty();
    }
}
