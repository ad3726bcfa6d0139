/*
 * Stores the given locator directly in the activity's objectLocator field, so that field must stay
 * visible within the package.
 */
package com.pelvoria.segundamano.deletionsurvey.views;

import com.pelvoria.segundamano.myads.MyAdsObjectLocator;

public final class DeletionSurveyActivity_MembersInjector {

  public static void injectObjectLocator(final DeletionSurveyActivity instance, final MyAdsObjectLocator object) {
    instance.objectLocator = object;
  }
}
