/*
 * Shows a field set as one clickable row with label, value and error text; a click hands the set's
 * id, child fields and label to the presenter. The click listener is installed once in the
 * constructor and reads the fieldSet and presenter fields, so it relies on bindField having stored
 * them.
 */
package com.oblera.formui.adapter.viewholders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.FieldSet;
import com.oblera.formbuilder.presenters.FormPresenter;
import com.oblera.formui.R;

public class FieldSetView extends FieldView {

    private final LinearLayout row;
    private final TextView label;
    private final TextView value;
    FieldSet fieldSet;
    FormPresenter presenter;

    public FieldSetView(View view) {
        super(view);

        row = (LinearLayout) view.findViewById(R.id.field_row);
        label = (TextView) view.findViewById(R.id.label_text);
        value =  (TextView) view.findViewById(R.id.value_text);
        // Fills the errors field inherited from FieldView, which must be set before showExceptions
        // is called.
        errors = (TextView) view.findViewById(R.id.errors_text);
        row.setOnClickListener(provideOnClickListener());

    }

    @Override
    public void bindField(Field field, FormPresenter presenter) {

        // The cast requires that only FieldSet instances are bound to this holder.
        this.fieldSet = (FieldSet) field;
        this.presenter = presenter;

        initFieldView();

    }

    private void initFieldView() {

        label.setText(fieldSet.getLabel());
        value.setText(fieldSet.getValue());
        showExceptions(fieldSet.getErrorMessages());
    }

    private View.OnClickListener provideOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setFieldSet(fieldSet.getId(), fieldSet.getFields(), fieldSet.getLabel(), "");
            }
        };
    }
}
