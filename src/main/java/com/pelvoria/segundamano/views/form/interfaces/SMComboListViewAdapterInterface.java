package com.pelvoria.segundamano.views.form.interfaces;

import com.pelvoria.segundamano.views.form.Adapters.ComboItem;
import com.pelvoria.segundamano.views.form.Adapters.SMComboListViewAdapter;

/**
 * Fills an SMComboListViewAdapter holder with the data of a ComboItem.
 */
public interface SMComboListViewAdapterInterface {
    /**
     * Fills the holder with the item's data.
     * @param holder, the adapter holder
     * @param item, the ComboItem to be shown
     */
    public void fillHolderContent( SMComboListViewAdapter.Holder holder, ComboItem item );
}
