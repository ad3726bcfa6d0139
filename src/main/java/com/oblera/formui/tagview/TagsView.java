/*
 * Keeps an ordered list of Tag objects and rebuilds every child row from that list on each change.
 * A tap first runs the onTagClicked hook, which subclasses use to change selection, and then the
 * optional click listener with the tag's position. Delete taps go only to the delete listener. The
 * enabled state decides whether taps act and is copied onto the drawn rows.
 */
package com.oblera.formui.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.oblera.formui.databinding.FormbuilderTagviewItemBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of tags, each drawn from formbuilder_tagview_item. A tag with an image shows it as a
 * delete button; a selected tag is drawn in the selected state.
 */
public class TagsView extends LinearLayout {

    /**
     * Subclasses change isSelected on these entries directly, and such changes show only after the
     * next drawTags call.
     */
    protected final List<Tag> tags = new ArrayList<>();
    private OnTagClickListener onTagClickListener;
    private OnDeleteTagClickListener onDeleteTagClickListener;

    public TagsView(Context context) {
        this(context, null);
    }

    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces the tags shown.
     */
    public void addTags(List<Tag> newTags) {
        tags.clear();
        tags.addAll(newTags);
        drawTags();
    }

    public void addTag(Tag tag) {
        // contains uses Tag.equals, which compares text only, so a second tag with the same text
        // but another image is ignored.
        if (!tags.contains(tag)) {
            tags.add(tag);
            drawTags();
        }
    }

    public void removeTag(Tag tag) {
        // Removal also matches by text, and the list is redrawn even when no tag matched.
        tags.remove(tag);
        drawTags();
    }

    public int tagListSize() {
        return tags.size();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setOnDeleteTagClickListener(OnDeleteTagClickListener onDeleteTagClickListener) {
        this.onDeleteTagClickListener = onDeleteTagClickListener;
    }

    /**
     * Called when a tag is tapped, before the listener hears of it.
     */
    protected void onTagClicked(Tag tag) {
    }

    protected void drawTags() {
        // Every row is dropped and inflated again, so each change costs one inflation per tag.
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final Tag tag = tags.get(i);
            // Captured per row, so the listener gets the index at draw time: for example, the
            // third tag reports 2.
            final int position = i;
            FormbuilderTagviewItemBinding item = FormbuilderTagviewItemBinding.inflate(LayoutInflater.from(getContext()), this, true);
            item.tagItemText.setText(tag.text);
            item.getRoot().setSelected(tag.isSelected);
            item.getRoot().setEnabled(isEnabled());
            item.tagItemDeleteDrawable.setVisibility(tag.image == null ? GONE : VISIBLE);
            item.tagItemDelete.setVisibility(tag.image == null ? GONE : VISIBLE);
            if (tag.image != null) {
                item.tagItemDeleteDrawable.setImageDrawable(tag.image);
                View.OnClickListener delete = v -> {
                    if (onDeleteTagClickListener != null) onDeleteTagClickListener.onDeleteTagClick(tag);
                };
                item.tagItemDeleteDrawable.setOnClickListener(delete);
                item.tagItemDelete.setOnClickListener(delete);
            }
            item.getRoot().setOnClickListener(v -> {
                // Checks this view's current enabled state at tap time, not the state the row was
                // drawn with.
                if (!isEnabled()) return;
                onTagClicked(tag);
                if (onTagClickListener != null) onTagClickListener.onTagClick(tag, position);
            });
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The children are the tag rows, so rows that already exist follow the change. Rows drawn
        // later read isEnabled in drawTags.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }
}
