/*
 * Shows a range field as two boxes, "from" and "to", each picked from the field's data items
 * through a single-choice dialog. bindField parses the stored "min,max" string into minValue and
 * maxValue, fills the label, both boxes, the errors and the loading bar, then attaches the box
 * click listeners. A box click opens its dialog, and a choice goes through setFromValue or
 * setToValue. Those keep the from item no later in the list than the to item and report the joined
 * string through fieldActions. The listeners are built once in init and read rangeField only when
 * they fire, so bindField must run before any click can reach them.
 */
package com.oblera.formui.view.range;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.RangeField;
import com.oblera.formbuilder.presenters.FieldActions;
import com.oblera.formui.R;
import com.oblera.formui.base.view.BaseFieldHook;
import com.oblera.formui.base.view.FieldView;
import com.oblera.formui.utils.ThemeUtils;

import java.util.List;

public class RangeSelectableFieldView extends FrameLayout implements FieldView {

    private static final String RANGE_VALUES_SEPARATOR = ",";

    private TextView label;
    private TextView errors;
    private ProgressBar loading;
    private RelativeLayout boxFrom;
    private RelativeLayout boxTo;
    private TextView valueFrom;
    private TextView valueTo;
    /**
     * Holds a data item value, not its display text; an empty string means that end of the range
     * is unset.
     */
    private String minValue = "";
    private String maxValue = "";

    private RangeField rangeField;
    private FieldActions fieldActions;
    private View.OnClickListener onClickListenerFrom;
    private View.OnClickListener onClickListenerTo;
    private DialogInterface.OnClickListener onClickListenerFromChoice;
    private DialogInterface.OnClickListener onClickListenerToChoice;

    public RangeSelectableFieldView(Context context) {
        super(context);
        init(context);
    }

    public RangeSelectableFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RangeSelectableFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void bindField(Field field, FieldActions fieldActions) {
        // Throws ClassCastException if the field is not a RangeField.
        this.rangeField = (RangeField) field;
        this.fieldActions = fieldActions;
        // Parsing has to come before initFieldView, because the boxes are drawn from minValue and
        // maxValue.
        initValue();
        initFieldView();
        // Listeners are attached only here, so taps on the boxes of an unbound view do nothing.
        boxFrom.setOnClickListener(onClickListenerFrom);
        boxTo.setOnClickListener(onClickListenerTo);
        BaseFieldHook.onBind(field, this);
    }

    private String[] buildChoices(List<DataItem> dataItems) {
        // Keeps the data item order, so a dialog row index maps straight back to a position in
        // rangeField.getDataItems().
        String[] choices = new String[dataItems.size()];
        for (int i = 0; i < dataItems.size(); i++) {
            choices[i] = dataItems.get(i).getText();
        }
        return choices;
    }

    private String getDataItemText(String value) {
        for (DataItem dataItem : rangeField.getDataItems()) {
            if (value.equals(dataItem.getValue())) {
                return dataItem.getText();
            }
        }
        // A stored value with no matching item is shown as empty text.
        return "";
    }

    private String getErrorText(List<String> exceptions) {
        StringBuilder errorsSb = new StringBuilder();
        for (String exception : exceptions) {
            errorsSb.append(exception);
            errorsSb.append("\n");
        }
        // Cuts off the trailing newline; this needs a non-empty list, which showExceptions checks
        // before calling.
        return errorsSb.substring(0, errorsSb.length() - 1);
    }

    /**
     * The position in getDataItems() is what orders the range. Returns -1 when no item has this
     * value.
     */
    private int getItemPosition(String value) {
        int i = 0;
        for (DataItem dataItem : rangeField.getDataItems()) {
            if (value.equals(dataItem.getValue())) {
                return i;
            }
            i++;
        }
        return -1;
    }

    private void hideException() {
        errors.setVisibility(GONE);
    }

    private void init(Context context) {
        // With attachToRoot true the layout is added to this view and the returned view is this
        // view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.formbuilder_field_range_selectable, this, true);
        label = view.findViewById(R.id.label_text);
        errors = view.findViewById(R.id.errors_text);
        loading = view.findViewById(R.id.drop_down_loading);
        boxFrom = view.findViewById(R.id.box_selectable_from);
        boxTo = view.findViewById(R.id.box_selectable_to);
        valueFrom = view.findViewById(R.id.value_selectable_from);
        valueTo = view.findViewById(R.id.value_selectable_to);
        // The listener objects exist before any field is bound; each one looks up rangeField only
        // when it runs.
        setClickListeners();
    }

    private void initFieldView() {
        label.setText(rangeField.getLabel());
        // An unset end shows the field hint in the hint color, while a set end shows its item text
        // in the accent color.
        if (minValue.isEmpty()) {
            setHintValueText(valueFrom);
        } else {
            setValueText(valueFrom, getDataItemText(minValue));
        }
        if (maxValue.isEmpty()) {
            setHintValueText(valueTo);
        } else {
            setValueText(valueTo, getDataItemText(maxValue));
        }
        showExceptions(rangeField.getErrorMessages());
        setVisibleStatus();
    }

    private void initValue() {
        // String.split drops trailing empty strings: "3,7" gives min "3" and max "7", "3," gives
        // min "3" and an empty max, ",7" gives an empty min and max "7", and "" gives one empty
        // element, so both ends stay empty.
        String[] values = rangeField.getValue().split(RANGE_VALUES_SEPARATOR);
        minValue = values.length > 0 ? values[0] : "";
        maxValue = values.length > 1 ? values[1] : "";
    }

    /**
     * Example with items A, B, C at positions 0, 1, 2: min "C" and max "A" gives 2 > 0, so this
     * returns true.
     */
    private boolean isFromValueGreatherThanToValue() {
        // Compares list positions, not the values themselves. Returns false whenever either end is
        // unset or not among the items.
        return !minValue.isEmpty() && !maxValue.isEmpty() && getItemPosition(maxValue) >= 0
                && getItemPosition(minValue) > getItemPosition(maxValue);
    }

    private View.OnClickListener provideOnClickListenerFrom() {
        // The item list is read at click time, so the dialog shows the items the bound field holds
        // at that moment.
        return view -> RangeSelectableFieldView.this.openFromChoiceDialog(rangeField.getDataItems());
    }

    private DialogInterface.OnClickListener provideOnClickListenerFromChoice() {
        return (dialog, which) -> {
            // which is the tapped row index; it matches rangeField.getDataItems() as long as the
            // dialog was built from that same list.
            setFromValue(rangeField.getDataItems().get(which));
            dialog.dismiss();
        };
    }

    private View.OnClickListener provideOnClickListenerTo() {
        return view -> RangeSelectableFieldView.this.openToChoiceDialog(rangeField.getDataItems());
    }

    private DialogInterface.OnClickListener provideOnClickListenerToChoice() {
        return (dialog, which) -> {
            setToValue(rangeField.getDataItems().get(which));
            dialog.dismiss();
        };
    }

    private void setClickListeners() {
        onClickListenerFrom = provideOnClickListenerFrom();
        onClickListenerTo = provideOnClickListenerTo();
        onClickListenerFromChoice = provideOnClickListenerFromChoice();
        onClickListenerToChoice = provideOnClickListenerToChoice();
    }

    private void setFromValue(DataItem value) {
        // Picking the item that is already chosen does nothing, so no value is reported and any
        // shown errors stay visible.
        if (!minValue.equals(value.getValue())) {
            hideException();
            minValue = value.getValue();
            setValueText(valueFrom, value.getText());
            // If the new start lies after the current end, the end moves onto the same item. With
            // items A, B, C and max "A", picking C stores "C,C"; picking B while max is empty
            // stores "B,".
            if (isFromValueGreatherThanToValue()) {
                maxValue = value.getValue();
                setValueText(valueTo, value.getText());
            }
            // The stored value always joins both ends with the separator, even when one of them is
            // empty.
            fieldActions.setValueField(rangeField, minValue + RANGE_VALUES_SEPARATOR + maxValue);
        }
    }

    private void setHintValueText(TextView text) {
        text.setText(rangeField.getHint());
        // Both boxes take the hint color through valueFrom's context, which is the same context
        // this view was built with.
        text.setTextColor(ContextCompat.getColor(valueFrom.getContext(), R.color.formbuilder_field_hint_text));
    }

    private void setToValue(DataItem value) {
        if (!maxValue.equals(value.getValue())) {
            hideException();
            maxValue = value.getValue();
            setValueText(valueTo, value.getText());
            // Mirrors setFromValue: an end placed before the current start pulls the start onto
            // the same item, so with min "C" picking A stores "A,A".
            if (isFromValueGreatherThanToValue()) {
                minValue = value.getValue();
                setValueText(valueFrom, value.getText());
            }
            fieldActions.setValueField(rangeField, minValue + RANGE_VALUES_SEPARATOR + maxValue);
        }
    }

    private void setValueText(TextView text, String value) {
        text.setText(value);
        text.setTextColor(ThemeUtils.getAccentColor(text.getContext()));
    }

    private void setVisibleStatus() {
        // The loading bar follows the field's loading flag as it stood at bind time.
        if (rangeField.isLoading()) {
            loading.setVisibility(VISIBLE);
        } else {
            loading.setVisibility(GONE);
        }
    }

    private void showExceptions(List<String> exceptions) {
        if (!exceptions.isEmpty()) {
            errors.setText(getErrorText(exceptions));
            errors.setVisibility(VISIBLE);
        } else {
            errors.setVisibility(GONE);
        }
    }

    protected void openFromChoiceDialog(List<DataItem> dataItems) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(label.getContext());
        dialogBuilder.setTitle(rangeField.getLabel());
        // Uses -1 when no minimum is chosen. A stored value missing from the data items also
        // gives -1 from getItemPosition here.
        int pos = minValue.isEmpty() ? -1 : getItemPosition(minValue);
        // The dialog checks the row at pos, and -1 leaves every row unchecked.
        dialogBuilder.setSingleChoiceItems(buildChoices(dataItems), pos, onClickListenerFromChoice);
        dialogBuilder.show();
    }

    protected void openToChoiceDialog(List<DataItem> dataItems) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(label.getContext());
        dialogBuilder.setTitle(rangeField.getLabel());
        // Uses -1 when no maximum is chosen. It gives -1 the same way for a value that is not among
        // the items.
        int pos = maxValue.isEmpty() ? -1 : getItemPosition(maxValue);
        // The choice goes to onClickListenerToChoice, so a tap changes only the upper end, apart
        // from the clamping in setToValue.
        dialogBuilder.setSingleChoiceItems(buildChoices(dataItems), pos, onClickListenerToChoice);
        dialogBuilder.show();
    }
}
