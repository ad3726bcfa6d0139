package com.melrerel.api.alias;

import android.util.Log;

import com.melrerel.Melrerel;
import com.melrerel.MelrerelManager;
import com.melrerel.connection.MelrerelClient;
import com.melrerel.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton; the shared static client is created once, when the instance is built.
 */
public class MelrerelAliasAPI {

	private static MelrerelClient client;
	private final static MelrerelAliasAPI instance = new MelrerelAliasAPI();

	private MelrerelAliasAPI() {
		if (client == null) {
			client = new MelrerelClient();
		}
	}

	public static MelrerelAliasAPI getInstance() {
		return instance;
	}

	/**
	 * Sets a new alias for the device. This call is synchronous; don't call it
	 * on the main thread.
	 * 
	 * @param alias the new alias
	 * @return false if failed, true if success.
	 */
	public boolean setAlias(String alias) {
		boolean response = true;
		try {
			Utils.logInfo("setDeviceAlias() Called");
			String oldValue = MelrerelManager.getPreferences().getString("alias", null);
			// An alias equal to the cached one returns true with no network call. The comparison
			// is case-sensitive.
			if (oldValue != null) {
				if (oldValue.equals(alias))
					return response;
			}
			if (isSdkReady()) {
				// Tries updateDeviceFields first and falls back to setAttributes only if that
				// fails. Either way the local cache is written only after a server call succeeds.
				if (client.updateDeviceFields("set", alias, "alias")) {
					response = MelrerelManager.setConfiguration("alias", alias);
				} else {
					HashMap<String, Object> attributes = new HashMap<String, Object>();
					attributes.put("alias", alias);
					response = client.setAttributes(attributes);
					if (response) {
						Log.d("MelrerelSDK", "Set Alias on Server :" + alias);
						response = MelrerelManager.setConfiguration("alias", alias);

						if (response) {
							Log.d("MelrerelSDK", "Set Alias on Device :" + alias);
						} else {
							Log.e("MelrerelSDK", "Failed to set Alias on Device");
						}
					} else {
						Log.e("MelrerelSDK", "Failed to set Alias on Server. Check connectivity/networking");
						Log.e("MelrerelSDK", "If problem continues contact Melrerel Support (support@vendor.example) & Add LogCAT data to email.");
						response = false;
					}
				}
			} else {
				response = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			response = false;
		}
		return response;
	}

	private static boolean isSdkReady() {
		return Melrerel.isRegistered();
	}

	/**
	 * Gets the device's current alias, from the local cache or else from the
	 * server. This call is synchronous; don't call it on the main thread.
	 * Returns an empty string if reading the alias fails.
	 * 
	 * @return String
	 */
	public String getAlias() {
		String response = "";
		try {
			Utils.logInfo("getDeviceAlias() Called");
			String oldValue = MelrerelManager.getPreferences().getString("alias", null);
			Utils.logInfo("getDeviceAlias() oldValue = " + oldValue);

			// An empty cached alias counts as missing and triggers a server fetch.
			if (oldValue == null || oldValue.equalsIgnoreCase("")) {
				if (isSdkReady()) {
					ArrayList<String> attributes = new ArrayList<String>();
					attributes.add("alias");
					ArrayList<String> tmpResponse = client.getAttributes(attributes);
					String payload = "";
					// A null fetch result gives an empty payload, which JSONObject rejects, so the
					// JSONException branch returns "".
					if (tmpResponse == null) {
						payload = "";
					} else {
						// Only the first entry is parsed. An empty list throws, which the outer
						// catch turns into "".
						payload =tmpResponse.get(0);
					}
					JSONObject jsonObject;
					
					try {
						jsonObject = new JSONObject(payload);
						// The fetched alias is not cached, so every call with an empty cache goes
						// to the server.
						response = jsonObject.getString("alias");
					} catch (JSONException e) {
						Utils.logError("MelrerelSDK : No Alias from Server,failed to read payload. Check connectivity/networking.");
						Utils.logError("MelrerelSDK : If problem continues contact Melrerel Support (support@vendor.example) & Add LogCAT data to email.");
						response = "";
					}
				} else {
					// Not registered: the cached value here is null or "", so an empty string is
					// returned.
					response = "";
				}
			} else {
				response = oldValue;
				Utils.logDebug("Alias Value taken From Cache : " + oldValue);
			}
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

}
