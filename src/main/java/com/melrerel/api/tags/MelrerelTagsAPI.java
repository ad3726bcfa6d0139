/*
 * Keeps the device's tags in step with a server. addTags reads the app's allowed tags from the
 * "app_tags" preference, or else from getTagList2, which fetches them from the server and stores
 * them. It then reads the device's cached "tags" list and sends only requested tags that are
 * allowed and not yet cached. The updated cache is written back only when the server reports
 * success. Both public calls return false or null unless Melrerel.isRegistered is true, and the
 * single instance shares one static client.
 */
package com.melrerel.api.tags;

import com.melrerel.Melrerel;
import com.melrerel.MelrerelManager;
import com.melrerel.connection.MelrerelClient;
import com.melrerel.utils.ObjectSerializer;
import com.melrerel.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MelrerelTagsAPI {

	private final static MelrerelTagsAPI instance = new MelrerelTagsAPI();

	/**
	 * Created by the private constructor when the single instance is built at class load, and used
	 * for every tag request.
	 */
	private static MelrerelClient client;

	private MelrerelTagsAPI() {
		if (client == null) {
			client = new MelrerelClient();
		}
	}

	public static MelrerelTagsAPI getInstance() {
		return instance;
	}

	/**
	 * Associates a set of tags with the device. Only tags defined for the app
	 * are sent, and tags already in the local cache are not added twice. This
	 * call is synchronous; don't call it on the main thread.
	 * 
	 * @param tags
	 *            tags to add
	 * @return true on success or when there is nothing to add
	 */
	public boolean addTags(ArrayList<String> tags) {
		boolean success = true;
		Utils.logInfo("addTagsToDevice() Called");
		ArrayList<String> appTags = null;

		try {
			appTags = (ArrayList<String>) ObjectSerializer.deserialize(MelrerelManager.getPreferences().getString("app_tags", null));
		} catch (IOException e) {
			Utils.logError("MelrerelSDK : Can't Load Apps Tags from Device Cache, Reason : " + e.getMessage());
		}

		// If getTagList2 also returns null, any non-empty tags argument throws at
		// appTags.contains, which the outer catch turns into false.
		if (appTags == null) {
			Utils.logError("MelrerelSDK : No Apps Tags in Device Cache");
			appTags = getTagList2(); // This will set to cache
		} else {
			Utils.logInfo("ApposeeSDK : Apps Tags in Device Cache, Content : " + appTags.toString());
		}

		try {
			// Get Existing Melrerel Tags From SharedPreferences, Can Be Null
			String melrerelTagsString = MelrerelManager.getPreferences().getString("tags", null);
			ArrayList<String> melrerelTags = null;

			// Any failure here, including a null result, makes toString throw and leaves
			// melrerelTags null. A null tags argument throws later and is reported as false.
			try {
				melrerelTags = (ArrayList<String>) ObjectSerializer.deserialize(melrerelTagsString);
				Utils.logInfo("Melrerel Cache Tags (" + melrerelTags.toString() + ") in local device cache,needs to check what to add from (" + tags.toString() + ")");
			} catch (Exception e) {
				Utils.logInfo("No Melrerel Tags in local device cache,will set in server (" + tags.toString() + ")");
			}

			Object[] tagsObject = tags.toArray();
			ArrayList<String> tagsToAdd = new ArrayList<String>();

			// Example: appTags [a,b,c], cache [a,x], tags [a,b,x]. a is allowed and already
			// cached, so it is skipped. b is allowed but new, so it goes to tagsToAdd and the
			// cache. x is not allowed, so it is removed from the cache. The result is tagsToAdd
			// [b] and cache [a,b].
			if (melrerelTags != null) {
				for (int i = 0; i < tagsObject.length; i++) {
					if (appTags.contains(tagsObject[i])) {
						if (melrerelTags.contains(tagsObject[i])) {
						} else {
							tagsToAdd.add((String) tagsObject[i]);
							melrerelTags.add((String) tagsObject[i]);
						}

					} else {
						// Requested tags outside the app's set are only taken out of the in-memory
						// cache list; no request is sent for them.
						if (melrerelTags.contains(tagsObject[i])) {
							melrerelTags.remove(tagsObject[i]);
						}
					}

				}
			} else {
				Utils.logDebug("No oldTags Value");
				melrerelTags = new ArrayList<String>();

				for (int i = 0; i < tagsObject.length; i++) {
					if (appTags.contains(tagsObject[i])) {
						tagsToAdd.add((String) tagsObject[i]);
						melrerelTags.add((String) tagsObject[i]);
					}
				}
			}

			// When nothing is new, success stays true and the server is not contacted, so a call
			// with only cached or disallowed tags returns true.
			if (tagsToAdd.size() != 0) {
				if (isSdkReady()) {
					JSONObject response = client.manageTags("set", tagsToAdd);
					// Success is taken from client.hasResponse(response). The cache is saved only
					// when the server reports success.
					boolean status = client.hasResponse(response);
					if (status) {
						Utils.logDebug("MelrerelSDK : Added Tags Successfully To Server, will add to local cache");
						// The whole merged list is stored, not just tagsToAdd, so the cache holds
						// every tag known on the device.
						success = MelrerelManager.setConfiguration("tags", melrerelTags);

						if (success) {
							Utils.logDebug("MelrerelSDK : Added Tags Successfully To Local SDK Cache");
						} else {
							Utils.logWarning("MelrerelSDK : Didnt Add Tags Successfully To Local SDK Cache");
						}
					} else {
						Utils.logError("Melrerel : Failed to add Device Tags on Server. .");
						Utils.logError("Melrerel : Reasons can be either bad network or adding illegal tags (existing or outside app scope)");
						Utils.logError("Melrerel : If problem continues contact Melrerel Support (support@vendor.example) & Add LogCAT data to email.");
						success = false;
					}
				} else {
					Utils.logError("MelrerelSDK : Failed to Add Device Tags. SDK is not ready");
					Utils.logError("MelrerelSDK : Was the registration completed succesfully?");
					success = false;
				}
			} else {
				Utils.logError("MelrerelSDK : Failed to Add Device Tags. No Tags to Add");
			}
		} catch (Exception e) {
			Utils.logError("MelrerelSDK : Failed to Add Device Tags. Exception Stack will be printed below");
			Utils.logError("Melrerel : If problem continues contact Melrerel Support (support@vendor.example) & Add LogCAT data to email.");
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * Reads payload.app_tags from the server response, converts it to a list and stores it under
	 * "app_tags", which addTags reads on later calls. It returns null when not registered, when
	 * the response is null, when the payload cannot be read, or on any other exception.
	 */
	public ArrayList<String> getTagList2() {
		Utils.logInfo("getTagList() Called");
		ArrayList<String> list = null;
		try {
			if (isSdkReady()) {
				JSONObject response = client.getTags("app_tags");

				if (response == null) {
					Utils.logError("MelrerelSDK : Failed to get Application Tags on Server,failed to read payload. Check connectivity/networking.");
					Utils.logError("MelrerelSDK : If problem continues contact Melrerel Support (support@vendor.example) & Add LogCAT data to email.");
					return null;
				}
				JSONArray tagArray;

				try {
					tagArray = response.getJSONObject("payload").getJSONArray("app_tags");
					list = client.jsonArrayToList(tagArray);
					// The result of setConfiguration is ignored; the list is returned even if it
					// could not be cached.
					MelrerelManager.setConfiguration("app_tags", list);
				} catch (JSONException e) {
					Utils.logError("MelrerelSDK : No Application Tags from Server,failed to read payload. Check that you have set App Tags on Melrerel Dashboard.");
					Utils.logError("MelrerelSDK : If problem continues contact Melrerel Support (support@vendor.example) & Add LogCAT data to email.");
					e.printStackTrace();
				}
			} else {
				Utils.logError("MelrerelSDK : Failed to to get Application Tags. SDK is not ready");
				Utils.logError("MelrerelSDK : Was the registration completed succesfully?");
				list = null;
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static boolean isSdkReady() {
		return Melrerel.isRegistered();
	}

}
