package com.melrerel.asyncs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.melrerel.Configuration;
import com.melrerel.Melrerel;
import com.melrerel.MelrerelManager;

/**
 * Starts the SDK off the main thread: stores the app's key, push sender and the activities a push
 * opens, applies the key, then registers the device when it is not registered yet.
 */
public class initAsync extends AsyncTask<Void, Void, Void> {

	private final Context context;
	private final String senderId;
	private final String appKey;
	private final String defaultActivityClass;
	private final boolean airSupport;
	private final String pushOpenActivityClass;

	public initAsync(Context context, String senderId, String appKey, String defaultActivityClass,
			boolean airSupport, String pushOpenActivityClass) {
		this.context = context.getApplicationContext();
		this.senderId = senderId;
		this.appKey = appKey;
		this.defaultActivityClass = defaultActivityClass;
		this.airSupport = airSupport;
		this.pushOpenActivityClass = pushOpenActivityClass;
	}

	@Override
	protected Void doInBackground(Void... params) {
		MelrerelManager.loadPreferences(context);
		SharedPreferences.Editor editor = context.getSharedPreferences("melrerel_pref", Context.MODE_PRIVATE).edit();
		editor.putString("mSetAppSDKKey", appKey);
		editor.putString("mSetAppDefaultActivityClass", defaultActivityClass);
		editor.putString("mPushOpenActivity", pushOpenActivityClass);
		editor.apply();
		MelrerelManager.setConfiguration("google_pid", senderId);
		Melrerel.setup(appKey, null, airSupport, new Configuration());
		new Setup().registerIfNeeded();
		return null;
	}
}
