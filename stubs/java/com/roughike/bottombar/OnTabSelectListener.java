/* Stand-in for the bottom-bar library's selection callback (the library is not served by any registry). */
package com.roughike.bottombar;

public interface OnTabSelectListener {

    void onTabSelected(int tabId);
}
