/*
 * Binds MainLoginFragment's toolbar, its three action buttons and its decorative images from the
 * inflated layout into the fragment's fields, and clears them on unbind.
 */
package com.pelvoria.segundamano.user.signInOrRegister.login;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class MainLoginFragment$$ViewBinder<T extends MainLoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The toolbar, buttons, sun and cloud images are required, so a layout missing any of these
    // ids makes bind fail.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.login_button, "field 'logInButton'");
    target.logInButton = view;
    view = finder.findRequiredView(source, R.id.facebook_login_button, "field 'facebookButton'");
    target.facebookButton = view;
    view = finder.findRequiredView(source, R.id.register_button, "field 'registerButton'");
    target.registerButton = view;
    view = finder.findRequiredView(source, R.id.Sun, "field 'sunImage'");
    target.sunImage = (ImageView) finder.castView(view, R.id.Sun, "field 'sunImage'");
    view = finder.findRequiredView(source, R.id.Cloud1, "field 'cloud1Image'");
    target.cloud1Image = (ImageView) finder.castView(view, R.id.Cloud1, "field 'cloud1Image'");
    view = finder.findRequiredView(source, R.id.Cloud2, "field 'cloud2Image'");
    target.cloud2Image = (ImageView) finder.castView(view, R.id.Cloud2, "field 'cloud2Image'");
    // City1 and City2 are looked up as optional: a layout without them leaves city1 and city2
    // null, which startCityAnimation checks before animating.
    view = finder.findOptionalView(source, R.id.City1, null);
    target.city1 = (ImageView) finder.castView(view, R.id.City1, "field 'city1'");
    view = finder.findOptionalView(source, R.id.City2, null);
    target.city2 = (ImageView) finder.castView(view, R.id.City2, "field 'city2'");
  }

  /**
   * Every field is cleared, including the optional city images, so the views can be released after
   * onDestroy.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.logInButton = null;
    target.facebookButton = null;
    target.registerButton = null;
    target.sunImage = null;
    target.cloud1Image = null;
    target.cloud2Image = null;
    target.city1 = null;
    target.city2 = null;
  }
}
