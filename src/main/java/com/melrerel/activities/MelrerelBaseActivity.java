package com.melrerel.activities;

import android.support.v4.app.FragmentActivity;

import com.melrerel.Melrerel;

/**
 * Base of the SDK's screens: reports the app as started and stopped around each of them.
 */
public class MelrerelBaseActivity extends FragmentActivity {

	@Override
	protected void onStart() {
		super.onStart();
		Melrerel.applicationStart();
	}

	@Override
	protected void onStop() {
		Melrerel.applicationStop();
		super.onStop();
	}
}
