/*
 * Builds a drawer row with an icon, a label and an optional count badge, and reports the
 * NAVIGATION_ITEM row type. getView inflates the row layout only when no view is passed in, keeps
 * the child views in a holder stored as the tag, and rebinds all three on each call. The badge
 * reads the public number field at that moment, so a new value shows on the next getView.
 */
package com.pelvoria.segundamano.views.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoria.segundamano.R;

public class NavigationItem implements DrawerItem {
    private String textLabel;
    private int imgId;
    /**
     * Public and mutable; the constructor widens the int count to long.
     */
    public long number;

    @Override
    public int getViewType() {
        return CustomDrawerAdapter.RowType.NAVIGATION_ITEM.ordinal();
    }

    public NavigationItem(String textLabel, int idImage, int numElements){
        this.textLabel = textLabel;
        this.imgId = idImage;
        this.number = numElements;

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

            view = inflater.inflate(R.layout.drawer_list_item, null);
            drawerHolder.ItemName = view.findViewById(R.id.drawer_text);
            drawerHolder.icon = view.findViewById(R.id.drawer_icon);
            drawerHolder.number = view.findViewById(R.id.drawer_number);

            view.setTag(drawerHolder);

        } else {
            // The tag is cast to this class's holder, so a recycled view must come from this same
            // layout.
            drawerHolder = (DrawerItemHolder) view.getTag();

        }
        drawerHolder.icon.setImageDrawable(view.getResources().getDrawable(imgId));
        drawerHolder.ItemName.setText(textLabel);
        // Only positive counts show: 5 displays "5", while 0 or any negative value hides the badge
        // with GONE so it takes no space.
        if(number > 0){
            drawerHolder.number.setText(Long.toString(number));
            drawerHolder.number.setVisibility(View.VISIBLE);
        }else{
            drawerHolder.number.setVisibility(View.GONE);
        }
        return view;
    }

    private static class DrawerItemHolder {
        TextView ItemName;
        ImageView icon;
        TextView number;
    }
}
