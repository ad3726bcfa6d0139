/*
 * A pager adapter that serves a fixed list of follow-list fragments, each with the title at the
 * same position.
 */
package com.pelvoria.segundamano.follow.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pelvoria.segundamano.follow.ui.fragment.FollowListFragment;

import java.util.List;

public class NavigationAdapter extends FragmentStatePagerAdapter {

    private List<FollowListFragment> fragments;
    private List<String> titles;

    public NavigationAdapter(FragmentManager fm, List<FollowListFragment> list, List<String> titles) {
        super(fm);
        this.fragments = list;
        this.titles = titles;

    }

    @Override
    public int getCount() {
        // A null list gives zero pages. titles needs at least as many entries as fragments, since
        // getPageTitle indexes it by the same position.
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance already held rather than creating a new one on each call.
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
