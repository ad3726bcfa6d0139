/*
 * Binds a boolean field to a switch. The field's label becomes the switch text, and the stored
 * string, parsed as a boolean, sets the checked state. User toggles reach the presenter as "true"
 * or "false". bindField stores the field and presenter that the listener reads later.
 */
package com.oblera.formui.adapter.viewholders;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.SwitchField;
import com.oblera.formbuilder.presenters.FormPresenter;
import com.oblera.formui.R;

public class SwitchFieldView extends FieldView {

    FormPresenter presenter;
    SwitchField switchField;

    private final SwitchCompat value;

    public SwitchFieldView(View itemView) {
        super(itemView);
        value = (SwitchCompat) itemView.findViewById(R.id.value_switch);
        // Set in the constructor and detached around setChecked during a bind, so a bind does
        // not send a value back to the presenter.
        value.setOnCheckedChangeListener(provideOnCheckedChangeListener());
        errors = (TextView) itemView.findViewById(R.id.errors_text);
    }

    @Override
    public void bindField(Field field, FormPresenter presenter) {
        switchField = (SwitchField) field;
        this.presenter = presenter;
        initFieldView();
    }

    private void initFieldView() {
        value.setText(switchField.getLabel());
        value.setOnCheckedChangeListener(null);
        // parseBoolean returns true only for "true" in any letter case, so null or any other text
        // shows the switch unchecked.
        value.setChecked(Boolean.parseBoolean(switchField.getValue()));
        value.setOnCheckedChangeListener(provideOnCheckedChangeListener());
        value.setEnabled(switchField.isEnabled());
        showExceptions(switchField.getErrorMessages());
    }

    private CompoundButton.OnCheckedChangeListener provideOnCheckedChangeListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Shown errors are cleared as soon as the user changes the value, before the
                // presenter gets the new state.
                hideException();
                presenter.setValueField(switchField, Boolean.toString(isChecked));
            }
        };
    }
}
