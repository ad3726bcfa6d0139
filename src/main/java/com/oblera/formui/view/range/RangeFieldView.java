/*
 * Shows a range over the data items as two stacked seek bars whose positions are item indices,
 * with the texts of both ends beside them. bindValue sets both bars from the stored "min,max"
 * value. Dragging keeps the lower bar at or below the upper one, and releasing either bar stores
 * the two item values joined by a comma.
 */
package com.oblera.formui.view.range;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formui.R;
import com.oblera.formui.view.BaseFieldView;

/**
 * Range over the data items shown as two sliders, the lower and the upper end; the value is
 * "min,max", with an end left "" when it is not set.
 */
public class RangeFieldView extends BaseFieldView {

    private static final String RANGE_VALUES_SEPARATOR = ",";
    private final TextView labelRange;
    private final TextView startRange;
    private final TextView endRange;
    private final SeekBar from;
    private final SeekBar to;

    public RangeFieldView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.formbuilder_field_range);
        labelRange = findViewById(R.id.label_range);
        startRange = findViewById(R.id.startRange);
        endRange = findViewById(R.id.endRange);
        LinearLayout rangeBar = findViewById(R.id.range_bar);
        // The bars are created here in code, not in the layout, and are stacked vertically inside
        // range_bar.
        rangeBar.setOrientation(LinearLayout.VERTICAL);
        from = new SeekBar(context);
        to = new SeekBar(context);
        rangeBar.addView(from);
        rangeBar.addView(to);
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags push the other bar: dragging either bar past the other carries
                // the other along to the same position. Example: with to at 2, dragging from to 3
                // also moves to to 3. The pushed bar reports fromUser as false, so the push does
                // not bounce back.
                if (fromUser && from.getProgress() > to.getProgress()) {
                    (bar == from ? to : from).setProgress(progress);
                }
                showEnds();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Releasing either bar saves both ends. Example: items valued "a", "b", "c" with
                // the bars at 0 and 2 store "a,c".
                setValue(valueAt(from.getProgress()) + RANGE_VALUES_SEPARATOR + valueAt(to.getProgress()));
            }
        };
        from.setOnSeekBarChangeListener(listener);
        to.setOnSeekBarChangeListener(listener);
    }

    private String valueAt(int index) {
        // A position outside the list, as with an empty list at position 0, gives "" for that end.
        return index < field.getDataItems().size() ? field.getDataItems().get(index).getValue() : "";
    }

    private void showEnds() {
        // The end labels change only when a field with items is bound; otherwise they are left as
        // they are.
        if (field != null && !field.getDataItems().isEmpty()) {
            startRange.setText(field.getDataItems().get(from.getProgress()).getText());
            endRange.setText(field.getDataItems().get(to.getProgress()).getText());
        }
    }

    @Override
    protected void bindValue(Field field) {
        labelRange.setText(field.getLabel());
        // Both bars span the same positions, and an empty list gives a max of 0 instead of -1.
        int last = Math.max(0, field.getDataItems().size() - 1);
        from.setMax(last);
        to.setMax(last);
        // The -1 limit keeps an empty end, so "b," splits to ["b", ""].
        String[] values = field.getValue().split(RANGE_VALUES_SEPARATOR, -1);
        int min = values.length > 0 ? indexOf(values[0]) : -1;
        int max = values.length > 1 ? indexOf(values[1]) : -1;
        // An end with no match opens the range fully: the lower bar goes to the first item and the
        // upper bar to the last.
        from.setProgress(min < 0 ? 0 : min);
        to.setProgress(max < 0 ? last : max);
        showEnds();
    }
}
