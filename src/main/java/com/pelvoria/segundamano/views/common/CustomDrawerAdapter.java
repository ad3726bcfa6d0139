package com.pelvoria.segundamano.views.common;

/**
 * The navigation drawer's rows. Each DrawerItem reports its RowType's ordinal as its view type.
 */
public class CustomDrawerAdapter {

    public enum RowType {
        NAVIGATION_ITEM, ACTION_ITEM
    }
}
