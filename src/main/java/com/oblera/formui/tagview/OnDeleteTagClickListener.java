/*
 * Callback that TagsView calls when a tag's delete icon is tapped.
 */
package com.oblera.formui.tagview;

public interface OnDeleteTagClickListener {
    void onDeleteTagClick(Tag tag);
}
