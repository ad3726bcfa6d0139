/*
 * Stand-in for the bottom-bar library's tab (the library is not served by any registry): an icon
 * over a title, with a count badge.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Colours are fixed constants, not taken from the bar's attributes as in the library, and the
 * badge is plain red text beside the title, not the library's round badge over the icon.
 */
public class BottomBarTab extends LinearLayout {

    static final int ACTIVE_COLOR = Color.rgb(0x13, 0xC1, 0xAC);
    static final int INACTIVE_COLOR = Color.rgb(0x75, 0x75, 0x75);

    private final ImageView icon;
    private final TextView title;
    private final TextView badge;

    BottomBarTab(Context context, int id, Drawable iconDrawable, CharSequence titleText) {
        super(context);
        setId(id);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        icon.setImageDrawable(iconDrawable);
        int iconSize = Math.round(24 * context.getResources().getDisplayMetrics().density);
        addView(icon, new LayoutParams(iconSize, iconSize));
        title = new TextView(context);
        title.setText(titleText);
        title.setTextSize(12);
        // The title and the badge share a row, so the badge fits in the bar's height.
        LinearLayout row = new LinearLayout(context);
        row.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(Color.rgb(0xE5, 0x39, 0x35));
        badge.setVisibility(GONE);
        badge.setPadding(iconSize / 6, 0, iconSize / 6, 0);
        LayoutParams beside = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        beside.setMarginStart(iconSize / 6);
        row.addView(badge, beside);
        setActive(false);
    }

    void setActive(boolean active) {
        int color = active ? ACTIVE_COLOR : INACTIVE_COLOR;
        title.setTextColor(color);
        if (icon.getDrawable() != null) icon.getDrawable().mutate().setTint(color);
        setSelected(active);
    }

    public void setBadgeCount(int count) {
        if (count <= 0) {
            removeBadge();
            return;
        }
        badge.setText(String.valueOf(count));
        badge.setVisibility(VISIBLE);
    }

    public void removeBadge() {
        badge.setText(null);
        badge.setVisibility(GONE);
    }
}
