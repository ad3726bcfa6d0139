/*
 * Callback that TagsView calls after a tag tap, with the tag's list position.
 */
package com.oblera.formui.tagview;

public interface OnTagClickListener {
    void onTagClick(Tag tag, int position);
}
