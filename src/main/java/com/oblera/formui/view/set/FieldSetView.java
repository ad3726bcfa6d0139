/*
 * Shows a field set as one tappable row with its label, its value text and any errors. bindField
 * stores the FieldSet and the field actions and fills the views. Tapping the row passes the set's
 * id, child fields and label to fieldActions.setFieldSet, and what happens next is left to that
 * call.
 */
package com.oblera.formui.view.set;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.FieldSet;
import com.oblera.formbuilder.presenters.FieldActions;
import com.oblera.formui.R;
import com.oblera.formui.base.view.BaseFieldHook;
import com.oblera.formui.base.view.FieldView;

import java.util.List;

public class FieldSetView extends LinearLayout implements FieldView {

    private LinearLayout row;
    private TextView label;
    private TextView value;
    private TextView errors;
    private FieldSet fieldSet;
    /**
     * Set in bindField and read by the row listener; a tap before binding finds it unassigned.
     */
    private FieldActions fieldActions;

    public FieldSetView(Context context) {
        super(context);
        init(context);
    }

    public FieldSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FieldSetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void bindField(Field field, FieldActions fieldActions) {
        // Throws ClassCastException for any field that is not a FieldSet.
        this.fieldSet = (FieldSet) field;
        this.fieldActions = fieldActions;
        initFieldView();
        BaseFieldHook.onBind(field, this);
    }

    private String getErrorText(List<String> exceptions) {
        StringBuilder errorsSb = new StringBuilder();
        for (String exception : exceptions) {
            errorsSb.append(exception);
            errorsSb.append("\n");
        }
        // Cuts off the trailing newline; this needs a non-empty list, which showExceptions checks
        // first.
        return errorsSb.substring(0, errorsSb.length() - 1);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.formbuilder_field_set, this, true);
        row = (LinearLayout) view.findViewById(R.id.field_row);
        label = view.findViewById(R.id.label_text);
        value = view.findViewById(R.id.value_text);
        errors = view.findViewById(R.id.errors_text);
        // The listener is attached before binding and reads fieldSet and fieldActions only when
        // the row is tapped.
        row.setOnClickListener(provideOnClickListener());
    }

    private void initFieldView() {
        label.setText(fieldSet.getLabel());
        value.setText(fieldSet.getValue());
        showExceptions(fieldSet.getErrorMessages());
    }

    private View.OnClickListener provideOnClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last argument is always an empty string here.
                fieldActions.setFieldSet(fieldSet.getId(), fieldSet.getFields(), fieldSet.getLabel(), "");
            }
        };
    }

    private void showExceptions(List<String> exceptions) {
        if (!exceptions.isEmpty()) {
            errors.setText(getErrorText(exceptions));
            errors.setVisibility(VISIBLE);
        } else {
            errors.setVisibility(GONE);
        }
    }
}
