package com.oblera.formui.map.adapter;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.FieldType;
import com.oblera.formui.R;
import com.oblera.formui.base.adapter.FieldViewSelector;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Layouts for map fields, by display; "" is the fallback. Other fields get the hidden layout, so
 * the DefaultFieldViewSelector asks its next delegate.
 */
public class MapFieldViewSelector implements FieldViewSelector, Serializable {

    private final Map<String, Integer> fieldViews = new HashMap<>();

    public MapFieldViewSelector() {
        fieldViews.put("", R.layout.formbuilder_field_map_view_holder);
    }

    @SuppressWarnings("unchecked")
    public MapFieldViewSelector(Map fieldViews) {
        this();
        this.fieldViews.putAll(fieldViews);
    }

    @Override
    public int get(Field field) {
        if (field.getType() != FieldType.MAP) {
            return R.layout.formbuilder_field_hidden_view_holder;
        }
        Integer layout = fieldViews.get(field.getDisplay());
        return layout != null ? layout : fieldViews.get("");
    }

    @Override
    public void addFieldViewSelectorDelegate(FieldViewSelector fieldViewSelector) {
        // map fields have no further delegates
    }
}
