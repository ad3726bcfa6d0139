/*
 * Sets UserInfoService's package-private locator field directly for the app component's inject
 * call.
 */
package com.pelvoria.segundamano.services;

import com.pelvoria.segundamano.myads.MyAdsObjectLocator;

public final class UserInfoService_MembersInjector {

  public static void injectMyAdsObjectLocator(UserInfoService instance, MyAdsObjectLocator myAdsObjectLocator) {
    instance.myAdsObjectLocator = myAdsObjectLocator;
  }
}
