/*
 * Shows a field set inline as its label, hint and error text, plus a help button that opens a
 * dialog with the tooltip message. bindField casts the field to FieldSet and fills the views; the
 * field actions it receives are not kept. The help listener is set once in init and reads fieldSet
 * only when tapped.
 */
package com.oblera.formui.view.set;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.FieldSet;
import com.oblera.formbuilder.presenters.FieldActions;
import com.oblera.formui.R;
import com.oblera.formui.base.view.BaseFieldHook;
import com.oblera.formui.base.view.FieldView;

import java.util.List;

public class FieldSetInlineView extends ConstraintLayout implements FieldView {

    private TextView label;
    private TextView hint;
    private TextView errors;
    private ImageButton helpButton;

    private FieldSet fieldSet;

    public FieldSetInlineView(Context context) {
        super(context);
        init(context);
    }

    public FieldSetInlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FieldSetInlineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void bindField(Field field, FieldActions fieldActions) {
        // Throws ClassCastException for any field that is not a FieldSet.
        this.fieldSet = (FieldSet) field;
        initFieldView();
        BaseFieldHook.onBind(field, this);
    }

    private String getErrorText(List<String> exceptions) {
        StringBuilder errorsSb = new StringBuilder();
        for (String exception : exceptions) {
            errorsSb.append(exception);
            errorsSb.append("\n");
        }
        // Cuts off the last newline; this needs a non-empty list, which showExceptions checks
        // first.
        return errorsSb.substring(0, errorsSb.length() - 1);
    }

    private String getTooltipMessage() {
        // Reads getTooltip() without a null check; the help button is shown only when a tooltip
        // exists, so the dialog is opened only in that case. A tooltip with a null message gives
        // an empty dialog body.
        if (fieldSet.getTooltip().getMessage() != null) {
            return fieldSet.getTooltip().getMessage();
        }
        return "";
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.formbuilder_field_set_inline, this, true);
        label = view.findViewById(R.id.label_text);
        hint = view.findViewById(R.id.hint_text);
        errors = view.findViewById(R.id.errors_text);
        helpButton = view.findViewById(R.id.help_button);
        // The listener is attached before any field is bound and looks up fieldSet only when
        // tapped.
        helpButton.setOnClickListener(provideHelpOnClickListener());
    }

    private void initFieldView() {
        label.setText(fieldSet.getLabel());
        // An empty label or hint hides its view, so it takes no space in the layout.
        label.setVisibility((fieldSet.getLabel().isEmpty()) ? GONE : VISIBLE);
        hint.setText(fieldSet.getHint());
        hint.setVisibility((fieldSet.getHint().isEmpty()) ? GONE : VISIBLE);
        helpButton.setVisibility((fieldSet.getTooltip() != null) ? VISIBLE : GONE);
        showExceptions(fieldSet.getErrorMessages());
    }

    private void openDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setMessage(getTooltipMessage());
        String positiveButton = getContext().getString(R.string.formbuilder_field_tooltip_positive_button);
        // The positive button only dismisses the dialog and changes no field state.
        dialogBuilder.setPositiveButton(positiveButton, providePositiveButtonListener());
        dialogBuilder.show();
    }

    private View.OnClickListener provideHelpOnClickListener() {
        return view -> FieldSetInlineView.this.openDialog();
    }

    private DialogInterface.OnClickListener providePositiveButtonListener() {
        return (dialog, which) -> dialog.dismiss();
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
