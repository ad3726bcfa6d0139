/*
 * Returns whatever time setMyTime last stored, or zero before any call.
 */
package com.oblera.crossdomain.time;

public class FakeTimeProvider implements TimeProvider {
	
	private long myTime;	
	
	@Override
	public long getTime() {
		return myTime;
	}

	public void setMyTime(long time) {
		myTime = time;
	}
}
