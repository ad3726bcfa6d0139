/*
 * Builds a drawer row with an icon, a label and an optional divider above it, and reports the
 * ACTION_ITEM row type. getView inflates the row layout only when no view is passed in. It keeps
 * the looked-up child views in a holder stored as the view's tag. It then rebinds icon, text and
 * divider on every call.
 */
package com.pelvoria.segundamano.views.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoria.segundamano.R;

public class ActionItem implements DrawerItem {
    private String textLabel;
    private int imgId;
    /**
     * Defaults to false, but the constructor always overwrites it with addTopLine.
     */
    private boolean topLine = false;

    @Override
    public int getViewType() {
        // The row type is the enum constant's ordinal, so the number changes if RowType constants
        // are reordered.
        return CustomDrawerAdapter.RowType.ACTION_ITEM.ordinal();
    }

    public ActionItem(String textLabel, boolean addTopLine, int idImage){
        this.textLabel = textLabel;
        this.topLine = addTopLine;
        this.imgId = idImage;
    }

    @Override
    public String getItemName() {
        return textLabel;
    }


    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        DrawerItemHolder drawerHolder;
        View view = convertView;

        if (view == null) {
            drawerHolder = new DrawerItemHolder();

            view = inflater.inflate(R.layout.drawer_action_item, null);
            drawerHolder.ItemName = view.findViewById(R.id.drawer_text);
            drawerHolder.topLine = view.findViewById(R.id.drawer_divider);
            drawerHolder.icon = view.findViewById(R.id.drawer_icon);

            view.setTag(drawerHolder);

        } else {
            // The tag is cast straight to this class's holder, so a passed-in view must come from
            // this same layout.
            drawerHolder = (DrawerItemHolder) view.getTag();

        }
        // Icon and text are set on every call because a reused view still shows the previous
        // item's values.
        drawerHolder.icon.setImageDrawable(view.getResources().getDrawable(imgId));
        drawerHolder.ItemName.setText(textLabel);
        // When topLine is false, the divider is hidden.
        if(topLine){
            drawerHolder.topLine.setVisibility(View.VISIBLE);
        } else {
            drawerHolder.topLine.setVisibility(View.GONE);
        }

        return view;
    }

    private static class DrawerItemHolder {
        TextView ItemName;
        ImageView icon;
        View topLine;
    }
}
