/*
 * Connects each view field of a PublicUserProfileHeader to the matching view in its inflated
 * layout through ButterKnife's Finder. bind looks up each id in source, casts the view to the
 * field's declared type and assigns it, and unbind sets the same fifteen fields back to null.
 * Every lookup except follow_button is required, so a layout lacking any of those ids fails during
 * bind. followButton alone may stay null, which is why the header checks it before each use.
 */
package com.pelvoria.segundamano.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.widget.FollowButton;
import com.github.ornolfr.ratingview.RatingView;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class PublicUserProfileHeader$$ViewBinder<T extends PublicUserProfileHeader> implements ButterKnife.ViewBinder<T> {
    /**
     * One local view is reused for every step: find by id, then cast. The quoted text names the
     * target field for error messages, so it can differ from the id, as with location bound to
     * userLocation and score bound to averageRatingView.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.userName, "field 'userName'");
        target.userName = finder.castView(view, R.id.userName, "field 'userName'");
        view = finder.findRequiredView(source, R.id.location, "field 'userLocation'");
        target.userLocation = finder.castView(view, R.id.location, "field 'userLocation'");
        view = finder.findRequiredView(source, R.id.userDate, "field 'userDate'");
        target.userDate = finder.castView(view, R.id.userDate, "field 'userDate'");
        view = finder.findRequiredView(source, R.id.numFollowing, "field 'numFollowing'");
        target.numFollowing = finder.castView(view, R.id.numFollowing, "field 'numFollowing'");
        view = finder.findRequiredView(source, R.id.avatar_small, "field 'avatar'");
        target.avatar = finder.castView(view, R.id.avatar_small, "field 'avatar'");
        view = finder.findRequiredView(source, R.id.header_image, "field 'headerImage'");
        target.headerImage = finder.castView(view, R.id.header_image, "field 'headerImage'");
        view = finder.findRequiredView(source, R.id.adsForSale, "field 'adsForSale'");
        target.adsForSale = finder.castView(view, R.id.adsForSale, "field 'adsForSale'");
        view = finder.findRequiredView(source, R.id.adsSold, "field 'adsSold'");
        target.adsSold = finder.castView(view, R.id.adsSold, "field 'adsSold'");
        view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'");
        target.collapsingToolbarLayout = finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'");
        view = finder.findRequiredView(source, R.id.score, "field 'averageRatingView'");
        target.averageRatingView = finder.castView(view, R.id.score, "field 'averageRatingView'");
        // Optional lookup with no description: a missing follow_button gives null instead of an
        // error, and the cast below then leaves followButton null.
        view = finder.findOptionalView(source, R.id.follow_button, null);
        target.followButton = finder.castView(view, R.id.follow_button, "field 'followButton'");
        view = finder.findRequiredView(source, R.id.numRatings, "field 'numRatings'");
        target.numRatings = finder.castView(view, R.id.numRatings, "field 'numRatings'");
        // Both bell icons are required here, even though the header hides them on the viewer's own
        // profile.
        view = finder.findRequiredView(source, R.id.follow_push_bell, "field 'followPushBell'");
        target.followPushBell = finder.castView(view, R.id.follow_push_bell, "field 'followPushBell'");
        view = finder.findRequiredView(source, R.id.follow_push_bell_unsubscribed, "field 'followPushBellUnsubscribed'");
        target.followPushBellUnsubscribed = finder.castView(view, R.id.follow_push_bell_unsubscribed, "field 'followPushBellUnsubscribed'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    }

    /**
     * Clears exactly the fields that bind assigned, so the target stops holding references to the
     * layout's views; nothing is looked up here.
     */
    @Override public void unbind(T target) {
        target.userName = null;
        target.userLocation = null;
        target.userDate = null;
        target.numFollowing = null;
        target.avatar = null;
        target.headerImage = null;
        target.adsForSale = null;
        target.adsSold = null;
        target.collapsingToolbarLayout = null;
        target.averageRatingView = null;
        target.followButton = null;
        target.numRatings = null;
        target.followPushBell = null;
        target.followPushBellUnsubscribed = null;
        target.toolbar = null;
    }
}
