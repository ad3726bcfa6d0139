/*
 * Field-injection step that sets the presenter on an existing NewTermsAndConditionsActivity.
 */
package com.pelvoria.segundamano.newtermsandconditions;

public final class NewTermsAndConditionsActivity_MembersInjector {

  public static void injectPresenter(NewTermsAndConditionsActivity instance,
      NewTermsAndConditionsPresenter presenter) {
    instance.presenter = presenter;
  }

}
