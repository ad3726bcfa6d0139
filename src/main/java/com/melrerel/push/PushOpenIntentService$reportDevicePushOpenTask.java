package com.melrerel.push;

import com.melrerel.MelrerelManager;
import com.melrerel.exceptions.MelrerelClientException;
import com.melrerel.utils.Utils;

import org.json.JSONException;

class PushOpenIntentService$reportDevicePushOpenTask implements Runnable {
	private final long pushOpenId;

	PushOpenIntentService$reportDevicePushOpenTask(long id) {
		pushOpenId = id;
	}

	@Override
	public void run() {
		try {
			Utils.logDebug("Application Opened from PushNotification, doInBackground PushOpenID ="
					+ pushOpenId);
			Utils.logDebug("push open report success: "
					+ MelrerelManager.getClient().reportPushOpen(pushOpenId));
		} catch (MelrerelClientException e) {
			Utils.logDebug("reportDevicePushOpen: error reporting message "
					+ pushOpenId);
			Utils.logException(e);
		} catch (JSONException e) {
			Utils.logDebug("reportDevicePushOpen: error reporting message "
					+ pushOpenId);
			Utils.logException(e);
		}
	}
}
