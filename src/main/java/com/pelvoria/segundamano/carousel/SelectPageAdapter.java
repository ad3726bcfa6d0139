/*
 * Supplies one carousel page per layout id, in list order, and a null list gives zero pages.
 * getItem builds a fresh fragment, and the base adapter calls it only when it holds no fragment
 * for that position.
 */
package com.pelvoria.segundamano.carousel;

import android.app.Fragment;
import android.app.FragmentManager;

import androidx.legacy.app.FragmentPagerAdapter;

import java.util.List;

public class SelectPageAdapter extends FragmentPagerAdapter {

    private final List<Integer> layouts;

    public SelectPageAdapter(FragmentManager supportFragmentManager, List<Integer> layouts) {
        super(supportFragmentManager);
        this.layouts = layouts;
    }

    @Override
    public int getCount() {
        return layouts != null ? layouts.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return CarouselFragment.newInstance(layouts.get(position));
    }

}
