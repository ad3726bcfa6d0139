/*
 * Builds the short text shown for one applied search filter from a form-builder field. getTitle
 * dispatches on the field's type. Picker values become their data item's label. Range values are
 * split into a lower and an upper end and formatted into per-field string resources. Text values
 * are shown as typed. Numeric range ends are first replaced by a matching item label, and plain
 * numbers are grouped with dots. Each builder returns null when the value cannot be read, and
 * getTitle passes that null on.
 */
package com.pelvoria.segundamano.searches.views;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.pelvoria.segundamano.R;
import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.PickerField;
import com.oblera.formbuilder.entities.RangeField;
import com.oblera.formbuilder.entities.TextField;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;

public class FilteredTitleProvider {

    private Context context;
    /**
     * Sentinels for an open end of a range value: "min" as the first part means no lower bound,
     * and "max" as the second part means no upper bound.
     */
    private static final CharSequence minValue = "min";
    private static final CharSequence maxValue = "max";

    public FilteredTitleProvider(Context context) {
        this.context = context;
    }

    private boolean isDistanceField(String fieldId) {
        return "distance".equalsIgnoreCase(fieldId);
    }

    private boolean isLocationField(String fieldId) {
        // Matching here is case-sensitive, unlike the distance check, which ignores case.
        List<String> locationFields = Arrays.asList("region", "area", "municipality", "zone");
        return locationFields.contains(fieldId);
    }

    /**
     * Returns null for field types other than picker, range and text.
     */
    public CharSequence getTitle(Field field) {
        CharSequence chip = null;
        if (field instanceof PickerField) {
            chip = buildPickerTitle((PickerField) field);
        } else if (field instanceof RangeField) {
            chip = buildRangeTitle((RangeField) field);
        } else if (field instanceof TextField) {
            chip = buildTextTitle((TextField) field);
        }
        return chip;
    }

    private CharSequence buildPickerTitle(PickerField field) {
        CharSequence chip;
        // Null when no data item has the picker's value, and then no chip is built.
        String chipName = lookupItemText(field.getValue(), field.getDataItems());
        if (chipName != null) {
            if (isLocationField(field.getId())) {
                chip = context.getString(R.string.filter_title_location, chipName);
            } else if (isDistanceField(field.getId())) {
                // Drops every "km" from the label so the distance template supplies the unit; for
                // example, "10km" becomes "10".
                String kmString = chipName.replaceAll("km", "");
                chip = context.getString(R.string.filter_title_distance_picker, kmString);
            } else {
                chip = chipName;
            }
        } else {
            return null;
        }
        return chip;
    }

    private CharSequence buildRangeTitle(RangeField field) {
        CharSequence chip;
        // A value such as "1000,max" splits into {"1000", "max"}. A value with no comma, or with
        // an empty last part such as "1000,", gives one element because split drops trailing
        // empties, and the builders then return null.
        String[] values = field.getValue().split(",");
        if ("price".equalsIgnoreCase(field.getId())) {
            chip = buildTwoValueTitle(field, values, R.string.filter_title_price_two_values, R.string.filter_title_price_max, R.string.filter_title_price_min);
        } else if ("mileage".equalsIgnoreCase(field.getId())) {
            chip = buildTwoValueTitle(field, values, R.string.filter_title_mileage_two_values, R.string.filter_title_mileage_max, R.string.filter_title_mileage_min);
        } else if ("size".equalsIgnoreCase(field.getId())) {
            chip = buildTwoValueTitle(field, values, R.string.filter_title_size_two_values, R.string.filter_title_size_max, R.string.filter_title_size_min);
        } else if ("land_size".equalsIgnoreCase(field.getId())) {
            chip = buildTwoValueTitle(field, values, R.string.filter_title_land_size_two_values, R.string.filter_title_land_size_max, R.string.filter_title_land_size_min);
        } else if ("vehicle_registration_year".equalsIgnoreCase(field.getId())) {
            // Registration years use the generic templates without number formatting, so 2015
            // stays "2015" rather than "2.015".
            chip = buildRangeTitleFromValues(field, values);
        } else if ("rooms".equalsIgnoreCase(field.getId())) {
            chip = buildTwoValueTitle(field, values, R.string.filter_title_rooms_two_values, R.string.filter_title_rooms_max, R.string.filter_title_rooms_min);
        } else {
            // Any other range id falls back to the generic range templates, with number
            // formatting.
            chip = buildTwoValueTitle(field, values, R.string.filter_title_range_two_values, R.string.filter_title_range_max, R.string.filter_title_range_min);
        }
        return chip;
    }

    /**
     * Uses the same min/max logic as buildTwoValueTitle, but always with the generic range
     * templates and without formatNumber.
     */
    private CharSequence buildRangeTitleFromValues(RangeField field, String[] rangeValues) {
        CharSequence chipName;
        if (rangeValues.length == 2) {
            String minValueString = rangeValues[0];
            String maxValueString = rangeValues[1];
            String minValueName = resolveValueLabel(field, minValueString);
            String maxValueName = resolveValueLabel(field, maxValueString);
            if (minValueName == null) minValueName = minValueString;
            if (maxValueName == null) maxValueName = maxValueString;
            // When both ends are set, the two-value template is used. Otherwise the "min" check
            // comes first, so "min,max" yields the max-only template with the literal "max" as its
            // value.
            if (!minValue.equals(minValueString) && !maxValue.equals(maxValueString)) {
                chipName = context.getString(R.string.filter_title_range_two_values, minValueName, maxValueName);
            } else {
                if (minValue.equals(minValueString)) {
                    chipName = context.getString(R.string.filter_title_range_max, maxValueName);
                } else {
                    chipName = context.getString(R.string.filter_title_range_min, minValueName);
                }
            }
        } else {
            return null;
        }
        return chipName;
    }

    /**
     * Only digits-only values are looked up among the field's data items, and the first match's
     * text is returned. Any other value, or a number with no matching item, comes back unchanged.
     * The result is null only for a null field or value.
     */
    private String resolveValueLabel(Field field, String value) {
        if (field == null || value == null) {
            return null;
        }
        if (TextUtils.isDigitsOnly(value)) {
            for (DataItem item : field.getDataItems()) {
                if (value.equals(item.getValue())) {
                    return item.getText();
                }
            }
        } else {
            return value;
        }
        return value;
    }

    private CharSequence buildTwoValueTitle(Field field, String[] rangeValues, @StringRes int titleResId, @StringRes int maxDescription, @StringRes int minDescription) {
        CharSequence chip;
        if (rangeValues.length == 2) {
            String minValueString = rangeValues[0];
            String maxValueString = rangeValues[1];
            String minValueName = resolveValueLabel(field, minValueString);
            String maxValueName = resolveValueLabel(field, maxValueString);
            if (minValueName == null) minValueName = minValueString;
            if (maxValueName == null) maxValueName = maxValueString;
            // For example, price "100,500" gives the two-value price template with "100" and
            // "500". "min,500" gives the price-max template with "500", and "100,max" gives the
            // price-min template with "100".
            if (!minValue.equals(minValueString) && !maxValue.equals(maxValueString)) {
                chip = context.getString(titleResId, formatNumber(minValueName), formatNumber(maxValueName));
            } else {
                if (minValue.equals(minValueString)) {
                    chip = context.getString(maxDescription, formatNumber(maxValueName));
                } else {
                    chip = context.getString(minDescription, formatNumber(minValueName));
                }
            }
        } else {
            return null;
        }
        return chip;
    }

    /**
     * Digits-only text is parsed as a long and formatted with the default locale's pattern, but
     * with ',' as the decimal separator and '.' as the grouping separator; for example, "150000"
     * becomes "150.000". Labels with other characters pass through unchanged. A digit string too
     * long for a long makes Long.valueOf throw.
     */
    private CharSequence formatNumber(String value) {
        if (TextUtils.isDigitsOnly(value)) {
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
            DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
            symbols.setDecimalSeparator(',');
            symbols.setGroupingSeparator('.');
            formatter.setDecimalFormatSymbols(symbols);
            return formatter.format(Long.valueOf(value));
        } else {
            return value;
        }
    }

    private CharSequence buildTextTitle(TextField field) {
        return field.getValue();
    }

    /**
     * Linear search that returns the text of the first item whose value equals the given one, or
     * null if no item matches.
     */
    private String lookupItemText(String value, List<DataItem> dataItems) {
        for (DataItem dataItem : dataItems) {
            if (dataItem.getValue().equals(value)) {
                return dataItem.getText();
            }
        }
        return null;
    }
}
