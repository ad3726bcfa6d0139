/*
 * Binds the eight widget fields of a RatingsAdapter.ViewHolder to the child views of one rating
 * row, and clears them again. The row's view ids must match the ids used here, and the widgets
 * must have the cast types, because a missing or mismatched view stops binding with an error. Each
 * description string names the field in that error.
 */
package com.pelvoria.segundamano.rating.ui.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.github.ornolfr.ratingview.RatingView;

import de.hdodenhof.circleimageview.CircleImageView;

public class RatingsAdapter$ViewHolder$$ViewBinder<T extends RatingsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Each step first uses findRequiredView to look up the view by id in source, which fails if it
     * is absent. It then uses castView to turn it into the field's type before assigning it to the
     * target.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.user_picture, "field 'image'");
        target.image = (CircleImageView) finder.castView(view, R.id.user_picture, "field 'image'");
        view = finder.findRequiredView(source, R.id.user_name, "field 'name'");
        target.name = (TextView) finder.castView(view, R.id.user_name, "field 'name'");
        view = finder.findRequiredView(source, R.id.user_rating_date, "field 'ratingDate'");
        target.ratingDate = (TextView) finder.castView(view, R.id.user_rating_date, "field 'ratingDate'");
        view = finder.findRequiredView(source, R.id.user_score, "field 'ratingView'");
        target.ratingView = (RatingView) finder.castView(view, R.id.user_score, "field 'ratingView'");
        view = finder.findRequiredView(source, R.id.user_rating_status, "field 'ratingStatus'");
        target.ratingStatus = (TextView) finder.castView(view, R.id.user_rating_status, "field 'ratingStatus'");
        view = finder.findRequiredView(source, R.id.user_comment_container, "field 'commentContainer'");
        target.commentContainer = (LinearLayout) finder.castView(view, R.id.user_comment_container, "field 'commentContainer'");
        view = finder.findRequiredView(source, R.id.user_comment, "field 'comment'");
        target.comment = (TextView) finder.castView(view, R.id.user_comment, "field 'comment'");
        view = finder.findRequiredView(source, R.id.user_transaction, "field 'transaction'");
        target.transaction = (TextView) finder.castView(view, R.id.user_transaction, "field 'transaction'");
    }

    /**
     * Sets all eight fields to null so the holder no longer references the row's views. bind must
     * run again before any field is used.
     */
    @Override public void unbind(T target) {
        target.image = null;
        target.name = null;
        target.ratingDate = null;
        target.ratingView = null;
        target.ratingStatus = null;
        target.commentContainer = null;
        target.comment = null;
        target.transaction = null;
    }
}
