/*
 * Sets the user interactor field on a DetailFragment from within this package.
 */
package com.pelvoria.segundamano.adDetail.views;

import com.renvivan.vibbo.user.auth.UserInteractor;

public final class DetailFragment_MembersInjector {
  public static void injectUserInteractor(DetailFragment instance, UserInteractor userInteractor) {
    instance.userInteractor = userInteractor;
  }
}
