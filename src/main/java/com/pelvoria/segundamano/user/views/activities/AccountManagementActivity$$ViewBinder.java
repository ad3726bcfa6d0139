/*
 * Copies views out of the inflated layout into the activity's bound fields, and later clears them.
 * bind looks up each id on the source and casts it to the field's type. Required ids fail when
 * missing, while the backdrop, app bar and collapsing toolbar are looked up as optional and may
 * stay null. unbind sets every field back to null, so the activity must not touch them afterwards.
 */
package com.pelvoria.segundamano.user.views.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class AccountManagementActivity$$ViewBinder<T extends AccountManagementActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error raised when the view is missing or has
    // the wrong type.
    view = finder.findRequiredView(source, R.id.user_mail, "field 'userMail'");
    target.userMail = finder.castView(view, R.id.user_mail, "field 'userMail'");
    view = finder.findRequiredView(source, R.id.memberSince, "field 'memberSince'");
    target.memberSince = finder.castView(view, R.id.memberSince, "field 'memberSince'");
    // A null description is passed because an absent optional view is not an error; castView then
    // leaves the field null.
    view = finder.findOptionalView(source, R.id.backdrop, null);
    target.backgroundImage = finder.castView(view, R.id.backdrop, "field 'backgroundImage'");
    view = finder.findRequiredView(source, R.id.avatar_change, "field 'drawerAvatarChange'");
    target.drawerAvatarChange = finder.castView(view, R.id.avatar_change, "field 'drawerAvatarChange'");
    view = finder.findRequiredView(source, R.id.up_container, "field 'uploadPictureLayout'");
    target.uploadPictureLayout = finder.castView(view, R.id.up_container, "field 'uploadPictureLayout'");
    view = finder.findRequiredView(source, R.id.from_camera, "field 'uploadPicFromCamera'");
    target.uploadPicFromCamera = finder.castView(view, R.id.from_camera, "field 'uploadPicFromCamera'");
    view = finder.findRequiredView(source, R.id.from_gallery, "field 'uploadPicFromGallery'");
    target.uploadPicFromGallery = finder.castView(view, R.id.from_gallery, "field 'uploadPicFromGallery'");
    view = finder.findRequiredView(source, R.id.usertoolbar, "field 'userToolbar'");
    target.userToolbar = finder.castView(view, R.id.usertoolbar, "field 'userToolbar'");
    view = finder.findOptionalView(source, R.id.appbar, null);
    target.appbarLayout = finder.castView(view, R.id.appbar, "field 'appbarLayout'");
    view = finder.findOptionalView(source, R.id.collapsing_toolbar, null);
    target.collapsing_toolbar = finder.castView(view, R.id.collapsing_toolbar, "field 'collapsing_toolbar'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatarImage'");
    target.avatarImage = finder.castView(view, R.id.avatar, "field 'avatarImage'");
  }

  /**
   * Reached from the activity's onDestroy through ButterKnife.unbind; it clears all eleven fields
   * that bind set.
   */
  @Override public void unbind(T target) {
    target.userMail = null;
    target.memberSince = null;
    target.backgroundImage = null;
    target.drawerAvatarChange = null;
    target.uploadPictureLayout = null;
    target.uploadPicFromCamera = null;
    target.uploadPicFromGallery = null;
    target.userToolbar = null;
    target.appbarLayout = null;
    target.collapsing_toolbar = null;
    target.avatarImage = null;
  }
}
