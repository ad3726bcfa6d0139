/*
 * Specialises the follow list for the people a user follows, mirroring the followers variant with
 * following-specific resources. newInstance stores the user id under "userId", the presenter comes
 * from FollowObjectLocator's following factory, and tagging, click state and empty-state image and
 * text depend on whether the list is the logged-in user's own.
 */
package com.pelvoria.segundamano.follow.ui.fragment;

import android.os.Bundle;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.follow.objectlocator.FollowObjectLocator;
import com.pelvoria.segundamano.follow.presenter.FollowListPresenter;
import com.pelvoria.segundamano.follow.tag.click.FollowClickState;
import com.pelvoria.segundamano.follow.tag.click.OtherFollowingListFollowClickState;
import com.pelvoria.segundamano.follow.tag.click.PrivateFollowingListFollowClickState;
import com.pelvoria.segundamano.follow.tag.list.FollowListTagging;
import com.pelvoria.segundamano.follow.tag.list.FollowingListTagging;

public class FollowingListFragment extends FollowListFragment {

    public FollowingListFragment() {
        super();
    }

    /**
     * Use this rather than the bare constructor; without the "userId" argument the base class
     * reads -1 and skips building the presenter and list.
     */
    public static FollowingListFragment newInstance(long userId) {
        FollowingListFragment fragment = new FollowingListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected FollowListTagging createListTagging() {
        return new FollowingListTagging();
    }

    @Override
    protected FollowListPresenter createPresenter(long userId) {
        // Each onViewCreated gets a fresh following presenter that reports back to this fragment.
        FollowObjectLocator objectLocator = FollowObjectLocator.getInstance(getContext());
        return objectLocator.createFollowingPresenter(this, userId);
    }

    /**
     * The click state is fixed once, when the base class builds the adapter.
     */
    @Override
    protected FollowClickState createClickState(boolean isOwnList) {
        if (isOwnList) {
            return new PrivateFollowingListFollowClickState();
        } else {
            return new OtherFollowingListFollowClickState();
        }
    }

    /**
     * Image and main text both switch on ownership, e.g. another user's list shows
     * img_empty_other_following.
     */
    @Override
    protected int getEmptyImageRes(boolean isOwnList) {
        if (isOwnList) {
            return R.drawable.img_empty_my_following;
        } else {
            return R.drawable.img_empty_other_following;
        }
    }

    @Override
    protected int getEmptyTextRes(boolean isOwnList) {
        if (isOwnList) {
            return R.string.my_following_empty_text;
        } else {
            return R.string.other_following_empty_text;
        }
    }

    @Override
    protected int getEmptyTextExtraRes(boolean isOwnList) {
        // Another user's following list gets no extra line; 0 leaves that text as the layout has
        // it.
        if (isOwnList) {
            return R.string.my_following_empty_text_extra;
        } else {
            return 0;
        }
    }
}
