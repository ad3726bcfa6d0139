/*
 * Handler contract: accepts matches type names, and onNotificationReceived processes one
 * notification with its extras and foreground flag.
 */
package com.pelvoria.segundamano.gcm.notification.type;

import android.content.Context;

import java.util.Map;

public interface VibboNotification {

  void onNotificationReceived(Context context, String notificationType, Map<String, String> extras,
      boolean isForeground);

  boolean accepts(String typeName);
}
