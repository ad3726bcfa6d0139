/*
 * Implements TimeProvider with System.currentTimeMillis, so the values follow wall-clock changes.
 */
package com.oblera.domain.messaging.base.time;

/** The device clock. */
public class SystemTimeProvider implements TimeProvider {
    @Override
    public long getTime() {
        return System.currentTimeMillis();
    }
}
