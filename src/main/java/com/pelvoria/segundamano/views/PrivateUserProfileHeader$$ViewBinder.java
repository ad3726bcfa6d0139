/*
 * Connects a profile header to the child views of its inflated layout and later disconnects it.
 * bind looks up each child by id, casts it to the field's declared type and assigns it to the
 * header. It also wires the edit action to the header's editUser method. unbind nulls those same
 * fields so the header no longer holds the views. bind must run after the layout is inflated into
 * the source.
 */
package com.pelvoria.segundamano.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelvoria.segundamano.R;
import com.github.ornolfr.ratingview.RatingView;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class PrivateUserProfileHeader$$ViewBinder<T extends com.pelvoria.segundamano.views.PrivateUserProfileHeader>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.userName, "field 'userName'");
        target.userName = (TextView) finder.castView(view, R.id.userName, "field 'userName'");
        view = finder.findRequiredView(source, R.id.location, "field 'userLocation'");
        target.userLocation = (TextView) finder.castView(view, R.id.location, "field 'userLocation'");
        view = finder.findRequiredView(source, R.id.userDate, "field 'userDate'");
        target.userDate = (TextView) finder.castView(view, R.id.userDate, "field 'userDate'");
        view = finder.findRequiredView(source, R.id.numFollowing, "field 'numFollowing'");
        target.numFollowing = (TextView) finder.castView(view, R.id.numFollowing, "field 'numFollowing'");
        view = finder.findRequiredView(source, R.id.avatar_small, "field 'avatar'");
        target.avatar = (CircleImageView) finder.castView(view, R.id.avatar_small, "field 'avatar'");
        view = finder.findRequiredView(source, R.id.header_image, "field 'headerImage'");
        target.headerImage = (ImageView) finder.castView(view, R.id.header_image, "field 'headerImage'");
        view = finder.findRequiredView(source, R.id.adsForSale, "field 'adsForSale'");
        target.adsForSale = (TextView) finder.castView(view, R.id.adsForSale, "field 'adsForSale'");
        view = finder.findRequiredView(source, R.id.adsSold, "field 'adsSold'");
        target.adsSold = (TextView) finder.castView(view, R.id.adsSold, "field 'adsSold'");
        view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'");
        target.collapsingToolbarLayout = (CollapsingToolbarLayout) finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.score, "field 'averageRatingView'");
        target.averageRatingView = (RatingView) finder.castView(view, R.id.score, "field 'averageRatingView'");
        view = finder.findRequiredView(source, R.id.numRatings, "field 'numRatings'");
        target.numRatings = (TextView) finder.castView(view, R.id.numRatings, "field 'numRatings'");
        // This id is looked up optionally with no description, so a layout without it yields null.
        // The cast passes that null through, and the header must null-check numPendingRatings
        // before each use.
        view = finder.findOptionalView(source, R.id.numPendingRatings, null);
        target.numPendingRatings = (Button) finder.castView(view, R.id.numPendingRatings, "field 'numPendingRatings'");
        // The edit view is not stored in any field. It only receives a click listener, and that
        // listener forwards to target.editUser.
        view = finder.findRequiredView(source, R.id.action_edit, "method 'editUser'");
        // DebouncingOnClickListener filters out rapid repeat clicks, so a double tap opens the
        // account screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editUser();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.userName = null;
        target.userLocation = null;
        target.userDate = null;
        target.numFollowing = null;
        target.avatar = null;
        target.headerImage = null;
        target.adsForSale = null;
        target.adsSold = null;
        target.collapsingToolbarLayout = null;
        target.toolbar = null;
        target.averageRatingView = null;
        target.numRatings = null;
        target.numPendingRatings = null;
    }
}
