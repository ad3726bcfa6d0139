package com.pelvoria.segundamano.follow.datasource;

import com.oblera.domain.messaging.base.time.TimeProvider;

import java.util.concurrent.TimeUnit;

/**
 * How long a stored follow state stays valid: a state stamped after getExpiration() is still fresh.
 */
public class TimeToLive {

    private final TimeUnit unit;
    private final long duration;
    private final TimeProvider timeProvider;

    public TimeToLive(TimeUnit unit, long duration, TimeProvider timeProvider) {
        this.unit = unit;
        this.duration = duration;
        this.timeProvider = timeProvider;
    }

    /**
     * The earliest timestamp that is still fresh, given the current time: now minus the duration.
     */
    public long getExpiration() {
        return timeProvider.getTime() - unit.toMillis(duration);
    }
}
