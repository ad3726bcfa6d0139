package com.pelvoria.segundamano.gcm.notification.type;

import android.content.Context;

import java.util.Map;

/**
 * Base {@link VibboNotification} handler that can react to app state: whether app is in foreground
 * or not.
 **/
public abstract class AppStateAwareVibboNotification implements VibboNotification {
  @Override public void onNotificationReceived(Context context, String type,
      Map<String, String> extras, boolean isForeground) {
    onForegroundChanged(isForeground);
    if (isForeground) {
      handleInForeground(context, type, extras);
    } else {
      handleInBackground(context, type, extras);
    }
  }

  /**
   * Private and empty, so subclasses cannot hook in here; every call is a no-op.
   */
  private void onForegroundChanged(boolean isForeground) {
  }

  protected abstract void handleInForeground(Context context, String type,
      Map<String, String> extras);

  protected abstract void handleInBackground(Context context, String type,
      Map<String, String> extras);
}
