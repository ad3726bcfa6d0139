/*
 * Shows the text of the field's current value in a row and, on a tap, offers the data items in a
 * single-choice dialog titled with the field label. Subclasses can override onRowClick to change
 * what a tap does.
 */
package com.oblera.formui.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formui.R;
import com.oblera.formui.view.BaseFieldView;

/**
 * Picker shown as a row with the chosen text; a tap opens the list of choices in a dialog.
 */
public class PickerFieldView extends BaseFieldView {

    private final TextView valueText;

    public PickerFieldView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.formbuilder_field_picker);
        valueText = findViewById(R.id.value_text);
        findViewById(R.id.field_row).setOnClickListener(v -> {
            // The click listener stays attached while the view is disabled, so this check is what
            // keeps the dialog from opening.
            if (isEnabled()) onRowClick();
        });
    }

    @Override
    protected void bindValue(Field field) {
        valueText.setText(textOf(field.getValue()));
    }

    protected void onRowClick() {
        // Item texts are copied in list order, so the dialog's which index is also the index into
        // getDataItems.
        String[] texts = new String[field.getDataItems().size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = field.getDataItems().get(i).getText();
        }
        new AlertDialog.Builder(getContext())
                .setTitle(field.getLabel())
                .setSingleChoiceItems(texts, indexOf(field.getValue()), (dialog, which) -> {
                    DataItem item = field.getDataItems().get(which);
                    // The row text is set here because bindValue does not run again after a pick.
                    valueText.setText(item.getText());
                    setValue(item.getValue());
                    dialog.dismiss();
                })
                .show();
    }
}
