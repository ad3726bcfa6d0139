/*
 * Holds the pager's position, a second page counter and the filtered search, and fills them in
 * restoreState from a saved Bundle when one exists, otherwise from the launching Intent's extras.
 * A saved Bundle takes precedence over the Intent, so after recreation the Intent is not read at
 * all. The getters and setters let the hosting code read and change these values between restores.
 */
package com.pelvoria.segundamano.adDetail.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.oblera.domain.search.repositories.FilteredSearch;

public class DetailViewPagerPresenter {
    private int position;
    private int xitiPagePosition;
    private FilteredSearch filteredSearch;

    public void restoreState(Intent intent, Bundle state) {
        int position;
        int xitiPagePosition;
        FilteredSearch search;

        // With no saved state the counter starts at 0, and position and search come from the
        // Intent extras; a missing Intent or missing extras gives position 0 and a null search.
        if (state == null) {
            position = 0;
            xitiPagePosition = 0;
            if (intent != null && intent.getExtras() != null) {
                position = intent.getExtras().getInt("position", 0);
                search = intent.getExtras().getParcelable("filteredSearch");
            } else {
                search = null;
            }
        } else {
            position = state.getInt("position", 0);
            search = state.getParcelable("filteredSearch");
            xitiPagePosition = state.getInt("xitiPagePosition", 0);
        }
        // All three fields are overwritten on every call, so values set before restoreState are
        // lost.
        this.setPosition(position);
        this.setXitiPagePosition(xitiPagePosition);
        this.setFilteredSearch(search);
    }

    public void setXitiPagePosition(int xitiPagePosition) {
        this.xitiPagePosition = xitiPagePosition;
    }

    public int getXitiPagePosition() {
        return xitiPagePosition;
    }

    public FilteredSearch getFilteredSearch() {
        return this.filteredSearch;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setFilteredSearch(FilteredSearch filteredSearch) {
        this.filteredSearch = filteredSearch;
    }
}
