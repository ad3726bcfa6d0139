package com.oblera.formui.tagview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tags of which one at most is selected: a tap selects the tag and deselects the others.
 */
public class SingleTagSelectorView extends TagsView {

    public SingleTagSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Selects the tag with this text, or none.
     */
    public void setSelectedTag(String selected) {
        for (Tag tag : tags) {
            tag.isSelected = tag.text.equals(selected);
        }
        drawTags();
    }

    @Override
    protected void onTagClicked(Tag tag) {
        setSelectedTag(tag.text);
    }
}
