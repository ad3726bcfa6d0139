/*
 * Placeholder row for fields that show nothing. Binding only sets the view to GONE so that it
 * takes no space; the field and the actions are ignored.
 */
package com.oblera.formui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.presenters.FieldActions;
import com.oblera.formui.base.view.FieldView;

/**
 * The row of a hidden field: nothing is shown.
 */
public class HiddenFieldView extends View implements FieldView {

    public HiddenFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindField(Field field, FieldActions fieldActions) {
        setVisibility(GONE);
    }
}
