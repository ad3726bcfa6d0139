/*
 * Builds the JSON requests a device sends to the Melrerel server and reads the replies into stored
 * configuration, message maps and success flags. Every request has the same shape: the Android ID
 * under "key" and one or more named operations under "actions". Each request goes out through the
 * inherited sendRequest, and isResponseSuccessful then decides the outcome from the reply's
 * metadata. Results are written through MelrerelManager.setConfiguration, and other methods here
 * read those stored values back later. Registration, for example, saves the device values that
 * buildChangedParams later compares against, so an activation report sends only the fields that
 * changed since they were saved. Most methods catch their own exceptions and report failure as
 * false or null instead of throwing, though a few declare JSONException.
 */
package com.melrerel.connection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.melrerel.Melrerel;
import com.melrerel.MelrerelManager;
import com.melrerel.inbox.Message;
import com.melrerel.push.notificationqueue.NotificationPriorityQueue;
import com.melrerel.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.iid.InstanceID;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class MelrerelClient extends JSONServerClient {

	public MelrerelClient() {
		// Each construction hands this instance to Melrerel.setClient.
		Melrerel.setClient(this);
	}

	/**
	 * This only checks for null, unlike isResponseSuccessful, which also requires metadata.error
	 * to be false.
	 */
	public boolean hasResponse(JSONObject response) {
		return response != null;
	}

	/**
	 * Turns a JSON array into strings one position at a time. An entry that getString rejects
	 * becomes an empty string, so the list length and index positions always match the array. A
	 * null array gives an empty list.
	 */
	public ArrayList<String> jsonArrayToList(JSONArray jsonArray) {
		ArrayList<String> resultList = new ArrayList<String>();
		if (null != jsonArray) {
			for (int idx = 0; idx < jsonArray.length(); idx++) {
				try {
					resultList.add(jsonArray.getString(idx));
				} catch (JSONException e) {
					resultList.add("");
				}
			}
		}
		return resultList;
	}
	
	/**
	 * Asks the server for two sections, "app_conf" and "default_values", in one request. Every
	 * value read from them is stored as configuration, and the raw app_conf object is returned.
	 * The method returns null on a failed reply, a missing section or a missing required field.
	 */
	public JSONObject getApplicationConfiguration() throws JSONException {

		Utils.logDebug("getApplicationConfiguration_V3 -> Called");
		Utils.logDebug("getApplicationConfiguration_V3 -> Creating AppConfig and Splash Definitions");

		JSONObject actions = new JSONObject();
		actions.put("app_conf", "");
		actions.put("default_values", "");
		JSONObject appConfigurationRequest = new JSONObject();
		appConfigurationRequest.put("key", MelrerelManager.getAndroidId());
		appConfigurationRequest.put("actions", actions);

		Utils.logDebug("getApplicationConfiguration_V3 -> Request : " + appConfigurationRequest.toString());

		JSONObject result = sendRequest(appConfigurationRequest);

		// A null result is only logged here; isResponseSuccessful then returns false for null, so
		// control goes to the else branch and the method returns null.
		if (result == null) {
			Utils.logError("response from Melrerel is Null, No AppConfig will be parsed from Melrerel Server");
		}

		/** AppConfig Section **/
		if (isResponseSuccessful(result)) {
			try {
				JSONObject payloadObject = null;
				// getJSONObject throws JSONException when the key is missing, so a reply without a
				// payload or section ends in the catch below and returns null.
				payloadObject = result.getJSONObject("payload");

				if (null != payloadObject) {
					Utils.logDebug("getApplicationConfiguration_V3 -> Server Rsponse Payload : " + payloadObject.toString());
					JSONObject appConfJSON = null;
					appConfJSON = payloadObject.getJSONObject("app_conf");
					JSONObject defaultValuesJSON = null;
					defaultValuesJSON = payloadObject.getJSONObject("default_values");
					
					Utils.logDebug("getApplicationConfiguration_V3 -> Server AppConfig : " + appConfJSON.toString());
					
					// api_link, sleep, timeout and customInbox are read with getString, so any
					// missing one throws. All of these reads happen before the first
					// setConfiguration call, which means a reply missing a required field leaves
					// the stored configuration untouched.
					String apiLink = appConfJSON.getString("api_link");
					Long id = appConfJSON.optLong("id");
					String mailboxTitle = appConfJSON.optString("mailboxTitle");
					String rtl = appConfJSON.optString("RTL");
					String moreApps = appConfJSON.optString("moreApps");
					// Flags arrive as strings. feedback and moreApps count as true when they start
					// with "1", so "1" and "10" both give true and "0" gives false.
					String feedback = appConfJSON.optString("feedback").startsWith("1") ? "true" : "false";
					String moreAppsFlag = moreApps.startsWith("1") ? "true" : "false";
					String inbox = appConfJSON.optString("inbox");
					String powered = appConfJSON.optString("powered");
					String googlePid = appConfJSON.optString("google_pid");
					// This only logs a warning; the value is stored as received either way.
					if (!TextUtils.isDigitsOnly(googlePid)) {
						Utils.logWarning("Google Project Number is probably wrong, contains non-digit chars.");
						Utils.logWarning("This might cause GCM rejecting the token request.");
						Utils.logWarning("Check Melrerel Dashboard App Settings and Verify against your Google Account.");
					}
					String sleep = appConfJSON.getString("sleep");
					String timeout = appConfJSON.getString("timeout");
					String customInbox = appConfJSON.getString("customInbox");

					MelrerelManager.setConfiguration("id", id);
					MelrerelManager.setConfiguration("mailboxTitle", mailboxTitle);
					// RTL is true only for a value of exactly "1".
					MelrerelManager.setConfiguration("RTL", Boolean.valueOf(rtl.equalsIgnoreCase("1") ? true : false));
					MelrerelManager.setConfiguration("moreApps", Boolean.valueOf(Boolean.parseBoolean(moreAppsFlag)));
					MelrerelManager.setConfiguration("feedback", Boolean.valueOf(feedback));
					// inbox goes through Boolean.parseBoolean, so only the text "true", in any
					// case, gives true; "1" gives false.
					MelrerelManager.setConfiguration("inbox", Boolean.valueOf(Boolean.parseBoolean(inbox)));
					MelrerelManager.setConfiguration("powered", powered);
					MelrerelManager.setConfiguration("google_pid", googlePid);
					MelrerelManager.setConfiguration("sleep", sleep);
					MelrerelManager.setConfiguration("timeout", timeout);
					MelrerelManager.setConfiguration("customInbox", customInbox);

					MelrerelManager.setConfiguration("deleted", "false");
					MelrerelManager.setConfiguration("api_link", apiLink);
					
					// The whole default_values object is kept as one JSON string for later
					// reading.
					MelrerelManager.setConfiguration("default_values", defaultValuesJSON.toString());
					
					//Set numberOfNotificationsToDisplay
					try
					{
						// getLong fails when display_last is missing or not numeric; the catch
						// then stores -1 instead, so the key is always set after a successful
						// payload.
						Long numOfNotificationsToDisplay = appConfJSON.getLong("display_last");
						Utils.logDebug("numOfNotificationsToDisplay = " + numOfNotificationsToDisplay);
						MelrerelManager.setConfiguration("display_last", numOfNotificationsToDisplay);
					}
					catch(Exception e)
					{
						Utils.logError("numOfNotificationsToDisplay Error, Goes to -1 = " + e.getMessage());
						MelrerelManager.setConfiguration("display_last", -1L);
					}
					
					Utils.logDebug("getApplicationConfiguration_V3 serverConfiguration in Payload (getAppId_V3) : " + MelrerelManager.getRegistrationId());

					// Set AppConfig Timestamp
					MelrerelManager.setConfiguration("configuration_values_timestamp", new Date().getTime());
					
					return appConfJSON;
				}
			} catch (JSONException e) {
				Utils.logDebug("getApplicationConfiguration_V3 error: failed to retrieve payload");
				Utils.logException(e);
			}
		} else {
			Utils.logDebug("getApplicationConfiguration_V3 error: bad result");
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<String> getAttributes(ArrayList<String> attributes) {
		
		Object values = fetchAttributes(attributes);
		return ((values != null && values instanceof ArrayList) ? (ArrayList<String>) values : null);
	}

	/**
	 * With a null list, manageTags builds a read request instead of an update.
	 */
	public JSONObject getTags(String action) {		
		return manageTags(action, null);
	}

	/**
	 * Builds one of three action shapes. With no list and action "app_tags" it sends
	 * {"app_tags":""}. With no list and any other action it sends {action:["tags"]}. With a list
	 * it sends {"tags":{action:[...list]}}. Returns the full reply, or null when building fails or
	 * the reply is not successful.
	 */
	public JSONObject manageTags(String action, ArrayList<String> tag_list) {

		JSONObject actions = new JSONObject();
		
		JSONObject tag_request = new JSONObject();
		try {
			tag_request.put("key", MelrerelManager.getAndroidId());
			if (tag_list == null) {
				Utils.logDebug("Tags API: IF");
				// The action match is case-insensitive, so "APP_TAGS" also takes this branch.
				if (action.equalsIgnoreCase("app_tags")) {
					actions.put(action, "");
					tag_request.put("actions", actions);
				} else {
					Utils.logDebug("Tags API: NOT APP_TAGS");
					JSONArray array = new JSONArray();
					array.put("tags");
					actions.put(action, array);
					tag_request.put("actions", actions);
				}

			} else {
				Utils.logDebug("Tags API: Else");
				JSONArray array = new JSONArray(tag_list);
				JSONObject actionsBox = new JSONObject();
				actionsBox.put(action, array);
				actions.put("tags", actionsBox);
				tag_request.put("actions", actions);
			}
		} catch (JSONException e) {
			Utils.logDebug("Tags API: problem with creating request");
			Utils.logException(e);
			return null;
		}

		Utils.logDebug("Tags API: creating request = " + tag_request.toString());


		JSONObject result = sendRequest(tag_request);

		// A reply that arrives but has metadata.error true is also turned into null, so callers
		// cannot tell it apart from no reply.
		if (! isResponseSuccessful(result)) {
			Utils.logDebug("Tags API: error: result is null");
			result = null;
		}

		return result;
	}
	
	@SuppressLint("UseSparseArrays")
	//Messages V3
	public HashMap<Long, Message> getDeviceMessages(String lastId) throws JSONException {
				
		JSONObject getMsgsReq = new JSONObject();
		JSONObject actions = new JSONObject();
		JSONObject messages = new JSONObject();
		
		messages.put("last_id", lastId);
		getMsgsReq.put("key", MelrerelManager.getAndroidId());
		
		actions.put("messages", messages);
		getMsgsReq.put("actions", actions);
		
		Utils.logDebug("getDeviceMessages_V3 Params: " + getMsgsReq.toString());
		
		JSONObject result = sendRequest(getMsgsReq);
		
		Utils.logDebug(result+"");
		
		HashMap<Long, Message> messageMap = null;

		if (isResponseSuccessful(result)) {
			
			Utils.logDebug("getDeviceMessages_V3 msg: result is not null");
			
			try {
				messageMap = new HashMap<Long, Message>();
				
				// messageMap is already an empty map here, so a successful reply without "payload"
				// returns an empty map, not null.
				if (result.has("payload")) {
					JSONObject payload = (JSONObject) result.get("payload");
					// The server may send either an array of compact messages or a single full
					// message object; each shape has its own parser.
					Object messagesObj = payload.get("messages");

					if (messagesObj instanceof JSONArray) {
						JSONArray messagesArray = (JSONArray) messagesObj;
						Utils.logDebug("getDeviceMessages_V3 messages array");
						
						//isEmpty
						if (messagesArray.length() == 0) {
							Utils.logDebug("getDeviceMessages_V3 Empty messages array");
							messageMap = null;
						}
						else {
							// Only the last array element is checked against lastId. If its id
							// equals lastId, the batch is treated as already seen and the map
							// stays empty.
							Message msg = Message.fromCompactJson((JSONObject) messagesArray.get(messagesArray.length() - 1));
									
							boolean isLongValid = false;
							
							// A lastId that does not parse as a long, such as a non-numeric
							// string, skips the comparison, so every message in the array is taken
							// as new.
							try {
								Long.parseLong(lastId);
								isLongValid = true;
							} catch (Exception e) {
								isLongValid = false;
							}
							
							if (isLongValid && msg.getId() == Long.parseLong(lastId)) {
								Utils.logDebug("getDeviceMessages_V3 Nothing new in messages array");
							}
							else if (!isLongValid || (isLongValid && msg.getId() != Long.parseLong(lastId))){
								Utils.logDebug("getDeviceMessages_V3 new messages in messages array");
								for (int i = 0; i < messagesArray.length(); i++) {

									Message message = Message.fromCompactJson((JSONObject) messagesArray.get(i));
									if (message != null) {
										Utils.logDebug("getDeviceMessages_V3 putting into messages array");
										// Entries are keyed by id, so two messages with the same
										// id keep only the later one in array order.
										messageMap.put(message.getId(), message);
									} else {
										Utils.logDebug("getDeviceMessages_V3 nothing to put into messages array");
									}
								}
							}
						}

					} else if (messagesObj instanceof JSONObject) {
						Utils.logDebug("getDeviceMessages_V3 message Obj");
						try {

							Message message = Message.fromServerJson((JSONObject) messagesObj);
							if (message != null) {
								messageMap.put(message.getId(), message);
							}

						} catch (Exception e) {
							Utils.logError("getDeviceMessages_V3 JSONObject EXCEPTION :" + e.getMessage());
						}
					} else {
						Utils.logError("getDeviceMessages_V3 error: result is not valid messages");
					}
				}
			} catch (JSONException e) {
				Utils.logError("getDeviceMessages_V3 error: General JSONException : " + e.getMessage());
				Utils.logException(e);
			}

		}
		else {
			Utils.logDebug("getDeviceMessages_V3 error: result is null");
		}
		return messageMap;
	}
	

	/**
	 * Sends a "get" action listing attribute names. The reply's payload.get is one comma-separated
	 * string, which is split into a list; for example "a,b,c" becomes ["a","b","c"]. Returns that
	 * list, or null when the input is null or empty, the reply fails, or JSON handling throws.
	 */
	public Object fetchAttributes(ArrayList<String> attrib_list) {

		if (attrib_list == null || attrib_list.size() == 0) {

			Utils.logInfo("Attributes_V3 API: problem with creating request - attribute cannot be null or empty");

		} else {
			try {

				JSONObject actions = new JSONObject();
				JSONObject getAttributes = new JSONObject();

				getAttributes.put("key", MelrerelManager.getAndroidId());

				JSONArray array = new JSONArray(attrib_list);
				actions.put("get", array);
				getAttributes.put("actions", actions);

				JSONObject result = sendRequest(getAttributes);

				if (null != result) {
					Utils.logDebug("Attributes_V3 API: response : " + result.toString());
					if (isResponseSuccessful(result)) {
						JSONObject payloadObject = null;
						payloadObject = result.getJSONObject("payload");
						String values = payloadObject.getString("get");
						// String.split drops trailing empty pieces, so "a,,b," gives ["a","","b"].
						// A value that contains a comma itself is split as well.
						String[] valuesArray = values.split(",");
						
						ArrayList<String> values_list = new ArrayList<String>();
						
						for (int i = 0; i < valuesArray.length; i++) {
							
							values_list.add(valuesArray[i]);
						}
						
						Utils.logDebug("Attributes_V3 API: error: result is not null");
						
						return values_list;
					} else {
						Utils.logDebug("Attributes_V3 API: error: result is null");
					}
				}

			} catch (JSONException e) {
				Utils.logDebug("Attributes_V3 API: problem with creating request");
				Utils.logException(e);
				return null;
			}
		}

		return null;
	}

	//SET Attributes Map
	public boolean setAttributesJson(JSONObject valuesJSON) {

		boolean success = false;
		
		try {
			JSONObject actions = new JSONObject();
			JSONObject setAttributes = new JSONObject();

			setAttributes.put("key", MelrerelManager.getAndroidId());
			actions.put("set", valuesJSON);
			setAttributes.put("actions", actions);

			Utils.logDebug("setAttributesJSON SET API: action : " + setAttributes.toString());

			JSONObject result = sendRequest(setAttributes);
			
			if (null != result) {
				Utils.logDebug("setAttributesJSON SET API: response : " + result.toString());
			}

			if (isResponseSuccessful(result)) {
				Utils.logDebug("Attributes_V3 SET API: error: result is not null");
				success = true;
			} else {
				Utils.logDebug("Attributes_V3 SET API: error: result is null");
				success = false;
			}
		} catch (JSONException e) {
			Utils.logDebug("Attributes_V3 SET API: problem with creating request");
			Utils.logException(e);
			success = false;
		}
		return success;
	}
	
	//SET Attributes Map
	public boolean setAttributes(HashMap<String,Object> valuesJSON) {

		boolean success = false;
		
		JSONObject valueS = new JSONObject(valuesJSON);
		
		try {
			JSONObject actions = new JSONObject();
			JSONObject setAttributes = new JSONObject();

			setAttributes.put("key", MelrerelManager.getAndroidId());
			actions.put("set", valueS);
			setAttributes.put("actions", actions);

			Utils.logDebug("Attributes_V3 SET API: action : " + setAttributes.toString());

			JSONObject result = sendRequest(setAttributes);
			
			if (null != result) {
				Utils.logDebug("Attributes_V3 SET API: response : " + result.toString());
			}

			if (isResponseSuccessful(result)) {
				Utils.logDebug("Attributes_V3 SET API: error: result is not null");
				success = true;
			} else {
				Utils.logDebug("Attributes_V3 SET API: error: result is null");
				success = false;
			}
		} catch (JSONException e) {
			Utils.logDebug("Attributes_V3 SET API: problem with creating request");
			Utils.logException(e);
			success = false;
		}
		return success;
	}

	//=========================================================================================================================
	//Melrerel Reports
	
	public boolean reportApplicationToBackground(long _inappTime) {
		
		boolean isSuccess = false;
		
		try {
			JSONObject activationReport = new JSONObject();
			JSONObject actions = new JSONObject();
			
			JSONObject activation = new JSONObject();
			activation.put("timeSpent", _inappTime);
			
			actions.put("activation", activation);
			
			activationReport.put("key", MelrerelManager.getAndroidId());
			activationReport.put("actions", actions);
		
			Utils.logDebug("reportApplicationToBG_V3 Params: " + activationReport.toString());
			
			JSONObject result = sendRequest(activationReport);
			
			Utils.logDebug(result+"");
			
			isSuccess = isResponseSuccessful(result);
			
		} catch (JSONException e) {
			Utils.logDebug("reportApplicationToBG_V3 API: problem with creating request");
			Utils.logException(e);
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	/**
	 * Sends an activation with timeSpent as the string "1", along with a "set" of the registration
	 * fields that changed. When buildChangedParams returns null, because the device is not
	 * registered or reading failed, org.json's put with a null value leaves "set" out of the
	 * request.
	 */
	public boolean reportApplicationActive(long _inappTime) {
		boolean isSuccess = false;
		
		try {
			JSONObject activationReport = new JSONObject();
			JSONObject actions = new JSONObject();
			
			JSONObject activation = new JSONObject();
			activation.put("timeSpent", "1");
			actions.put("activation", activation);
			actions.put("set", buildChangedParams());
			activationReport.put("key", MelrerelManager.getAndroidId());
			activationReport.put("actions", actions);
		
			Utils.logDebug("reportApplicationActive_V3 Params: " + activationReport.toString());
			
			JSONObject result = sendRequest(activationReport);
			
			Utils.logDebug(result+"");
			
			isSuccess = isResponseSuccessful(result);
			
		} catch (JSONException e) {
			Utils.logDebug("reportApplicationActive_V3 API: problem with creating request");
			Utils.logException(e);
			isSuccess = false;
		}
		
		return isSuccess;
	}

	/**
	 * Reports that an inbox message was opened. JSON errors are thrown to the caller rather than
	 * caught.
	 */
	public boolean reportMessageOpen(long _id)throws JSONException {
		
		JSONObject richOpenReport = new JSONObject();
		JSONObject actions = new JSONObject();
		JSONObject richOpen = new JSONObject();
		
		richOpen.put("id", _id);	
		
		actions.put("rich_open", richOpen);
		
		richOpenReport.put("actions", actions);
		richOpenReport.put("key", MelrerelManager.getAndroidId());
		
		Utils.logDebug("reportDeviceMessageActionOpen_V3 Params: " + richOpenReport.toString());
		
		return isResponseSuccessful(sendRequest(richOpenReport));	
	}

	/**
	 * Reports that a push notification was opened, then removes it from the notification queue
	 * whether or not the report succeeded.
	 */
	public boolean reportPushOpen(long _id) throws JSONException {
		
		JSONObject pushOpenReport = new JSONObject();
		JSONObject actions = new JSONObject();
		JSONObject pushOpen = new JSONObject();
		
		pushOpen.put("id", _id);	
		
		actions.put("push_open", pushOpen);
		
		pushOpenReport.put("actions", actions);
		pushOpenReport.put("key", MelrerelManager.getAndroidId());
		
		Utils.logDebug("reportDevicePushOpen_V3 Params: " + pushOpenReport.toString());
		
		JSONObject result = sendRequest(pushOpenReport);
		
		boolean isSuccess = isResponseSuccessful(result);
		
		// The cast keeps only the low 32 bits of the id, so the queue is looked up by that int
		// value.
		NotificationPriorityQueue.getInstance().removeNotification(null, (int)_id);
		
		return isSuccess;
	}

	//=========================================================================================================================
	//Melrerel Registration & Service call
	
	private JSONObject buildRegistrationParams(String pushToken) {
		// Collects the device description used in the "register" action. The display size and
		// density come from the default display, the locale and time zone from the JVM defaults.
		// This method needs a non-null app context.
		DisplayMetrics dpDisplayMetris = new DisplayMetrics();
		WindowManager winManager = (WindowManager) MelrerelManager.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		TimeZone tZone = TimeZone.getDefault();// Cannot Be Null
		Locale locale = Locale.getDefault();// Cannot Be Null
		
		JSONObject t_registrationParams = new JSONObject();
		
		winManager.getDefaultDisplay().getMetrics(dpDisplayMetris);
		
		try {
			t_registrationParams.put("appID", MelrerelManager.getRegistrationId());
			t_registrationParams.put("realUDID", MelrerelManager.getAndroidId());//UDID
			t_registrationParams.put("pushToken", pushToken);//Push Token ID
			t_registrationParams.put("appVersion", MelrerelManager.getVersionName());
			t_registrationParams.put("clientVersion", MelrerelManager.getSdkVersion());
			t_registrationParams.put("hardwareType", Build.MODEL);//get Build Device Data
			t_registrationParams.put("osName", Build.VERSION.RELEASE); //get Build OS Data
			t_registrationParams.put("osNumber", Build.VERSION.SDK_INT);//get Build OS SDK_INT api
			t_registrationParams.put("locale", locale.toString());//get Java Locale
			t_registrationParams.put("timeZone", tZone.getID());//get Java Time Zone
			t_registrationParams.put("resolution", dpDisplayMetris.widthPixels + "x" + dpDisplayMetris.heightPixels);//get Screen Size Dimensions via Display manager
			t_registrationParams.put("density", dpDisplayMetris.densityDpi); //get DPI
			t_registrationParams.put("platform", "Android");
			
			// Any configured custom values are sent under "customFields"; when there are none,
			// that key is left out.
			Map<String, Object> customFieldsForRegistration = MelrerelManager.getConfigValues();
			
			if (customFieldsForRegistration != null) {
				
				JSONObject customFields = new JSONObject(customFieldsForRegistration);
				Utils.logDebug("customFieldsForRegistration : " + customFields.toString());
				t_registrationParams.put("customFields", customFields);
				
			} else {
				Utils.logDebug("customFieldsForRegistration : Empty");
			}
			Utils.logDebug("prepareRegisterDevice Params : " + t_registrationParams.toString());
			
		} catch (JSONException e) {
			Utils.logDebug("prepareRegisterDevice JSONException - problem with parameters");
			Utils.logException(e);
		}
		
		return t_registrationParams;
	}
	
	/**
	 * Sends a "time" request and a "register" request together. On success it stores the
	 * registered values, which buildChangedParams later compares against, and records how far the
	 * server clock is from the device clock.
	 */
	public boolean registerDevice(String pushToken) {

		DisplayMetrics dpDisplayMetris = new DisplayMetrics();
		
		TimeZone tZone = TimeZone.getDefault();// Cannot Be Null
		Locale locale = Locale.getDefault();// Cannot Be Null
		
		// When there is no app context, the system resources' metrics are used instead, so
		// resolution and density still get values.
		if (MelrerelManager.getAppContext() != null) {
			WindowManager winManager = (WindowManager) MelrerelManager.getAppContext().getSystemService(Context.WINDOW_SERVICE);
			winManager.getDefaultDisplay().getMetrics(dpDisplayMetris);
		} else
			dpDisplayMetris = Resources.getSystem().getDisplayMetrics(); //IN CASE something goes wrong

		JSONObject mainParams = null;
		JSONObject actions = null;
		boolean isSuccess = false;

		try {


			actions = new JSONObject();
			mainParams = new JSONObject(); 
			mainParams.put("key", MelrerelManager.getAndroidId());//UDID

			actions.put("time", "");//ADD "TIME" TAG INTO REQUEST
			actions.put("register", buildRegistrationParams(pushToken));//ADD "REGISTER" TAG INTO REQUEST

			mainParams.put("actions", actions);

			Utils.logDebug("registerDevice_V3 Params: " + mainParams.toString());

			JSONObject result = null;
		
			//Send Request
			result = sendRequest(mainParams);
			
			isSuccess = isResponseSuccessful(result);

			if (isSuccess) {
				
				if (null != result) {
					Utils.logDebug("registerDevice_V3 response : " + result.toString());
				}

				// Save Registration Data to SharedPrefs
				MelrerelManager.setConfiguration("registration_values_key", MelrerelManager.getAndroidId());
				MelrerelManager.setConfiguration("pushToken", pushToken);
				MelrerelManager.setConfiguration("registration_values_apv", MelrerelManager.getVersionName());
				MelrerelManager.setConfiguration("registration_values_apcv", MelrerelManager.getSdkVersion());
				MelrerelManager.setConfiguration("registration_values_ht", Build.MODEL);
				MelrerelManager.setConfiguration("registration_values_onm", Build.VERSION.RELEASE);
				MelrerelManager.setConfiguration("registration_values_onu", Build.VERSION.SDK_INT);
				MelrerelManager.setConfiguration("registration_values_cl", locale.toString());
				MelrerelManager.setConfiguration("registration_values_tzn", tZone.getID());//GET THE NAME OF TIME ZONE
				// Each custom registration value is also stored under its own key.
				for (String key : MelrerelManager.getConfigValues().keySet()) {
					MelrerelManager.setConfiguration(key, MelrerelManager.getConfigValues().get(key));
				}
				
				if (dpDisplayMetris != null) {
					MelrerelManager.setConfiguration("registration_values_resolution", dpDisplayMetris.widthPixels + "x" + dpDisplayMetris.heightPixels);
					MelrerelManager.setConfiguration("registration_values_density", dpDisplayMetris.densityDpi);
				} else {
					Utils.logWarning("Cannot get Display DPI and Metrics for this Device, Setting Medium Default with 800x480");
					MelrerelManager.setConfiguration("registration_values_resolution", "480x800");
					MelrerelManager.setConfiguration("registration_values_density", 160);
				}
				
				// Resetting the latest message id to an empty string makes it non-numeric, which
				// getDeviceMessages treats as nothing yet seen.
				MelrerelManager.setConfiguration("latestMessageID", "");
				//ADD OUR TIME STAMP AS CONFIGURATION VALUE
				MelrerelManager.setConfiguration("registration_values_timestamp", new Date().getTime());

				String serverRegistrationTime = null;
				try{
					// A missing time or payload is only logged; registration still counts as
					// successful.
					JSONObject payloadObject = result.getJSONObject("payload");
					serverRegistrationTime = payloadObject.getString("time");
				} catch (Exception e) {
					if(e.getMessage()!=null)
						Utils.logError("Registration Time Error: Exception:" + e.getMessage());
					else
						Utils.logError("Registration Time Error: Exception:" + e.toString());
				}
				if(serverRegistrationTime!=null){
					// No time zone is set on the format, so the server time is parsed in the
					// device's default zone.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					Date oServerRegistrationTime,oDeviceTime;
					try {
						oServerRegistrationTime = sdf.parse(serverRegistrationTime);
						oDeviceTime = new Date();
						// The stored value is server time minus device time in milliseconds. For
						// example, a server 2,000 ms ahead of the device gives 2000, and one
						// behind gives a negative value.
						MelrerelManager.setConfiguration("SERVER_DEVICE_TIME_DIFF",oServerRegistrationTime.getTime() - oDeviceTime.getTime());
					} catch (ParseException pe) {
						Utils.logDebug("registerDevice_V3 is not a valid time");
					}
				}
				
				
				//Set Defaults For Geo....
				MelrerelManager.setConfiguration("geoVersion", 0);
			} else {
				Utils.logDebug("Registration Failed - Payload - Missing");
				isSuccess = false;
			}
		} catch (Exception e) {
			if(e.getMessage()!=null)
				Utils.logError("Registration Failed - Exception Message :" + e.getMessage());
			else
				Utils.logError("Registration Failed - Exception toString :"+e.toString());

			Utils.logException(e);
			isSuccess = false;
		}

		return isSuccess;
	}
	
	//=========================================================================================================================
	//Special Default Fetch
	
	private boolean isResponseSuccessful(JSONObject response) {
		
		boolean isSuccessful = false;
		
		if (response != null) {

			try {
				
				JSONObject metaData = null;
				metaData = response.getJSONObject("metadata");
				boolean isError = metaData.getBoolean("error");
				
				if (isError == false)
					isSuccessful = true;
			} catch (Exception e) {
				Utils.logError("Melrerel SDK response Error is : " + e.toString());
				Utils.logException(e);
			}	
		}
		
		return isSuccessful;
	}
	
	/**
	 * Compares the current locale, SDK version, app version and time zone with the values saved at
	 * registration. Only the ones that differ are returned, and each new value is written back.
	 * For example, a saved locale of en_US and a current one of fr_FR give {"locale":"fr_FR"}.
	 * Returns null when the device is not registered or an exception occurs.
	 */
	private JSONObject buildChangedParams() { //return difference

		String currentCV = "";
		
		String theSavedCurrentCV = "";
		String currentAV = "";
		String theSavedCurrentAV = "";
		
		JSONObject changedParams = new JSONObject();
		
		try {
			
			TimeZone tZone = TimeZone.getDefault();// Cannot Be Null
			Locale locale = Locale.getDefault();// Cannot Be Null
			
			currentCV = MelrerelManager.getSdkVersion();

			currentAV = MelrerelManager.getVersionName();
			SharedPreferences melrerelPrefs = MelrerelManager.getPreferences();

			// A device that is not registered has no saved values to compare, so it falls through
			// to return null.
			if (Melrerel.isRegistered()) {
				String savedLocale = melrerelPrefs.getString("registration_values_cl", "");
				String currentServerLocale = locale.toString();
				String savedTimeZoneName = melrerelPrefs.getString("registration_values_tzn", "");
				String currentServerTimeZoneName = tZone.getID();
				melrerelPrefs.getInt("registration_values_tzs", 0);
				
				theSavedCurrentCV = melrerelPrefs.getString("registration_values_apcv", "");
				theSavedCurrentAV = melrerelPrefs.getString("registration_values_apv", "");
				
				SharedPreferences.Editor editor = melrerelPrefs.edit();
				
				if (!savedLocale.equals(currentServerLocale)) {
					changedParams.put("locale", locale.toString());
					editor.putString("registration_values_cl", currentServerLocale);
				}
				
				if (!currentCV.equals(theSavedCurrentCV)){
					changedParams.put("clientVersion", currentCV);
					editor.putString("registration_values_apcv", currentCV);
				}
				
				if (!currentAV.equals(theSavedCurrentAV)){
					changedParams.put("appVersion", currentAV);
					editor.putString("registration_values_apv", currentAV);
				}
				
				if (!savedTimeZoneName.equals(currentServerTimeZoneName)) {
					changedParams.put("timeZone", tZone.getID());
					editor.putString("registration_values_tzn", currentServerTimeZoneName);
				}
				
				// commit writes the new values at once. Because of this, the next call sees them
				// as saved, and a change is reported only once.
				editor.commit();
				
				Utils.logDebug("changed params: " + changedParams);
				return changedParams;
			}
		} catch (Exception e) {
			Log.e("MelrerelSDK", "Cannot create setParams, Error Message : " + e.getMessage());
		}

		return null;
	}
	
	//========================================================================================================================	
	public boolean reportTimeInApp() {
		
		boolean isSuccess = false;

		long inappTime = 0;
		
		try {
			JSONObject activationParams = new JSONObject();
			// Activation API
			
			MelrerelManager.loadInAppTimes();
			
			MelrerelManager.markInAppStart();
			
			// This is start minus stop, read after markInAppStart has run.
			inappTime = (MelrerelManager.startTime - MelrerelManager.stopTime);
			
			Utils.logDebug("Calculated time in app from : mOldTimeInAppT1 = " + MelrerelManager.stopTime + ", mOldTimeInAppT0 = " + MelrerelManager.startTime +", timeInApp = "
							+ inappTime);
			
			// Only a non-positive difference with both times set is used. For example, start 5000
			// and stop 65000 give -60000, which becomes 60000 ms and then 60 seconds. Any other
			// case sets the time to 0.
			if (MelrerelManager.stopTime != 0 && MelrerelManager.startTime != 0 && inappTime <= 0) {
				inappTime = Math.abs(inappTime); //CONVERT TO ABSOLUTE
				// Integer division drops partial seconds, so a gap under 1000 ms gives 0 and is
				// not reported.
				inappTime = (inappTime/1000);
			} //MAKE SURE VALUES ARE STILL VALID
			else
				inappTime = 0;
			
			if(inappTime > 0) {

				activationParams.put("timeSpent", inappTime);
				
				Utils.logDebug("reportApplicationToBG_SQS Params: " + activationParams.toString());

				isSuccess = reportApplicationToBackground(inappTime);
			}
		} catch (Exception e) {
			Utils.logDebug("reportApplicationActive_SQS API: problem with creating request");
			Utils.logException(e);
			// After an exception the report is still sent, with whatever inappTime held when the
			// failure happened, including 0.
			isSuccess = reportApplicationToBackground(inappTime);
		}
		
		return isSuccess;

	}
	
	/**
	 * Builds a single-field update and sends it through setAttributesJson. money_spent is parsed
	 * as a float, so "12.5" becomes 12.5, and num_of_purchases is parsed as an int. A value that
	 * does not parse throws, the catch below handles it, and the method returns false with nothing
	 * sent.
	 */
	public boolean updateDeviceFields(String action, String value, String fieldName) {
		
		JSONObject tempValues = new JSONObject();
		boolean isSuccess = false;
		
		try {
			
			JSONObject updateValues = new JSONObject();

			if(fieldName.equalsIgnoreCase("money_spent")) {
				tempValues.put(fieldName, Float.parseFloat(value));
			}
			else if(fieldName.equalsIgnoreCase("num_of_purchases")) {
				tempValues.put(fieldName, Integer.parseInt(value));
			}
			else {
				tempValues.put(fieldName, value);
			}
			
			
			updateValues.put(action, tempValues);

			Utils.logDebug("updateDeviceFields_SQS Params: " + updateValues.toString());
			
			// These extra entries are added after the log line, so the log does not show them.
			// Only tempValues is sent, and always through the "set" action. The action only
			// picks which pushToken entry is added.
			if (action.equalsIgnoreCase("unset") && fieldName.equals("pushToken")) {
				tempValues.put(fieldName, "");
			}
			else if (action.equalsIgnoreCase("set") && fieldName.equals("pushToken"))
			{
				tempValues.put("pushToken_bk", "");
			}
			
			isSuccess = setAttributesJson(tempValues);
			
		} catch (Exception e) {
			Utils.logError("updateDeviceFields API: problem with request");
			Utils.logException(e);
		}
		
		return isSuccess;
	}
	
	/**
	 * Turns a communication channel on or off on the server and keeps a local "<type>Enabled"
	 * flag. Types starting with "push" are handled by clearing or fetching the push token; for
	 * example, "sms" sends 0 or 1 and stores smsEnabled. A null or empty type returns false.
	 */
	public boolean optOut(String typeSelection, boolean enabled) {
		boolean isSuccess = false;
		if (null != typeSelection && typeSelection.length() != 0) {

			if (typeSelection.startsWith("push")) {

				if (!enabled) {
					
					// With typeSelection "pushToken", updateDeviceFields replaces the "1" with an
					// empty string, so the server receives {"pushToken":""}. The local pushEnabled
					// flag is set to false whatever the reply.
					isSuccess = updateDeviceFields("unset", "1", typeSelection);
					MelrerelManager.setConfiguration("pushEnabled", false);
				}
				else
				{
					String pushID = "";

					// Request a new push token via GCM
					try {

						// A new token is only requested when Google Play services reports SUCCESS.
						// Otherwise nothing is sent, and the method returns false.
						if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(MelrerelManager.getAppContext()) == ConnectionResult.SUCCESS) {
							Utils.logDebug("OptOut : GooglePlayServicesUtil Exists, Chances are we have GooglePlayServices Integrated");
							try {
								String gcmSenderId = MelrerelManager.getSenderId();
								
								if (gcmSenderId != null) {
									InstanceID instanceId = InstanceID.getInstance(MelrerelManager.getContext());
									// InstanceID.getToken is a blocking network call, so this path
									// must not run on the main thread.
									pushID = instanceId.getToken(gcmSenderId, "GCM", null);
									isSuccess = updateDeviceFields("set", pushID, typeSelection);
									// pushEnabled is set to true after the update is sent, even if
									// the server reply was not successful.
									MelrerelManager.setConfiguration("pushEnabled", true);
								}
								else {
									Utils.logError("No GCM sender ID");
								}

							} catch (Exception e) {
								Utils.logError("OptOut : Could not set pushToken enabled, Exception = " + e.getMessage());
								Utils.logException(e);
							}
						}
					} catch (Exception e) {
						Utils.logException(e);
					}

				}

			} else {
				// Other types send "0" or "1" as a "set". The local flag follows the requested
				// state rather than the server reply.
				if(!enabled)
				{
					isSuccess = updateDeviceFields("set", "0", typeSelection);
					
					MelrerelManager.setConfiguration(typeSelection + "Enabled", false);
				}
				else
				{
					isSuccess = updateDeviceFields("set", "1", typeSelection);
					
					MelrerelManager.setConfiguration(typeSelection + "Enabled", true);
				}
			}

		} else {
			Utils.logError("No Key for OptOut (Empty/Null), returning false");
		}

		return isSuccess;
	}
}
