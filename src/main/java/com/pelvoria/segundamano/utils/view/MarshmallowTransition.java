package com.pelvoria.segundamano.utils.view;

import android.os.Build;

/**
 * Helper class for handling crossing boundaries for Marshmallow Transitions
 */
public class MarshmallowTransition {

  /**
   * True on API 23 and later.
   */
  public boolean isSupported() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
  }
}
