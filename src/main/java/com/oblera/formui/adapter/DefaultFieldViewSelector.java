/*
 * Maps a field to the layout resource that renders it, first by field type and then by the field's
 * display string. Each of the seven built-in types has its own table, seeded in the no-argument
 * constructor, and the empty-string key holds that table's fallback layout. The second constructor
 * lays caller entries over those tables. Any other type is handed to the registered delegates in
 * order, and the hidden-field layout is returned when none of them claims the field.
 */
package com.oblera.formui.adapter;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.FieldType;
import com.oblera.formui.R;
import com.oblera.formui.base.adapter.FieldViewSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultFieldViewSelector implements FieldViewSelector {

    /**
     * Key of the fallback entry in every table; a display value with no entry of its own resolves
     * to this one.
     */
    private static final String DEFAULT = "";

    private final Map<String, Integer> pickerViews = new HashMap<>();
    private final Map<String, Integer> textViews = new HashMap<>();
    private final Map<String, Integer> numericViews = new HashMap<>();
    private final Map<String, Integer> multipickerViews = new HashMap<>();
    private final Map<String, Integer> rangeViews = new HashMap<>();
    private final Map<String, Integer> imageViews = new HashMap<>();
    private final Map<String, Integer> setViews = new HashMap<>();

    /**
     * Consulted only for field types that have no built-in table, in the order they were added.
     */
    private List<FieldViewSelector> delegates = new ArrayList<>();

    public DefaultFieldViewSelector() {
        // Keys match exactly and case-sensitively, as HashMap does, so "radio" misses the "RADIO"
        // entry and falls back to the default picker layout. RADIO and RADIOBUTTONLIST share one
        // layout.
        pickerViews.put("DROPDOWN", R.layout.formbuilder_field_picker_dropdown_view_holder);
        pickerViews.put("FILTER", R.layout.formbuilder_field_picker_filter_view_holder);
        pickerViews.put("SLIDER", R.layout.formbuilder_field_picker_slider_view_holder);
        pickerViews.put("BUTTON", R.layout.formbuilder_field_picker_button_view_holder);
        pickerViews.put("BUTTON-INLINE", R.layout.formbuilder_field_picker_button_inline_view_holder);
        pickerViews.put("STEPPER", R.layout.formbuilder_field_picker_stepper_view_holder);
        pickerViews.put("RADIOBUTTONLIST", R.layout.formbuilder_field_picker_radio_button_view_holder);
        pickerViews.put("RADIO", R.layout.formbuilder_field_picker_radio_button_view_holder);
        pickerViews.put("SWITCH", R.layout.formbuilder_field_picker_switch_view_holder);
        pickerViews.put("CHECKBOX", R.layout.formbuilder_field_picker_checkbox_view_holder);
        pickerViews.put("COLOR", R.layout.formbuilder_field_picker_color_view_holder);
        pickerViews.put(DEFAULT, R.layout.formbuilder_field_picker_view_holder);

        // Text and numeric fields share one input layout and have no display-specific variants.
        textViews.put(DEFAULT, R.layout.formbuilder_field_input_view_holder);
        numericViews.put(DEFAULT, R.layout.formbuilder_field_input_view_holder);

        multipickerViews.put("BUTTON", R.layout.formbuilder_field_multipicker_button_view_holder);
        multipickerViews.put(DEFAULT, R.layout.formbuilder_field_multipicker_view_holder);

        rangeViews.put("DROPDOWN", R.layout.formbuilder_field_range_dropdown_view_holder);
        rangeViews.put("SELECTABLE", R.layout.formbuilder_field_range_selectable_view_holder);
        rangeViews.put(DEFAULT, R.layout.formbuilder_field_range_view_holder);

        imageViews.put("GRID", R.layout.formbuilder_field_image_gallery_grid_view_holder);
        imageViews.put(DEFAULT, R.layout.formbuilder_field_image_gallery_view_holder);

        setViews.put(DEFAULT, R.layout.formbuilder_field_set_inline_view_holder);
    }

    /**
     * Runs the defaults first so that putAll overwrites only the keys the caller supplies, the
     * empty-string fallback included; all other keys keep their default layouts. A FieldType with
     * no case here is ignored. Example: passing {PICKER: {"DROPDOWN": X}} makes dropdown pickers
     * use X and leaves every other picker display unchanged.
     */
    public DefaultFieldViewSelector(Map<FieldType, Map<String, Integer>> ids) {
        this();
        for (Map.Entry<FieldType, Map<String, Integer>> entry : ids.entrySet()) {
            switch (entry.getKey()) {
                case PICKER:
                    pickerViews.putAll(entry.getValue());
                    break;
                case TEXT:
                    textViews.putAll(entry.getValue());
                    break;
                case NUMERIC:
                    numericViews.putAll(entry.getValue());
                    break;
                case MULTIPICKER:
                    multipickerViews.putAll(entry.getValue());
                    break;
                case SET:
                    setViews.putAll(entry.getValue());
                    break;
                case RANGE:
                    rangeViews.putAll(entry.getValue());
                    break;
                case IMAGE:
                    imageViews.putAll(entry.getValue());
                    break;
            }
        }
    }

    /**
     * Returns the layout registered for display, or else the table's fallback. A null display is
     * not a key in the seeded tables, so it also gets the fallback. Example: a RANGE field with
     * display "SELECTABLE" gets the selectable range layout, and one with "SLIDER" gets the plain
     * range layout.
     */
    private int getView(Map<String, Integer> views, String display) {
        if (views.containsKey(display)) {
            return views.get(display);
        }
        return views.get(DEFAULT);
    }

    /**
     * Appends to the delegate list; a selector added twice is consulted twice.
     */
    @Override
    public void addFieldViewSelectorDelegate(FieldViewSelector fieldViewSelector) {
        delegates.add(fieldViewSelector);
    }

    @Override
    public int get(Field field) {
        // The display string is read once and used as the lookup key in whichever table the field
        // type selects.
        final String display = field.getDisplay();
        switch (field.getType()) {
            case PICKER:
                return getView(pickerViews, display);
            case TEXT:
                return getView(textViews, display);
            case NUMERIC:
                return getView(numericViews, display);
            case SET:
                return getView(setViews, display);
            case RANGE:
                return getView(rangeViews, display);
            case MULTIPICKER:
                return getView(multipickerViews, display);
            case IMAGE:
                return getView(imageViews, display);
            default:
                // The first delegate that returns anything other than the hidden layout wins. A
                // delegate that returns the hidden layout counts as declining, so later delegates
                // still get a turn.
                for (FieldViewSelector delegate : delegates) {
                    int id = delegate.get(field);
                    if (id != R.layout.formbuilder_field_hidden_view_holder) {
                        return id;
                    }
                }
        }
        // Reached only for an unrecognised type that no delegate claimed, including when no
        // delegates are registered. FieldsAdapter uses this same layout for hidden fields.
        return R.layout.formbuilder_field_hidden_view_holder;
    }
}
