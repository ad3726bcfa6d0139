package com.oblera.formui.tagview;

import android.graphics.drawable.Drawable;

/**
 * One tag: its text, an optional delete icon, and whether it is selected. Tags with the same text
 * are the same tag.
 */
public class Tag {
    public final String text;
    public final Drawable image;
    public boolean isSelected;

    public Tag(String text) {
        this(text, null);
    }

    public Tag(String text, Drawable image) {
        this.text = text;
        this.image = image;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof Tag && text.equals(((Tag) object).text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }
}
