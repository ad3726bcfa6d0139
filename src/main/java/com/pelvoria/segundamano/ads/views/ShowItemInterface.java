/*
 * Callback to show an item by position; Null ignores every call.
 */
package com.pelvoria.segundamano.ads.views;

public interface ShowItemInterface {
  void showItem(int position);

  class Null implements ShowItemInterface {
    @Override public void showItem(int position) {
    }
  }
}
