/*
 * Callback contract signalled when a renewal reminder has been received.
 */
package com.pelvoria.segundamano.gcm.notification.advertisement;

public interface AdRenewalReminderNotificationListener {
    void onReminderReceived();
}
