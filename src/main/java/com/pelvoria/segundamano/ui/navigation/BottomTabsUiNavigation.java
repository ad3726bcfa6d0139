/*
 * Implements tab navigation with a BottomBar. It picks the main layout, reports taps as integer
 * tab codes through the inherited callback, and maps codes back to tab ids for selection and
 * badges. getLayout decides whether the ad-insertion tab is part of the layout. attach has to run
 * on the inflated activity before selectTab or setBadge, which use the bar it stores. The codes
 * used are 1, 2, 6, 7 and 10, the same set in every mapping.
 */
package com.pelvoria.segundamano.ui.navigation;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabSelectListener;

public class BottomTabsUiNavigation extends UiNavigation {

    private Context context;
    private BottomBar bottomBar;

    public BottomTabsUiNavigation(Context context) {
        this.context = context;
    }

    // The stored preference is read but the application flag decides
    private boolean isPtaExperimentEnabled() {
        String spKeyPtaEnabled = context.getString(R.string.pref_title_test_ab_pta_experiment);
        PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(spKeyPtaEnabled, false);

        return SgmApplication.getInstance().adInsertionBottomBarEnabled;
    }

    @Override
    public void attach(AppCompatActivity activity) {
        bottomBar = (BottomBar) activity.findViewById(R.id.bottomBar);
        // The callback is read on every tap rather than captured here, so one set after attach
        // still gets taps, and a null callback simply drops the tap.
        OnTabSelectListener l = tabId -> {
            if (getCallback() != null) {
                switch (tabId) {
                    case R.id.tab_profile:
                        getCallback().onTabSelected(10);
                        break;
                    case R.id.tab_ad_insertion:
                        getCallback().onTabSelected(2);
                        break;
                    case R.id.tab_msg:
                        getCallback().onTabSelected(6);
                        break;
                    case R.id.tab_ads:
                        getCallback().onTabSelected(1);
                        break;
                    case R.id.tab_fav:
                        getCallback().onTabSelected(7);
                        break;
                }
            }
        };
        bottomBar.setOnTabSelectListener(l);
    }

    @Override
    public int getLayout() {
        // Evaluated each time the layout is requested, so the flag's value at that moment decides
        // whether the ad-insertion tab exists.
        return isPtaExperimentEnabled() ?
                R.layout.activity_main_bottom_nav :
                R.layout.activity_main_bottom_nav_without_ad_insertion;
    }

    @Override
    public void selectTab(int tab, boolean isInitLayout) {
        // isInitLayout does not affect the choice here; unknown codes leave the selection
        // unchanged.
        switch (tab) {
            case 7:
                bottomBar.selectTabWithId(R.id.tab_fav);
                break;
            case 1:
                bottomBar.selectTabWithId(R.id.tab_ads);
                break;
            case 6:
                bottomBar.selectTabWithId(R.id.tab_msg);
                break;
            case 10:
                bottomBar.selectTabWithId(R.id.tab_profile);
                break;
            case 2:
                bottomBar.selectTabWithId(R.id.tab_ad_insertion);
                break;
        }
    }

    @Override
    public void setBadge(int tab, Long value) {
        // -1 marks an unmapped code, which leaves every badge untouched.
        int badged = -1;
        switch (tab) {
            case 1:
                badged = R.id.tab_ads;
                break;
            case 6:
                badged = R.id.tab_msg;
                break;
            case 7:
                badged = R.id.tab_fav;
                break;
            case 10:
                badged = R.id.tab_profile;
                break;
            case 2:
                badged = R.id.tab_ad_insertion;
                break;
        }
        if (badged != -1) {
            BottomBarTab badgedTab = bottomBar.getTabWithId(badged);
            // Null, zero or negative counts clear the badge, and positive counts are shown, so 5L
            // becomes badge 5; values past the int range wrap when narrowed by intValue.
            if (value == null || value <= 0) {
                badgedTab.removeBadge();
            } else {
                badgedTab.setBadgeCount(value.intValue());
            }
        }
    }
}
