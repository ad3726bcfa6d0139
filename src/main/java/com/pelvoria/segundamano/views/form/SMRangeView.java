/*
 * Shows a form field as a two-thumb slider over step indexes with labels for the chosen bounds,
 * and stores the selection through SMFormInterface.setRangeValue. The constructor sizes the slider
 * to the field's step count, restores any saved "min-max" value, and only then attaches the change
 * listener. Each slider move, unless the field reports isRequired, updates the labels and writes
 * the values at both indexes joined by a dash. Observer updates only refresh visibility.
 */
package com.pelvoria.segundamano.views.form;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.form.controllers.FormController;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldRangeViewInterface;
import com.pelvoria.segundamano.views.common.RangeSeekBar;
import com.pelvoria.segundamano.views.form.interfaces.SMFormInterface;

import java.util.Observable;

public class SMRangeView extends SMBaseView {

    public SMFormInterface formInterface;
    public TextView titleView;
    public TextView minValueView;
    public TextView maxValueView;
    public Context context2;
    RangeSeekBar<Integer> rangeSeekBar;

    public SMRangeView(Context context, FormController formController, final SMFieldRangeViewInterface field, SMFormInterface formInterface) {
        super(context);
        context2 = context;
        fieldView = field;
        editable = formController.searchMode;

        rootView = inflater.inflate(R.layout.field_range, this, true);
        this.formInterface = formInterface;
        int max = ((SMFieldRangeViewInterface)fieldView).getStepCount();
        // Slider positions are indexes 0 to stepCount-1; with 5 steps the thumbs move over 0 to 4.
        rangeSeekBar = new RangeSeekBar<>(0, max - 1, context2);
        ViewGroup container = (ViewGroup) findViewById(R.id.slider_container);
        container.addView(rangeSeekBar);

        titleView = (TextView) rootView.findViewById(R.id.title_range_label);
        minValueView = (TextView) rootView.findViewById(R.id.start_value_label);
        maxValueView = (TextView) rootView.findViewById(R.id.end_value_label);
        titleView.setText(fieldView.getLabel());
        restoreSelection();
        rangeSeekBar.setOnRangeSeekBarChangeListener(this::onRangeChanged);
        updateVisibility();
    }

    void onRangeChanged(RangeSeekBar bar, Integer minValue, Integer maxValue) {
        if (!fieldView.isRequired()) {
            onRangeSelected(minValue, maxValue);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        ((Activity) context2).runOnUiThread(this::updateVisibility);
    }

    void updateVisibility() {
        rootView.setVisibility(fieldView.isVisible() ? VISIBLE : GONE);
    }

    // The stored value has the form "min-max"; invalid indexes fall back to the full range
    private void restoreSelection() {
        // An empty stored value leaves the slider untouched and labels the full range, from index
        // 0 to the last index.
        int start = 0;
        int end = ((SMFieldRangeViewInterface)fieldView).getStepCount() - 1;
        if (!fieldView.getCurrentValue().equals("")) {
            // Java's split drops trailing empty parts, so "1000-" yields one element and end keeps
            // the last index.
            String[] intValues = fieldView.getCurrentValue().split("-");
            start = ((SMFieldRangeViewInterface)fieldView).indexOfValue(intValues[0]);
            if (intValues.length == 2 && !intValues[1].equals("")) {
                end = ((SMFieldRangeViewInterface)fieldView).indexOfValue(intValues[1]);
            }
            // Each bound falls back on its own; a found start with an unknown end gives start to
            // last index.
            if (start < 0) {
                start = 0;
            }
            if (end < 0) {
                end = ((SMFieldRangeViewInterface)fieldView).getStepCount() - 1;
            }
            rangeSeekBar.setSelectedMinValue(start);
            rangeSeekBar.setSelectedMaxValue(end);
        }
        showRangeLabels(start, end);
    }

    protected void onRangeSelected(int start, int end) {
        showRangeLabels(start, end);
        // Values "1000" at start and "5000" at end give "1000-5000".
        String range = String.format("%s-%s", ((SMFieldRangeViewInterface)fieldView).getValueAt(start), ((SMFieldRangeViewInterface)fieldView).getValueAt(end));
        // Only when both values at the indexes are empty strings is the result "-", which is
        // stored as an empty string.
        if (range.equals("-")) range = "";
        formInterface.setRangeValue(fieldView.getValue(), range);
    }

    private void showRangeLabels(int start, int end) {
        minValueView.setText(((SMFieldRangeViewInterface) fieldView).getLabelAt(start));
        maxValueView.setText(((SMFieldRangeViewInterface) fieldView).getLabelAt(end));
    }
}
