/*
 * Dispatches each received Knocker notification to one of two subclass hooks, picked by whether
 * the app was in the foreground when it arrived. handleNotificationReceived calls exactly one of
 * handleInForeground or handleInBackground, and subclasses also report through accepts which
 * notification type names they handle.
 */
package com.pelvoria.segundamano.gcm.notification.type;

import android.content.Context;

import com.oblera.knocker.android.KnockerNotificationHandler;
import com.oblera.knocker.android.model.KnockerNotification;

/**
 * Base {@link KnockerNotificationHandler} handler that can react to app state: whether app is in
 * foreground or not.
 **/
public abstract class KnockerAppStateAwareNotificationHandler implements KnockerNotificationHandler {

  @Override
  public void handleNotificationReceived(Context baseContext,
      KnockerNotification notification, boolean isForeground) {
    onForegroundChanged(isForeground);
    if (isForeground) {
      handleInForeground(baseContext, notification);
    } else {
      handleInBackground(baseContext, notification);
    }
  }

  private void onForegroundChanged(boolean isForeground) {
  }

  protected abstract void handleInForeground(Context baseContext, KnockerNotification notification);

  protected abstract void handleInBackground(Context baseContext, KnockerNotification notification);

  /**
   * Each subclass supplies its own type-name match.
   */
  public abstract boolean accepts(String typeName);
}
