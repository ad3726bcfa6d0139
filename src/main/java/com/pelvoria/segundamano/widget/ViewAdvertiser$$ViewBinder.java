/*
 * Connects the advertiser widget's fields to child views of its inflated layout and sends taps on
 * the advertiser layout to advertiserClick. bind finds each required view by id in the source,
 * casts it to the field's type and assigns it. unbind sets the same seven fields back to null.
 */
package com.pelvoria.segundamano.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelvoria.segundamano.R;

public class ViewAdvertiser$$ViewBinder<T extends ViewAdvertiser> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the field in that
    // failure; castView does the same when the view has the wrong type.
    view = finder.findRequiredView(source, R.id.sellerPicture, "field 'sellerPicture'");
    target.sellerPicture = finder.castView(view, R.id.sellerPicture, "field 'sellerPicture'");
    view = finder.findRequiredView(source, R.id.seller_text, "field 'sellerName'");
    target.sellerName = finder.castView(view, R.id.seller_text, "field 'sellerName'");
    view = finder.findRequiredView(source, R.id.seller_phone, "field 'sellerPhone'");
    target.sellerPhone = finder.castView(view, R.id.seller_phone, "field 'sellerPhone'");
    view = finder.findRequiredView(source, R.id.follow_button, "field 'followButton'");
    target.followButton = finder.castView(view, R.id.follow_button, "field 'followButton'");
    view = finder.findRequiredView(source, R.id.score, "field 'ratingView'");
    target.ratingView = finder.castView(view, R.id.score, "field 'ratingView'");
    view = finder.findRequiredView(source, R.id.follow_push_bell, "field 'followPushBell'");
    target.followPushBell = finder.castView(view, R.id.follow_push_bell, "field 'followPushBell'");
    view = finder.findRequiredView(source, R.id.follow_push_bell_unsubscribed, "field 'followPushBellUnsubscribed'");
    target.followPushBellUnsubscribed = finder.castView(view, R.id.follow_push_bell_unsubscribed, "field 'followPushBellUnsubscribed'");
    // The advertiser layout is looked up only to attach a listener and is never stored, so unbind
    // has no field to clear for it.
    view = finder.findRequiredView(source, R.id.advertiser_layout, "method 'advertiserClick'");
    // Butter Knife's debouncing listener drops repeated taps that come within a short window of
    // each other, so advertiserClick runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.advertiserClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.sellerPicture = null;
    target.sellerName = null;
    target.sellerPhone = null;
    target.followButton = null;
    target.ratingView = null;
    target.followPushBell = null;
    target.followPushBellUnsubscribed = null;
  }
}
