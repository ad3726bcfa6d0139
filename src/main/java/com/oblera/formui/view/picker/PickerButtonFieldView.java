/*
 * Shows a field's data items as single-choice tags and maps tag taps back to item values.
 * bindValue rebuilds the tags from the item texts and selects the tag whose text textOf returns
 * for the current value. A tap looks up the item by the tag's position and passes its value to
 * setValue.
 */
package com.oblera.formui.view.picker;

import android.content.Context;
import android.util.AttributeSet;

import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formui.R;
import com.oblera.formui.tagview.SingleTagSelectorView;
import com.oblera.formui.tagview.Tag;
import com.oblera.formui.view.BaseFieldView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker shown as tags, one per data item; tapping a tag chooses it.
 */
public class PickerButtonFieldView extends BaseFieldView {

    private final SingleTagSelectorView tagGroup;

    public PickerButtonFieldView(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.formbuilder_field_picker_button);
    }

    protected PickerButtonFieldView(Context context, AttributeSet attrs, int layout) {
        super(context, attrs, layout);
        tagGroup = findViewById(R.id.tag_group);
        // The position indexes getDataItems because bindValue builds the tags in item order:
        // tapping the second tag sends the value of item 1.
        tagGroup.setOnTagClickListener((tag, position) -> setValue(field.getDataItems().get(position).getValue()));
    }

    @Override
    protected void bindValue(Field field) {
        List<Tag> tags = new ArrayList<>();
        for (DataItem item : field.getDataItems()) {
            tags.add(new Tag(item.getText()));
        }
        tagGroup.addTags(tags);
        // Selection matches by text, so items that share a text are selected together. A value
        // with no matching item gives "", which selects no tag unless a tag's text is empty.
        tagGroup.setSelectedTag(textOf(field.getValue()));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // BaseFieldView calls setEnabled after bindValue, so this also blocks tag taps while the
        // field is loading or disabled.
        tagGroup.setEnabled(enabled);
    }
}
