/*
 * Connects each view field of the gallery activity to the layout view with the matching integer
 * id, and later clears those fields. bind looks each id up through the Finder, which fails when
 * the view is absent, then castView converts it to the field's declared type. unbind sets the same
 * twelve fields back to null, so the activity holds no views afterwards.
 */
package com.pelvoria.segundamano.userGallery.views;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class UserGalleryListActivity$$ViewBinder<T extends UserGalleryListActivity> implements ViewBinder<T> {

  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The string passed with each id only names the field for the error message when a lookup or
    // cast fails.
    view = finder.findRequiredView(source, 2131820661, "field 'textTitle'");
    target.textTitle = finder.castView(view, 2131820661, "field 'textTitle'");
    view = finder.findRequiredView(source, 2131820762, "field 'userLocation'");
    target.userLocation = finder.castView(view, 2131820762, "field 'userLocation'");
    view = finder.findRequiredView(source, 2131820766, "field 'locationLayer'");
    target.locationLayer = finder.castView(view, 2131820766, "field 'locationLayer'");
    view = finder.findRequiredView(source, 2131820764, "field 'userSignUpDate'");
    target.userSignUpDate = finder.castView(view, 2131820764, "field 'userSignUpDate'");
    view = finder.findRequiredView(source, 2131820710, "field 'avatar'");
    target.avatar = finder.castView(view, 2131820710, "field 'avatar'");
    view = finder.findRequiredView(source, 2131820714, "field 'headerImage'");
    target.headerImage = finder.castView(view, 2131820714, "field 'headerImage'");
    view = finder.findRequiredView(source, 2131820759, "field 'adsForSale'");
    target.adsForSale = finder.castView(view, 2131820759, "field 'adsForSale'");
    view = finder.findRequiredView(source, 2131820758, "field 'adsForSaleLayer'");
    target.adsForSaleLayer = finder.castView(view, 2131820758, "field 'adsForSaleLayer'");
    view = finder.findRequiredView(source, 2131820761, "field 'adsSold'");
    target.adsSold = finder.castView(view, 2131820761, "field 'adsSold'");
    view = finder.findRequiredView(source, 2131820760, "field 'adsSoldLayer'");
    target.adsSoldLayer = finder.castView(view, 2131820760, "field 'adsSoldLayer'");
    view = finder.findRequiredView(source, 2131820707, "field 'collapsing_toolbar'");
    target.collapsing_toolbar = finder.castView(view, 2131820707, "field 'collapsing_toolbar'");
    view = finder.findRequiredView(source, 2131820768, "field 'userToolbar'");
    target.userToolbar = finder.castView(view, 2131820768, "field 'userToolbar'");
  }

  @Override
  public void unbind(T target) {
    // unbind must clear exactly the fields that bind sets, so a field added to one needs adding to
    // the other.
    target.textTitle = null;
    target.userLocation = null;
    target.locationLayer = null;
    target.userSignUpDate = null;
    target.avatar = null;
    target.headerImage = null;
    target.adsForSale = null;
    target.adsForSaleLayer = null;
    target.adsSold = null;
    target.adsSoldLayer = null;
    target.collapsing_toolbar = null;
    target.userToolbar = null;
  }
}
