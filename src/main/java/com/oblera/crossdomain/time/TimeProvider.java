package com.oblera.crossdomain.time;

/**
 * The clock that caches and mappers read, so that tests can give them a fixed time
 * (FakeTimeProvider).
 */
public interface TimeProvider {

	/** Milliseconds since the epoch. */
	long getTime();
}
