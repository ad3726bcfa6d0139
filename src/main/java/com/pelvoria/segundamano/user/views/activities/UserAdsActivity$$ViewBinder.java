/*
 * Wires the views of UserAdsActivity to their layout ids and releases them again. bind runs
 * through twelve lookup-and-cast pairs, each writing one package-visible field of the target.
 * unbind sets those same twelve fields back to null. ButterKnife.bind and ButterKnife.unbind in
 * the activity reach these two methods through this generated class, so the ids and field names
 * here must stay in step with the @Bind annotations there.
 */
package com.pelvoria.segundamano.user.views.activities;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.adInsertion.InsertionOptionsView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Generic over T so that any subclass of UserAdsActivity can reuse the same binder; the only
 * requirement is that T has the twelve fields.
 */
public class UserAdsActivity$$ViewBinder<T extends UserAdsActivity> implements ViewBinder<T> {
  /**
   * source is the object searched for views, here the activity itself. findRequiredView fails with
   * an error that names the quoted field when an id is absent from the layout, so a layout without
   * one of these views stops binding instead of leaving a null field.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    // castView casts the found view to the declared field type, so a layout view whose class
    // doesn't match the field fails at this point rather than later.
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.user_location, "field 'userLocation'");
    target.userLocation = finder.castView(view, R.id.user_location, "field 'userLocation'");
    view = finder.findRequiredView(source, R.id.my_ads_sign_up_date, "field 'userSignUpDate'");
    target.userSignUpDate = finder.castView(view, R.id.my_ads_sign_up_date, "field 'userSignUpDate'");
    view = finder.findRequiredView(source, R.id.my_ads_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.my_ads_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.my_ads_background, "field 'headerImage'");
    target.headerImage = finder.castView(view, R.id.my_ads_background, "field 'headerImage'");
    view = finder.findRequiredView(source, R.id.my_ads_for_sale, "field 'adsForSale'");
    target.adsForSale = finder.castView(view, R.id.my_ads_for_sale, "field 'adsForSale'");
    view = finder.findRequiredView(source, R.id.my_ads_for_sale_layout, "field 'adsForSaleLayer'");
    target.adsForSaleLayer = finder.castView(view, R.id.my_ads_for_sale_layout, "field 'adsForSaleLayer'");
    view = finder.findRequiredView(source, R.id.my_ads_sold, "field 'adsSold'");
    target.adsSold = finder.castView(view, R.id.my_ads_sold, "field 'adsSold'");
    view = finder.findRequiredView(source, R.id.my_ads_sold_layout, "field 'adsSoldLayer'");
    target.adsSoldLayer = finder.castView(view, R.id.my_ads_sold_layout, "field 'adsSoldLayer'");
    view = finder.findRequiredView(source, R.id.insertion_options_view, "field 'insertionOptionsView'");
    target.insertionOptionsView = finder.castView(view, R.id.insertion_options_view, "field 'insertionOptionsView'");
    view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsing_toolbar'");
    target.collapsing_toolbar = finder.castView(view, R.id.collapsing_toolbar, "field 'collapsing_toolbar'");
    view = finder.findRequiredView(source, R.id.coordinatorLayout, "field 'coordinatorLayout'");
    target.coordinatorLayout = finder.castView(view, R.id.coordinatorLayout, "field 'coordinatorLayout'");
  }

  /**
   * Nulling every bound field drops the references to the view tree, which lets the views be
   * collected after the activity is destroyed.
   */
  @Override public void unbind(T target) {
    target.userName = null;
    target.userLocation = null;
    target.userSignUpDate = null;
    target.avatar = null;
    target.headerImage = null;
    target.adsForSale = null;
    target.adsForSaleLayer = null;
    target.adsSold = null;
    target.adsSoldLayer = null;
    target.insertionOptionsView = null;
    target.collapsing_toolbar = null;
    target.coordinatorLayout = null;
  }
}
