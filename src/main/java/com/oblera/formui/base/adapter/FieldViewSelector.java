/*
 * Contract for choosing a field's layout and chaining extra selectors.
 */
package com.oblera.formui.base.adapter;

import com.oblera.formbuilder.entities.Field;

public interface FieldViewSelector {
    int get(Field field);
    void addFieldViewSelectorDelegate(FieldViewSelector fieldViewSelector);
}
