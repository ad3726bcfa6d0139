/*
 * Pager adapter for swiping between ad detail screens, one DetailFragment per ad, built from the
 * ad's id. The ad list only grows, through addAds. Each page request tells the presenter the
 * position, so it can decide whether to load more ads.
 */
package com.pelvoria.segundamano.adDetail.views;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pelvoria.segundamano.ads.views.AdsDetailsSearchPresenter;
import com.oblera.domain.search.viewmodel.AdViewModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
    private final List<AdViewModel> ads = new ArrayList<>();
    /**
     * Held weakly, so a presenter that is gone simply stops receiving loadMoreIfNeeded calls.
     */
    private final WeakReference<AdsDetailsSearchPresenter> presenter;

    ScreenSlidePagerAdapter(FragmentManager fm, WeakReference<AdsDetailsSearchPresenter> presenter) {
        super(fm);
        this.presenter = presenter;
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (presenter != null && presenter.get() != null) {
            // Called before the list lookup for every page built, so paging near the end can start
            // the next load.
            presenter.get().loadMoreIfNeeded(position);
        }

        AdViewModel ad = ads.get(position);
        // The fragment gets only the ad id, not the ad object.
        return DetailFragment.newInstance(ad.getId());
    }

    AdViewModel getAd(int position) {
        // Out-of-range positions, including negatives and an empty list, return null instead of
        // throwing.
        if (position >= 0 && position < getCount()) {
            return ads.get(position);
        }
        return null;
    }

    void addAds(List<AdViewModel> ads) {
        // Appends without removing duplicates, then tells the pager to refresh its page count.
        this.ads.addAll(ads);
        notifyDataSetChanged();
    }
}
