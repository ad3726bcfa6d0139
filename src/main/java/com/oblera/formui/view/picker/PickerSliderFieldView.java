/*
 * Maps the data items onto seek bar positions 0 to size minus one and shows the text of the item
 * under the thumb. The text follows the thumb during a drag, but setValue runs only when the touch
 * ends, so one drag stores one value.
 */
package com.oblera.formui.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formui.R;
import com.oblera.formui.view.BaseFieldView;

/**
 * Picker shown as a slider over the data items, with the chosen text beside it.
 */
public class PickerSliderFieldView extends BaseFieldView {

    private final SeekBar seekBar;
    private final TextView valueSlider;

    public PickerSliderFieldView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.formbuilder_field_picker_slider);
        seekBar = findViewById(R.id.seek_bar_value);
        valueSlider = findViewById(R.id.value_slider);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The check covers an empty list, where the bar sits at 0 but there is no item 0.
                if (progress < field.getDataItems().size()) {
                    valueSlider.setText(field.getDataItems().get(progress).getText());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Only a user's touch ends here, so progress set in code never stores a value.
                if (bar.getProgress() < field.getDataItems().size()) {
                    setValue(field.getDataItems().get(bar.getProgress()).getValue());
                }
            }
        });
    }

    @Override
    protected void bindValue(Field field) {
        // Example: five items give a max of 4, and an empty list gives 0 instead of -1.
        seekBar.setMax(Math.max(0, field.getDataItems().size() - 1));
        // A value that matches no item puts the thumb on the first item, while the text still
        // shows textOf the stored value.
        seekBar.setProgress(Math.max(0, indexOf(field.getValue())));
        valueSlider.setText(textOf(field.getValue()));
    }
}
