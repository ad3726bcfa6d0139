/*
 * Specialises the follow list for the people following a user: it packs the user id into the
 * "userId" argument, gets its presenter from FollowObjectLocator, and chooses tagging, click state
 * and empty-state resources for followers. Each choice splits on whether the list is the logged-in
 * user's own, which FollowListFragment works out before calling these methods.
 */
package com.pelvoria.segundamano.follow.ui.fragment;

import android.os.Bundle;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.follow.objectlocator.FollowObjectLocator;
import com.pelvoria.segundamano.follow.presenter.FollowListPresenter;
import com.pelvoria.segundamano.follow.tag.click.FollowClickState;
import com.pelvoria.segundamano.follow.tag.click.OtherFollowersListFollowClickState;
import com.pelvoria.segundamano.follow.tag.click.PrivateFollowersListFollowClickState;
import com.pelvoria.segundamano.follow.tag.list.FollowListTagging;
import com.pelvoria.segundamano.follow.tag.list.FollowersListTagging;

public class FollowersListFragment extends FollowListFragment {

    public FollowersListFragment() {
        super();
    }

    /**
     * Use this rather than the bare constructor; without the argument the base class reads -1 and
     * builds no presenter or list.
     */
    public static FollowersListFragment newInstance(long userId) {
        FollowersListFragment fragment = new FollowersListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected FollowListTagging createListTagging() {
        return new FollowersListTagging();
    }

    @Override
    protected FollowListPresenter createPresenter(long userId) {
        // A new followers presenter is created with this fragment as its callback each time
        // onViewCreated runs.
        FollowObjectLocator objectLocator = FollowObjectLocator.getInstance(getContext());
        return objectLocator.createFollowersPresenter(this, userId);
    }

    /**
     * Own and other lists get different click states, so the adapter handles taps differently in
     * the two cases.
     */
    @Override
    protected FollowClickState createClickState(boolean isOwnList) {
        if (isOwnList) {
            return new PrivateFollowersListFollowClickState();
        } else {
            return new OtherFollowersListFollowClickState();
        }
    }

    @Override
    protected int getEmptyImageRes(boolean isOwnList) {
        if (isOwnList) {
            return R.drawable.img_empty_my_followers;
        } else {
            return R.drawable.img_empty_other_followers;
        }
    }

    @Override
    protected int getEmptyTextRes(boolean isOwnList) {
        if (isOwnList) {
            return R.string.my_followers_empty_text;
        } else {
            return R.string.other_followers_empty_text;
        }
    }

    @Override
    protected int getEmptyTextExtraRes(boolean isOwnList) {
        // Only the user's own followers list gets an extra line; 0 tells the base class to leave
        // that text unset.
        if (isOwnList) {
            return R.string.my_followers_empty_text_extra;
        } else {
            return 0;
        }
    }
}
