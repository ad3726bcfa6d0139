/*
 * Shows a picker field as a stepper: the current item's text sits between previous and next
 * arrows, and each arrow moves the value one item along the data item list. A step writes the
 * neighbour's text, then recolours the arrows and sends the new value to the presenter. An arrow
 * at either end of the list is greyed and made unclickable. The arrow listeners are attached once
 * in the constructor and read the bound field when tapped.
 */
package com.oblera.formui.adapter.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.PickerField;
import com.oblera.formbuilder.presenters.FormPresenter;
import com.oblera.formui.R;

public class PickerStepperFieldView extends FieldView {

    private final ImageView nextElement;
    private final ImageView prevElement;
    private final TextView value;
    private FormPresenter presenter;
    private PickerField pickerField;

    public PickerStepperFieldView(final View itemView) {
        super(itemView);
        value = (TextView) itemView.findViewById(R.id.value_text);
        nextElement = (ImageView) itemView.findViewById(R.id.next_element);
        prevElement = (ImageView) itemView.findViewById(R.id.prev_element);
        errors = (TextView) itemView.findViewById(R.id.errors_text);

        prevElement.setOnClickListener(v -> setPrevValue());
        nextElement.setOnClickListener(v -> setNextValue());
    }

    @Override
    public void bindField(final Field field, final FormPresenter presenter) {
        this.pickerField = (PickerField) field;
        this.presenter = presenter;
        initFieldView();
    }

    private void initFieldView() {
        final DataItem currentDataItem = getPickerValueSelected(pickerField.getValue());
        // If no item matches the value, the text is blanked and the arrows keep their earlier
        // state.
        if (currentDataItem != null) {
            setButtonsVisibility(currentDataItem);
            value.setText(currentDataItem.getText());
        } else {
            value.setText("");
        }
        showExceptions(pickerField.getErrorMessages());
    }

    private void setNextValue() {
        // The flag marks the current item so the next pass of the loop picks the item after it.
        // For items A, B, C with value B this selects C; with value C, or no match, nothing
        // changes.
        boolean canNext = false;
        for (final DataItem dataItem : pickerField.getDataItems()) {
            if (canNext) {
                value.setText(dataItem.getText());
                setValue(dataItem);
                break;
            }
            if (dataItem.getValue().equals(pickerField.getValue())) {
                canNext = true;
            }
        }
    }

    private boolean isFirstElement(final DataItem dataItem) {
        return dataItem.equals(pickerField.getDataItems().get(0));
    }

    private boolean isLastElement(final DataItem dataItem) {
        return dataItem.equals(pickerField.getDataItems().get(pickerField.getDataItems().size() - 1));
    }

    private void setPrevValue() {
        // This holds the item seen on the previous pass, and it is selected once the current value
        // is found after it. For A, B, C with value B this selects A; with value A nothing
        // changes.
        DataItem canPrev = null;
        for (final DataItem dataItem : pickerField.getDataItems()) {
            if (canPrev != null && dataItem.getValue().equals(pickerField.getValue())) {
                value.setText(canPrev.getText());
                setValue(canPrev);
                break;
            }
            canPrev = dataItem;

        }
    }

    private void setValue(final DataItem dataItem) {
        // Arrows, error and presenter are updated only on a real change; the caller has already
        // set the text.
        if (!dataItem.getValue().equals(pickerField.getValue())) {
            setButtonsVisibility(dataItem);
            hideException();
            presenter.setValueField(pickerField, dataItem.getValue());
        }
    }

    private void setButtonsVisibility(final DataItem dataItem) {
        // First is tested before last, so in a one-item list only the previous arrow is disabled.
        // The item passed in always comes from the list, so the list is never empty here.
        if (isFirstElement(dataItem)) {
            disableImageViewClick(prevElement);
            enableImageViewClick(nextElement);
        } else if (isLastElement(dataItem)) {
            enableImageViewClick(prevElement);
            disableImageViewClick(nextElement);
        } else {
            enableImageViewClick(prevElement);
            enableImageViewClick(nextElement);
        }
    }

    private void enableImageViewClick(final ImageView imageView) {
        // Clickability decides whether the arrow listeners fire; the tint only shows the state.
        imageView.setClickable(true);
        imageView.setColorFilter(getPrimaryColor(prevElement.getContext()));
    }

    private void disableImageViewClick(final ImageView imageView) {
        imageView.setClickable(false);
        imageView.setColorFilter(imageView.getContext().getResources().getColor(R.color.field_card_stepper_unselected));
    }

    private DataItem getPickerValueSelected(final String value) {
        for (DataItem dataItem : pickerField.getDataItems()) {
            // This compares each item with the field's value; the first match wins, and null means
            // no item matches.
            if (dataItem.getValue().equals(pickerField.getValue())) {
                return dataItem;
            }
        }
        return null;
    }


}
