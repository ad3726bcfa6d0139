package com.pelvoria.segundamano.views.form.Adapters;

/**
 * Model class for an item from a list view in a form.
 *
 */
public class ComboItem {
    public String id;
    public String label;
    public String code;
    public boolean selectable = false;
    public boolean header = false;
    public boolean searchable = false;
}
