/*
 * Drawer row contract: a label, a self-built row view and a row-type number.
 */
package com.pelvoria.segundamano.views.common;

import android.view.LayoutInflater;
import android.view.View;

public interface DrawerItem {
    public String getItemName();
    public View getView(LayoutInflater inflater, View convertView);
    public int getViewType();
}
