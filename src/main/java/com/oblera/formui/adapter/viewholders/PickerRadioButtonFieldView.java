/*
 * Shows a picker field as a radio group with one button per data item; the buttons are rebuilt on
 * every bind, and each one uses its item's index as its view id. A check change recolours the
 * button labels and passes the checked item's value to the presenter, but only when that value
 * differs from the current one. The group and every button are turned off while the field is
 * loading or not enabled, and a spinner shows during loading.
 */
package com.oblera.formui.adapter.viewholders;

import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.PickerField;
import com.oblera.formbuilder.presenters.FormPresenter;
import com.oblera.formui.R;

import java.util.List;

public class PickerRadioButtonFieldView extends FieldView {

    private final TextView label;
    private final RadioGroup radioGroup;
    private final ProgressBar loading;
    private RadioGroup.OnCheckedChangeListener checkedChangeListener;

    PickerField pickerField;
    private FormPresenter presenter;

    public PickerRadioButtonFieldView(final View itemView) {
        super(itemView);
        label = (TextView) itemView.findViewById(R.id.label_text);
        radioGroup = (RadioGroup) itemView.findViewById(R.id.radio_button);
        errors = (TextView) itemView.findViewById(R.id.errors_text);
        loading = (ProgressBar) itemView.findViewById(R.id.drop_down_loading);
        checkedChangeListener = provideOnCheckedChangeListener();
    }

    @Override
    public void bindField(final Field field, final FormPresenter presenter) {
        pickerField = (PickerField) field;
        this.presenter = presenter;
        initFieldView();
    }

    private void initFieldView() {
        label.setText(pickerField.getLabel());
        addPickerOptions();
        showExceptions(pickerField.getErrorMessages());
        setVisibleStatus();
    }

    private void addPickerOptions() {
        // Clears the buttons left from the previous bind before this field's items are added.
        radioGroup.removeAllViews();
        // The listener is set before the buttons are added. Adding a button that is already
        // checked can report a check change, and the equality test in setValue keeps that from
        // reaching the presenter as a new value.
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
        final List<DataItem> dataItems = pickerField.getDataItems();
        for (int i = 0; i < dataItems.size(); i++) {
            // The loop index becomes the button id, and the checked listener turns that id back
            // into a data item index. A button starts checked when its item's value equals the
            // field's value.
            radioGroup.addView(provideRadioButton(i, dataItems.get(i).getText(), dataItems.get(i).getValue().equals(pickerField.getValue())));
        }
    }

    private RadioButton provideRadioButton(final int id, final String label, final boolean isSelected) {
        // AppCompat variant provides setSupportButtonTintList
        AppCompatRadioButton radioButton = new AppCompatRadioButton(radioGroup.getContext());
        radioButton.setId(id);
        radioButton.setText(label);
        radioButton.setChecked(isSelected);
        // State sets are matched from the top, so a pressed button takes the accent colour whether
        // or not it is checked. Otherwise an unchecked button gets the unselected colour and a
        // checked one gets the accent.
        radioButton.setSupportButtonTintList(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[] {
                        getAccentColor(radioButton.getContext()),
                        ContextCompat.getColor(radioButton.getContext(), R.color.field_card_radio_button_unselected),
                        getAccentColor(radioButton.getContext()),
                }
        ));
        radioButton.setTextColor(provideTextColor(isSelected));
        return radioButton;
    }

    final int provideTextColor(final boolean isChecked) {
        if (isChecked) {
            return getAccentColor(radioGroup.getContext());
        } else {
            return ContextCompat.getColor(radioGroup.getContext(), R.color.field_card_radio_button_unselected);
        }
    }

    private void setVisibleStatus() {
        // While loading, the group is turned off even if the field is enabled.
        radioGroup.setEnabled(pickerField.isEnabled());
        if (pickerField.isLoading()) {
            radioGroup.setEnabled(false);
            loading.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.GONE);
        }
        // RadioGroup.setEnabled does not pass its state to the child buttons, so each button
        // copies the group's final state here.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(radioGroup.isEnabled());
        }
    }

    final void setValue(final String value) {
        // Only a changed value hides the error and reaches the presenter.
        if (!value.equals(pickerField.getValue())) {
            hideException();
            presenter.setValueField(pickerField, value);
        }
    }

    private RadioGroup.OnCheckedChangeListener provideOnCheckedChangeListener() {
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                // Every button is recoloured because the one that was just unchecked must lose the
                // accent colour as well.
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (group.getChildAt(i) instanceof AppCompatRadioButton) {
                        final AppCompatRadioButton button = (AppCompatRadioButton) group.getChildAt(i);
                        button.setTextColor(provideTextColor(button.isChecked()));
                    }
                }

                // Because of the ids set in addPickerOptions, checkedId is an index into
                // getDataItems; the third button gives 2.
                setValue(pickerField.getDataItems().get(checkedId).getValue());
            }
        };
    }

}
