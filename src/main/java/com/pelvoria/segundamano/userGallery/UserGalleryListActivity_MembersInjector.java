/*
 * Sets the activity's userInteractor field, which loadUserInfo later passes into the presenter.
 */
package com.pelvoria.segundamano.userGallery;

import com.renvivan.vibbo.user.auth.UserInteractor;

public final class UserGalleryListActivity_MembersInjector {
  public static void injectUserInteractor(UserGalleryListActivity instance, UserInteractor userInteractor) {
    instance.userInteractor = userInteractor;
  }
}
