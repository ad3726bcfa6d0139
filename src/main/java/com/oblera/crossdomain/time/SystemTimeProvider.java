/*
 * The real clock behind TimeProvider, reading the current wall-clock time.
 */
package com.oblera.crossdomain.time;

public class SystemTimeProvider implements TimeProvider {

	@Override
	public long getTime() {
		return System.currentTimeMillis();
	}
}
