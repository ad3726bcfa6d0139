/*
 * Holds the NotificationHandlerPool that RegisterToNotificationHandlerPool works with; it rejects
 * null at construction and bases equality, hashing and toString on that pool alone.
 */
package com.oblera.domain.messaging.ui.actions;

import com.oblera.domain.messaging.ui.notification.NotificationHandlerPool;

final class AutoValue_RegisterToNotificationHandlerPool extends RegisterToNotificationHandlerPool {

  private final NotificationHandlerPool notificationHandlerPool;

  AutoValue_RegisterToNotificationHandlerPool(
      NotificationHandlerPool notificationHandlerPool) {
    // Because of this check, getNotificationHandlerPool never returns null.
    if (notificationHandlerPool == null) {
      throw new NullPointerException("Null notificationHandlerPool");
    }
    this.notificationHandlerPool = notificationHandlerPool;
  }

  @Override
  NotificationHandlerPool getNotificationHandlerPool() {
    return notificationHandlerPool;
  }

  @Override
  public String toString() {
    return "RegisterToNotificationHandlerPool{"
        + "notificationHandlerPool=" + notificationHandlerPool
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof RegisterToNotificationHandlerPool) {
      RegisterToNotificationHandlerPool that = (RegisterToNotificationHandlerPool) o;
      // Delegates to the pool's own equals, so two instances match exactly when their pools do.
      return (this.notificationHandlerPool.equals(that.getNotificationHandlerPool()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // The result is 1000003 XOR the pool's hash code, so equal pools give equal hashes.
    h ^= this.notificationHandlerPool.hashCode();
    return h;
  }

}
