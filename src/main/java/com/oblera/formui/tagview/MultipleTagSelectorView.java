package com.oblera.formui.tagview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * Tags that toggle: a tap selects or deselects the tag.
 */
public class MultipleTagSelectorView extends TagsView {

    public MultipleTagSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Selects the tags whose text is in selected; the others are deselected.
     */
    public void setSelectedTag(List<String> selected) {
        for (Tag tag : tags) {
            tag.isSelected = selected != null && selected.contains(tag.text);
        }
    }

    public void initilializeViews() {
        drawTags();
    }

    @Override
    protected void onTagClicked(Tag tag) {
        tag.isSelected = !tag.isSelected;
        drawTags();
    }
}
