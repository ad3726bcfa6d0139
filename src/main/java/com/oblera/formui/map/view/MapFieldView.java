package com.oblera.formui.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.MapField;
import com.oblera.formui.R;
import com.oblera.formui.view.BaseFieldView;

/**
 * Location field shown as a row with the chosen address; a tap asks the form to open the map.
 */
public class MapFieldView extends BaseFieldView {

    private final TextView valueText;

    public MapFieldView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.formbuilder_field_picker);
        valueText = findViewById(R.id.value_text);
        findViewById(R.id.field_row).setOnClickListener(v -> {
            if (isEnabled()) fieldActions.onOpenActivity(field);
        });
    }

    @Override
    protected void bindValue(Field field) {
        MapField mapField = (MapField) field;
        valueText.setText(mapField.getLocation() == null ? "" : mapField.getLocation().getAddress());
    }
}
