/*
 * Accepts an email only when it is non-null, non-empty and passes the validator library's syntax
 * check.
 */
package com.pelvoria.segundamano.utils;

import com.fewlaps.quitnowemailsuggester.EmailValidator;

public class EmailUtils {
  private static boolean isEmpty(String string) {
    return string == null || string.isEmpty();
  }

  public static boolean isValidEmail(String email) {
      return !isEmpty(email) && new EmailValidator().hasGoodSyntax(email);
  }
}
