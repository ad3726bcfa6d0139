/*
 * Static setters that write a supplied ComCenterObjectLocator and NewTermsAndConditionsHelper
 * straight into a MainActivity's fields, one field per method, with no checks, so null is stored
 * as given.
 */
package com.pelvoria.segundamano;

import com.pelvoria.segundamano.comcenter.views.ComCenterObjectLocator;
import com.pelvoria.segundamano.newtermsandconditions.NewTermsAndConditionsHelper;

public final class MainActivity_MembersInjector
{
  public static void injectComCenterObjectLocator(MainActivity instance, ComCenterObjectLocator comCenterObjectLocator)
  {
    instance.comCenterLocator = comCenterObjectLocator;
  }
  
  public static void injectNewTermsAndConditionsHelper(MainActivity instance, NewTermsAndConditionsHelper newTermsAndConditionsHelper)
  {
    instance.newTermsHelper = newTermsAndConditionsHelper;
  }
}
