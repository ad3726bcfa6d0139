package com.oblera.domain.messaging.base.time;

/** Gives the current time. */
public interface TimeProvider {
    /** Milliseconds since the epoch. */
    long getTime();
}
