/*
 * Runs device registration on a background thread. If the SDK is not yet registered, a fresh
 * client is installed, default settings are written, the application configuration is fetched and
 * a push token is requested for the sender id. The token is then passed to registerDevice. Success
 * marks the SDK registered, turns on push, inbox, badge and sound, and posts observer.onSuccess to
 * the main thread; any failure posts onFailure. onPostExecute then passes the result to
 * handleResult.
 */
package com.melrerel.asyncs;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.melrerel.Melrerel;
import com.melrerel.MelrerelManager;
import com.melrerel.MelrerelObserver;
import com.melrerel.connection.MelrerelClient;
import com.melrerel.exceptions.MelrerelClientException;
import com.melrerel.utils.Utils;
import com.google.android.gms.iid.InstanceID;

public class Setup extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Read once in the constructor, so an observer set later is not used for this task's success
	 * and failure callbacks.
	 */
	private MelrerelObserver observer;

	public Setup() {
		observer = MelrerelManager.getObserver();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return registerIfNeeded(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}

	private void handleRegistration(String regid) throws MelrerelClientException {

		if (MelrerelManager.getClient().registerDevice(regid)) {
			Utils.logDebug("registration Success");

			// Set before the observer is notified, because the tag and alias APIs check
			// Melrerel.isRegistered before any request.
			Melrerel.setRegistered(true);
			MelrerelManager.setConfiguration("pushEnabled", true);
			MelrerelManager.setConfiguration("inboxEnabled", true);
			MelrerelManager.setConfiguration("badgeEnabled", true);
			MelrerelManager.setConfiguration("soundEnabled", true);
			notifyRegistrationCompleted();
		} else {
			Utils.logError("Melrerel Registration Failed,Not ready for API requests");
			notifyRegistrationFailed();
		}

	}

	private void notifyRegistrationFailed() {
		if (observer != null) {
			MelrerelManager.setObserver(observer);
			Utils.logInfo("Calling onRegistrationFailure() from Melrerel Observer");
			// doInBackground runs on a worker thread, so the callback is posted to the main looper
			// to run on the UI thread.
			new Handler(Looper.getMainLooper()).post(observer::onFailure);
		} else {
			Utils.logInfo("Melrerel Observer Missing");
		}

	}

	private void notifyRegistrationCompleted() {
		if (observer != null) {
			MelrerelManager.setObserver(observer);
			Utils.logInfo("Calling onRegistrationCompleted() from Melrerel Observer");
			new Handler(Looper.getMainLooper()).post(observer::onSuccess);
		} else {
			Utils.logInfo("Melrerel Observer Missing");
		}

	}

	/**
	 * Returns null when no sender id is set or when getToken throws; register treats null as a
	 * failed registration.
	 */
	public static String getRegistrationId() {
		String regid = null;
		try {
			InstanceID instanceID = InstanceID.getInstance(MelrerelManager.getContext());
			String senderId = MelrerelManager.getSenderId();
			if (senderId != null) {
				regid = instanceID.getToken(senderId, "GCM", null);
			} else {
				throw new Exception("no sender Id");
			}
			Utils.logInfo("Device registered, GoogleCloudMessaging registration ID=" + regid);
		} catch (Exception ex) {
			Utils.logError("register Error : " + ex.getMessage());
			ex.printStackTrace();
			return null;
		}
		return regid;
	}

	private void register() {
		// Installed first, because getApplicationConfiguration and registerDevice are both reached
		// through MelrerelManager.getClient.
		MelrerelManager.setClient(new MelrerelClient());
		MelrerelManager.setConfiguration("mailboxTitle", "Inbox");
		MelrerelManager.setConfiguration("RTL", true);
		MelrerelManager.setConfiguration("moreApps", false);
		MelrerelManager.setConfiguration("feedback", false);
		try {
			boolean appConfigLoaded = MelrerelManager.getClient().getApplicationConfiguration() != null;
			if (appConfigLoaded) {
				Utils.logInfo("Melrerel AppConfig Successful");
			} else {
				Utils.logError("Melrerel AppConfig Failed");
				// The id is set to 0L before throwing, so no push token is requested on this
				// attempt.
				MelrerelManager.setConfiguration("id", 0L);
				throw new Exception("Melrerel AppConfig Failed Exception (PlayServices) , AppID set to Zero for a retry. Will not apply for Push Token");
			}
			String registrationId = getRegistrationId();
			if (registrationId != null) {
				handleRegistration(registrationId);
			} else {
				throw new Exception("failed getting token");
			}

		} catch (Exception ex) {
			// Failures caught here are logged and the observer is told that registration failed.
			Utils.logDebug("registerInBackground() : Problem : " + ex.getMessage());
			Utils.logException(ex);
			notifyRegistrationFailed();
		}
	}

	/**
	 * retVal is never changed, so false is returned on every path, including when already
	 * registered.
	 */
	protected Boolean registerIfNeeded(Void... params) {
		boolean retVal = false;
		if (Melrerel.isRegistered()) {
			Utils.logDebug("Melrerel Already Registered");
		} else {
			Utils.logDebug("Melrerel Should Register");
			register();
		}
		return retVal;
	}

	/**
	 * With the false that registerIfNeeded returns, observer.onUpdate runs on the UI thread
	 * whenever an observer is set.
	 */
	protected void handleResult(Boolean result) {
		Utils.logDebug("Setup returning value : " + result + " & setting it");
		MelrerelObserver observer = MelrerelManager.getObserver();
		if (!result) {
			if (observer != null) {
				observer.onUpdate();
			}

		}
	}

}
