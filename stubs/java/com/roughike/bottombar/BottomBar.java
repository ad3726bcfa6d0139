/*
 * Stand-in for the bottom-bar library's bar (the library is not served by any registry). Its tabs
 * come from the XML resource named by the layout attribute app:bb_tabXmlResource:
 * <tabs><tab id="@+id/.." icon="@drawable/.." title="@string/.."/>...</tabs>. The first tab starts
 * selected; selecting another tab calls the listener with its id.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;

/**
 * Only the bb_tabXmlResource attribute is read, so the library's colour, behaviour and other bb_
 * attributes set in layout XML have no effect here.
 */
public class BottomBar extends LinearLayout {

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private final List<BottomBarTab> tabs = new ArrayList<>();
    private int currentPosition;
    private OnTabSelectListener onTabSelectListener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int xml = attrs == null ? 0 : attrs.getAttributeResourceValue(APP_NS, "bb_tabXmlResource", 0);
        if (xml != 0) setItems(xml);
    }

    private void setItems(int xmlRes) {
        try (XmlResourceParser parser = getContext().getResources().getXml(xmlRes)) {
            for (int e = parser.next(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG || !"tab".equals(parser.getName())) continue;
                int id = parser.getAttributeResourceValue(null, "id", 0);
                int icon = parser.getAttributeResourceValue(null, "icon", 0);
                int title = parser.getAttributeResourceValue(null, "title", 0);
                BottomBarTab tab = new BottomBarTab(getContext(), id,
                        icon == 0 ? null : getContext().getDrawable(icon),
                        title == 0 ? parser.getAttributeValue(null, "title") : getContext().getString(title));
                final int position = tabs.size();
                tab.setOnClickListener(v -> selectTabAtPosition(position));
                tabs.add(tab);
                addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad tab resource", e);
        }
        if (!tabs.isEmpty()) tabs.get(0).setActive(true);
    }

    /** Sets the listener and tells it the tab selected now, as the library does. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && !tabs.isEmpty()) listener.onTabSelected(tabs.get(currentPosition).getId());
    }

    public int getTabCount() {
        return tabs.size();
    }

    public BottomBarTab getTabAtPosition(int position) {
        return tabs.get(position);
    }

    public BottomBarTab getTabWithId(int id) {
        return tabs.get(findPositionForTabWithId(id));
    }

    public void selectTabWithId(int id) {
        selectTabAtPosition(findPositionForTabWithId(id));
    }

    public void selectTabAtPosition(int position) {
        // Selecting the tab that is already selected does nothing here, where the library instead
        // notifies a reselect listener, which this stub gives no setter for.
        if (position == currentPosition) return;
        tabs.get(currentPosition).setActive(false);
        tabs.get(position).setActive(true);
        currentPosition = position;
        if (onTabSelectListener != null) onTabSelectListener.onTabSelected(tabs.get(position).getId());
    }

    private int findPositionForTabWithId(int id) {
        for (int i = 0; i < tabs.size(); i++) if (tabs.get(i).getId() == id) return i;
        throw new IllegalArgumentException("no tab with id " + id);
    }
}
