/*
 * Binds a range field to a two-thumb seek bar whose thumbs move over indexes into the field's data
 * items, and shows the texts of the selected items at each end. bindField stores the field and
 * presenter, works out the start positions from the stored "min,max" value, then rebuilds the bar.
 * While the user drags, the change listener updates minPosition and maxPosition and refreshes the
 * end labels. When the finger lifts, the touch listener joins the two item values and sends them
 * to the presenter. Both listeners are created once in the constructor and reused by every bar
 * built at bind time.
 */
package com.oblera.formui.adapter.viewholders;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.RangeField;
import com.oblera.formbuilder.presenters.FormPresenter;
import com.oblera.formui.R;
import com.oblera.formui.rangeseekbar.RangeSeekBar;

public class RangeFieldView extends FieldView {

    private final TextView label;
    private final LinearLayout rangeBar;
    private final TextView endRangeText;
    private final TextView startRangeText;
    private FormPresenter presenter;
    private RangeField rangeField;
    private RangeSeekBar.OnRangeSeekBarChangeListener changeListener;
    private View.OnTouchListener touchListener;

    /**
     * Indexes into the data items for the lower and upper ends. The change listener writes them
     * during a drag, and the touch listener reads them on release.
     */
    private int minPosition;
    private int maxPosition;

    public RangeFieldView(View itemView) {
        super(itemView);
        label = (TextView) itemView.findViewById(R.id.label_range);
        errors = (TextView) itemView.findViewById(R.id.errors_text);
        rangeBar = (LinearLayout) itemView.findViewById(R.id.range_bar);
        startRangeText = (TextView) itemView.findViewById(R.id.startRange);
        endRangeText = (TextView) itemView.findViewById(R.id.endRange);
        changeListener = provideOnRangeSeekBarChangeListener();
        touchListener = provideOnTouchListener();
    }

    @Override
    public void bindField(Field field, FormPresenter presenter) {
        rangeField = (RangeField) field;
        this.presenter = presenter;
        initFieldView();
    }

    private void initFieldView() {
        initMinAndMaxValues();
        label.setText(rangeField.getLabel());
        // Clears the bar built at the previous bind, so the container holds only the bar for the
        // current field.
        rangeBar.removeAllViews();
        rangeBar.addView(provideRangeSeekBar());
        setRangeText(minPosition, maxPosition);
        showExceptions(rangeField.getErrorMessages());
    }

    /**
     * Starts from the whole list and then narrows to the stored value. Example: items with values
     * "10", "20", "30" and a stored value "20,30" give minPosition 1 and maxPosition 2. A value
     * without exactly two comma-separated parts, or parts that match no item, keeps 0 and size-1.
     * If values repeat, the last match wins. An empty item list gives maxPosition -1.
     */
    private void initMinAndMaxValues() {
        minPosition = 0;
        maxPosition = rangeField.getDataItems().size() - 1;

        String[] priceRange = rangeField.getValue().split(",");
        if (priceRange.length == 2) {
            int i = 0;
            for (DataItem dataItem : rangeField.getDataItems()) {
                if (priceRange[0].equals(dataItem.getValue())) {
                    minPosition = i;
                }
                if (priceRange[1].equals(dataItem.getValue())) {
                    maxPosition = i;
                }
                i++;
            }
        }
    }

    private RangeSeekBar provideRangeSeekBar() {
        // The bar's range runs over list indexes from 0 to size-1, not over the items' values.
        RangeSeekBar rangeSeekBar = new RangeSeekBar<>(0, rangeField.getDataItems().size() - 1, itemView.getContext());
        rangeSeekBar.setSelectedMinValue(minPosition);
        rangeSeekBar.setSelectedMaxValue(maxPosition);
        rangeSeekBar.setOnRangeSeekBarChangeListener(changeListener);
        rangeSeekBar.setOnTouchListener(touchListener);
        rangeSeekBar.setEnabled(rangeField.isEnabled());
        rangeSeekBar.setBarColor(getPrimaryColor(rangeBar.getContext()));
        return rangeSeekBar;
    }

    private RangeSeekBar.OnRangeSeekBarChangeListener<Integer> provideOnRangeSeekBarChangeListener() {
        return (bar, minValue, maxValue) -> {
            // Positions and labels change only when a thumb has actually moved to another index.
            if (minPosition != minValue || maxPosition != maxValue) {
                minPosition = minValue;
                maxPosition = maxValue;
                setRangeText(minPosition, maxPosition);
            }
        };
    }

    private View.OnTouchListener provideOnTouchListener() {
        return (view, event) -> {
            // The value is sent only on release, so a whole drag produces one presenter update,
            // for example "10,30", and not one update per move.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                String value = rangeField.getDataItems().get(minPosition).getValue()
                        + "," + rangeField.getDataItems().get(maxPosition).getValue();

                hideException();
                presenter.setValueField(rangeField, value);
            }
            // Returning false leaves the event unconsumed, so the seek bar's own touch handling
            // still moves the thumbs.
            return false;
        };
    }

    private void setRangeText(int minPosition, int maxPosition) {
        startRangeText.setText(rangeField.getDataItems().get(minPosition).getText());
        endRangeText.setText(rangeField.getDataItems().get(maxPosition).getText());
    }
}
