/*
 * Binds a picker field to a row that shows its label, the chosen item's text or a hint, its errors
 * and a loading, reload or disabled state, and lets the user pick an item from a single-choice
 * dialog. bindField stores the field and presenter and then redraws the row. The three listeners
 * are built once in the constructor and read pickerField and presenter only when they fire, so
 * they act on the field bound last. A pick reaches the presenter only when it differs from the
 * current value, and the reload icon asks the presenter to reload the field.
 */
package com.oblera.formui.adapter.viewholders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.PickerField;
import com.oblera.formbuilder.presenters.FormPresenter;
import com.oblera.formui.R;

import java.util.List;

public class PickerFieldView extends FieldView {

    private final LinearLayout row;
    private final TextView label;
    private final TextView value;
    private final ProgressBar loading;
    private final ImageView reload;
    private final View disabled;

    /**
     * These are created once per holder and reattached on every bind; each one reads pickerField
     * and presenter when it fires rather than keeping its own copy.
     */
    private View.OnClickListener onClickListenerRow;
    private DialogInterface.OnClickListener onClickListenerChoice;
    private View.OnClickListener onClickListenerReload;

    private PickerField pickerField;
    private FormPresenter presenter;

    public PickerFieldView(final View itemView) {
        super(itemView);
        row = (LinearLayout) itemView.findViewById(R.id.field_row);
        label = (TextView) itemView.findViewById(R.id.label_text);
        value = (TextView) itemView.findViewById(R.id.value_text);
        errors = (TextView) itemView.findViewById(R.id.errors_text);
        loading = (ProgressBar) itemView.findViewById(R.id.loading);
        disabled = itemView.findViewById(R.id.disabled);
        reload = (ImageView) itemView.findViewById(R.id.reload);
        onClickListenerRow = provideOnClickListenerRow();
        onClickListenerChoice = provideOnClickListenerChoice();
        onClickListenerReload = provideOnClickListenerReload();
    }

    @Override
    public void bindField(final Field field, final FormPresenter presenter) {
        this.pickerField = (PickerField) field;
        this.presenter = presenter;
        initFieldView();
    }

    private void initFieldView() {
        label.setText(pickerField.getLabel());
        showExceptions(pickerField.getErrorMessages());
        setPickerValueSelected();
        setVisibleStatus();
        row.setOnClickListener(onClickListenerRow);
        reload.setOnClickListener(onClickListenerReload);
    }

    private void setVisibleStatus() {
        // The order of checks sets precedence: loading beats everything, then a field that is not
        // loaded shows the reload icon, and the disabled flag is read only for a loaded field. For
        // example, a field that is disabled but not yet loaded shows the reload icon, not the
        // plain disabled state.
        if (pickerField.isLoading()) {
            setViewLoading();
        } else if (!pickerField.isLoading() && !pickerField.isLoaded()) {
            setViewNotLoaded();
        } else if (pickerField.isDisabled()) {
            setViewDisabled();
        } else {
            setViewEnabled();
        }
    }

    /**
     * Only this state turns the row on; the other three states all turn it off and show the
     * disabled overlay.
     */
    private void setViewEnabled() {
        row.setEnabled(true);
        disabled.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        reload.setVisibility(View.GONE);
    }

    private void setViewLoading() {
        row.setEnabled(false);
        disabled.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        reload.setVisibility(View.GONE);
    }

    private void setViewNotLoaded() {
        row.setEnabled(false);
        disabled.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        reload.setVisibility(View.VISIBLE);
    }

    private void setViewDisabled() {
        row.setEnabled(false);
        disabled.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        reload.setVisibility(View.GONE);
    }

    /**
     * The hint shows in the hint colour unless an item's value matches, whose text is then shown
     * in the accent colour.
     */
    protected void setPickerValueSelected() {
        // The hint is drawn first, so an empty value or a value with no matching item still leaves
        // the hint showing; getValue must not return null here.
        setValueText(pickerField.getHint(), ContextCompat.getColor(value.getContext(), R.color.formbuilder_field_hint_text));
        if (!pickerField.getValue().isEmpty()) {
            for (DataItem dataItem : pickerField.getDataItems()) {
                // If several items share the value, the first match is shown.
                if (dataItem.getValue().equals(pickerField.getValue())) {
                    setValueText(dataItem.getText(), getAccentColor(value.getContext()));
                    break;
                }
            }
        }
    }

    private void setValue(final DataItem dataItem) {
        // Picking the current item again does nothing, so the presenter is not called and any
        // error message stays visible.
        if (!dataItem.getValue().equals(pickerField.getValue())) {
            hideException();
            presenter.setValueField(pickerField, dataItem.getValue());
            setValueText(dataItem.getText(), getAccentColor(value.getContext()));
        }
    }

    private void setValueText(final String text, final @ColorInt int color) {
        value.setText(text);
        value.setTextColor(color);
    }

    private String[] buildChoices(final List<DataItem> dataItems) {
        // Labels keep the list order, so a dialog position equals a data item index, and the
        // choice listener relies on that.
        final String[] choices = new String[dataItems.size()];
        for (int i = 0; i < dataItems.size(); i++) {
            choices[i] = dataItems.get(i).getText();
        }
        return choices;
    }

    private View.OnClickListener provideOnClickListenerRow() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openSingleChoiceDialog(pickerField.getDataItems());
            }
        };
    }

    private DialogInterface.OnClickListener provideOnClickListenerChoice() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // The dialog was built from this same list, so which is a data item index.
                // Single-choice dialogs stay open after a tap, which is why the dialog is
                // dismissed here.
                setValue(pickerField.getDataItems().get(which));
                dialog.dismiss();
            }
        };
    }

    private View.OnClickListener provideOnClickListenerReload() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                reloadField();
            }
        };
    }

    private void reloadField() {
        presenter.reloadField(pickerField);
    }

    protected void openSingleChoiceDialog(final List<DataItem> dataItems) {
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(itemView.getContext());
        mBuilder.setTitle(pickerField.getLabel());
        // If getSelectedChoicePosition returns -1, no item starts checked.
        mBuilder.setSingleChoiceItems(buildChoices(dataItems), getSelectedChoicePosition(), onClickListenerChoice);
        mBuilder.show();
    }

    /**
     * Returns the index of the first item whose value equals the field's value, or -1 if none
     * does; for values a, b, c and a field value of c it returns 2.
     */
    private int getSelectedChoicePosition() {
        int position = 0;
        for (final DataItem dataItem : pickerField.getDataItems()) {
            if (dataItem.getValue().equals(pickerField.getValue())) {
                return position;
            }
            position = position + 1;
        }
        return -1;
    }

}
