/*
 * Callback that receives a share event name with optional numeric values.
 */
package com.oblera.shareview;

public interface ShareTracker {

  void onEventTracked(String action, Double... data);
}
