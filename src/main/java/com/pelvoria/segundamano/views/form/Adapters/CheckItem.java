package com.pelvoria.segundamano.views.form.Adapters;

/**
 * Model class for an item with a check from a list view in a form
 *
 */
public class CheckItem {
    public String id;
    public String label;
    public String description;
    public String code;
    public boolean checked;
    public boolean enabled;
}
