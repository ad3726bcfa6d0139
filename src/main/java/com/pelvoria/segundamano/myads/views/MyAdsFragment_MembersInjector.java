/*
 * Sets the fragment's object locator field, which the fragment reads in onCreate to build its
 * presenter.
 */
package com.pelvoria.segundamano.myads.views;

import com.pelvoria.segundamano.myads.MyAdsObjectLocator;

public final class MyAdsFragment_MembersInjector {
  public static void injectObjectLocator(MyAdsFragment instance, MyAdsObjectLocator objectLocator) {
    instance.objectLocator = objectLocator;
  }
}
