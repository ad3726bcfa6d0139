package com.oblera.formui.base.view;

import android.view.View;

import com.oblera.formbuilder.entities.Field;

/**
 * Common step of every field view's bind: the view is named after its field, so it can be found
 * by field id (for accessibility and tests), and it takes the field's enabled state.
 */
public final class BaseFieldHook {

    private BaseFieldHook() {
    }

    public static void onBind(Field field, View view) {
        view.setContentDescription(field.getId());
        view.setEnabled(field.isEnabled());
    }
}
