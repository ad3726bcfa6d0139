/*
 * A view holder whose bindField does nothing, so its inflated layout shows no field data.
 */
package com.oblera.formui.adapter.viewholders;

import android.view.View;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.presenters.FormPresenter;

public class FieldHiddenView extends FieldView {


    public FieldHiddenView(View itemView) {
        super(itemView);

    }

    @Override
    public void bindField(Field field, FormPresenter presenter) {

    }
}
