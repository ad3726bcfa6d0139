package com.melrerel;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import com.melrerel.api.alias.MelrerelAliasAPI;
import com.melrerel.api.tags.MelrerelTagsAPI;
import com.melrerel.asyncs.Setup;
import com.melrerel.connection.MelrerelClient;
import com.melrerel.inbox.Message;
import com.melrerel.push.notificationqueue.NotificationPriorityQueue;
import com.melrerel.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * This is The External SDK Interface,It includes:
 * <ul>
 * <li>Melrerel Startup (registration, Setup, Activation...)</li>
 * <li>Melrerel Methods (MCs Setter and Getters)</li>
 * <li>Melrerel Application Events (AppStart, AppStop...)</li>
 * </ul>
 * </p>
 */
@SuppressLint({"SimpleDateFormat", "NewApi"})
public class Melrerel{
	// Once true, isRegistered returns it without reading preferences. It is stored under
	// "Melrerel.REGISTERED" by setRegistered.
	private static boolean registered;
	// Read once when the class is initialised; within this class only setClient reassigns it.
	static MelrerelClient client = MelrerelManager.getClient();

	/**
	 * <p>
	 * Setup Melrerel with the Application SDK key and secret key.
	 * </p>
	 * @param AppSdkKey
	 * @param AppSecret
	 * @param airSupport - set to true if using with air support
	 * @param configuration
	 */
	public static void setup(String AppSdkKey, String AppSecret, boolean airSupport,Configuration configuration){
		Utils.logInfo("Setup() Called - For AdobeAir Support");
		applyConfiguration( AppSdkKey, AppSecret,configuration);
	}
	
	/**
	 * Setup Keys and Secret of your Melrerel Account
	 * @param AppSdkKey
	 * @param AppSecret
	 * @param configuration
	 */
	private static void applyConfiguration(String AppSdkKey, String AppSecret,Configuration configuration)
	{
		// Set the Configuration Class in Manager
		MelrerelManager.configuration = configuration;
		// The keys go through static setters on Configuration, not through the instance assigned
		// above.
		Configuration.setAppSdkKey(AppSdkKey);
		Configuration.setAppSecret(AppSecret);

	}
	
	// ****************************************************************
	// ************ Melrerel Startup Methods (register..) **************
	// ****************************************************************
	
	/**
	 * Verify Melrerel is ready, i.e. the device is registered.
	 * @return boolean - true if Melrerel is ready.
	 */
	public static boolean isReady(){
		return isRegistered();
	}
	
	/**
	 * 
	 * Verify if device is registered on Melrerel Platform
	 * @return boolean
	 */
	public static boolean isRegistered(){
		
		// A true flag is never reread. A false flag rereads preferences on every call and logs the
		// warnings again while it stays false.
		if(registered)
			return true;
		else
		{
			SharedPreferences preferences = MelrerelManager.getPreferences();
			// Without preferences this returns false and leaves the flag unchanged.
			if(preferences != null){
				registered = preferences.getBoolean("Melrerel.REGISTERED", false);
				if(!registered){
					Utils.logWarning("Melrerel : SDK is not ready yet! (Registration Failed/Not Complete) ");
					Utils.logWarning("Melrerel : Option 1 - Poll on Melrerel.isReady return value in your own Thread ");
					Utils.logWarning("Melrerel : Option 2 - Implement Melrerel's Observer -IMelrerelRegistrationObserver- in your class");
				}
				return registered;
			}
			else 
				return false;
		}
	}
	
	/**
	 * Stores whether the device registration succeeded.
	 * @param registered
	 */
	public static void setRegistered(boolean registered)
	{
		// The in-memory flag is set first so isRegistered answers at once; apply() writes to disk
		// asynchronously.
		Melrerel.registered = registered;
		SharedPreferences.Editor editor = MelrerelManager.getPreferences().edit();
		editor.putBoolean("Melrerel.REGISTERED", registered); // value to store
		editor.apply();
	}
	
	/**
	 * 
	 * Call this method when the application starts; reports the application as active
	 */
	public static void applicationStart(){
		
		Utils.logInfo("onStart() Called");
		
    	// Setup is started on every application start while the device is still unregistered.
    	if(!isRegistered())
    	{
    		new Setup().execute();
    	}
		
    	// Only logs; execution continues without a context.
    	if(MelrerelManager.getContext() == null){
    		Utils.logError("no context, aborting");
    	}
    	//check externally accessible activity count
    	if(MelrerelManager.activityCount == 0){
			AsyncTask<Void, Void, Void> start = new AsyncTask<Void, Void, Void>(){
				
				@Override
				@SuppressLint("NewApi")
				protected Void doInBackground(Void... params) {
					
					if(client == null){
						MelrerelManager.setClient(new MelrerelClient());
					}

						// A failed configuration refresh is logged, and the activation report
						// below still runs.
						if (MelrerelManager.isConfigurationStale()) {
							try{
								MelrerelManager.getClient().getApplicationConfiguration();
							}
							catch(Exception e)
							{
								Utils.logError("Couldn't get AppConf from Melrerel,Reason : " + e.getMessage());
							}
						}

						if (client.reportApplicationActive(1) ) { // Version 1
							Utils.logInfo("Melrerel ApplicationActive Process Success");
						} else {
							Utils.logError("Melrerel ApplicationActive Process Failed");
						}

					return null;
				}
			};
			try{
				// From API 11 execute() queues tasks on a single serial thread; the thread pool
				// keeps this report from waiting behind other AsyncTasks.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					start.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					start.execute();
				}
			}
			catch(Exception e) { Utils.logError("Error executing Melrerel.onStart() , Activation not reported");
			}

		}

    	// Counted after the check above, so that check sees the count from before this start.
    	MelrerelManager.onActivityStart();
	}
	
	/**
	 * 
	 * Call this method when the application stops; reports the time spent in the application
	 */
	public static void applicationStop(){
		Utils.logInfo("onStop() Called");
		//count the amount of running sm activities
		if(MelrerelManager.getContext() == null){
			Utils.logError("no context, aborting");
		}
		// Time in app is reported only when onActivityStop returns 0, after the last counted
		// activity stops.
		if(MelrerelManager.onActivityStop() == 0){
			// Recorded on the calling thread, before reportTimeInApp runs in the background.
			MelrerelManager.markInAppStop();
			AsyncTask<Void, Void, Void> start = new AsyncTask<Void, Void, Void>(){
				
				protected Void runDeactivation(Void... args){
					
					if(client.reportTimeInApp()){
						Utils.logInfo("Melrerel Background Process Success");
					}else{
						Utils.logError("Melrerel Background Process Failed");
					}
					return null;
				}
				
				protected void reportPostExecute(Void result){
					  
				  super.onPostExecute(result);
				}

				@Override
				protected Void doInBackground(Void... args) {
					return runDeactivation(args);
				}
				 
				@Override
				protected void onPostExecute(Void result) {
					reportPostExecute(result);
		        } 
			};try{
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					start.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					start.execute();
				}
			}catch(Exception e){
				Utils.logError("Error executing Melrerel.onStop() , timeSpent not reported");
			}

		}
	}
	
	// ****************************************************************
	// ****************** Melrerel End User Methods ***********************
	// ****************************************************************
	
	/**
	 * 
	 * Set User To Alias.
	 * @param alias
	 * @return boolean
	 */
	public static boolean setAlias(String alias){
		return MelrerelAliasAPI.getInstance().setAlias(alias);
	}
	
	/**
	 * Get the current Alias value
	 * @return alias
	 */
	public static String getAlias(){
		return MelrerelAliasAPI.getInstance().getAlias();
	}

	/**
	 * <p>
	 * Set Tags to the Melrerel Device
	 * </p>
	 * @param tagtoAdd
	 * @return boolean
	 */
	public static boolean setTags(ArrayList<String> tagtoAdd){
		return MelrerelTagsAPI.getInstance().addTags(tagtoAdd);
	}
	
	/**
	 * <p>
	 * Set the RestClient used for lower level access; a null client is replaced by a new one
	 * </p>
	 * @param newClient
	 */
	public static void setClient(MelrerelClient newClient){
		if(newClient == null){
			Utils.logError("Melrerel RestClient was tried to be set as NULL,Self Init Activated");
			client = new MelrerelClient();
		}else{
			client = newClient;
		}
	}
	
	
	/** Get Custom Fields values **/
	
	/**
	 * <p>
	 * Returns a list of JSON strings, each containing one key:value pair.
	 * </p><p>
	 * KEY will be the list element of your requested keys,VALUE is it's matching value from the local cache.
	 * </p><p>
	 * If no local values were collected, the values are requested from Melrerel (when registered).
	 * </p>
	 * @param keyList
	 * @return {@link ArrayList} of JSON strings, or null
	 */
	public static ArrayList<String> getCustomFieldsValues(ArrayList<String> keyList)
	{
		Utils.logInfo("getCustomFieldsValues() Called");
		ArrayList<String> userValueArray = null;

		// Check supplied keylist
		if(keyList == null || keyList.size() == 0)
		{
			Utils.logError("getCustomFieldsValues() - no list of keys provided (null/empty)");
			return null;
		}
		// User input keyList has items
		for(String key : keyList)
		{

			// Type probe: a getter for the wrong stored type throws, leaving value null so the
			// next getter is tried.
			String value = null;
			try {
				// A missing key returns the empty default rather than null, so none of the later
				// getters run for it.
				value = MelrerelManager.getPreferences().getString(key,"");
			} catch (Exception e) { Utils.logDebug(key + " isn't String");
			}
			
			if(value == null){
				try{									
				// Boolean, Integer, Long and Float are tried in that order; each runs only after
				// every earlier getter threw.
				value = String.valueOf(MelrerelManager.getPreferences().getBoolean(key,false));					
				}catch(Exception e){
					Utils.logDebug(key + " isn't Boolean");
				}
			}
			if(value == null){
				try{									
					value = String.valueOf(MelrerelManager.getPreferences().getInt(key,Integer.MIN_VALUE));					
				}catch(Exception e){
					Utils.logDebug(key + " isn't Integer");
				}
			}
			if(value == null){
				try{									
					value = String.valueOf(MelrerelManager.getPreferences().getLong(key,Long.MIN_VALUE));					
				}catch(Exception e){
					Utils.logDebug(key + " isn't Long");
				}
			}
			if(value == null){
				try{									
					value = String.valueOf(MelrerelManager.getPreferences().getFloat(key,Float.NEGATIVE_INFINITY));					
				}catch(Exception e){
					Utils.logDebug(key + " isn't Float");
				}
			}
			
			Utils.logDebug("getCustomFieldsValues() Value = " + value + ", Key = " + key);
			
			// Both branches add the pair, so each requested key gives one JSON entry, empty or
			// not.
			if(!value.equalsIgnoreCase("")){
				if (userValueArray == null) {
					userValueArray = new ArrayList<>();
				}
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put(key, value);
					userValueArray.add(jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else // empty local value is added as well
			{
				if (userValueArray == null)
				{
					userValueArray = new ArrayList<>();
				}
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put(key, value);
					userValueArray.add(jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		// No values collected from the local cache, ask Melrerel
		if(userValueArray == null)
		{
			// Client Authentication
			if (isRegistered())
			{
				userValueArray = client.getAttributes(keyList);
			}
		}
		return userValueArray;
	}
	
	
	/**
	 * <p>
	 * Use this method to opt in or out {@link OptOutValues}
	 * </p><p>
	 * Send a boolean value,where TRUE is disable and FALSE enable
	 * (i.e for push notification,true will disable push,false will not)
	 * </p>
	 * @param attribute {@link OptOutValues}
	 * @param toState : TRUE is disable , FALSE is enable
	 * @return boolean
	 */
	public static boolean optOut(OptOutValues attribute, boolean toState){
		Utils.logInfo("OptOut() Called");
		// The enum's wire name is sent, e.g. PUSH becomes "pushToken".
		if(client.optOut(attribute.getValue(),toState)){
			return true;
		}
		return false;
	}
	
	/**
	 * General check if Key and Value is valid to save on Device and send Melrerel
	 * @param key
	 * @param value
	 * @return boolean
	 */
	private static boolean isValidKeyValue(String key,Object value){
		// Only a null value is rejected; an empty value string passes, but an empty key does not.
		if(key == null || key.length() == 0 || value == null){
			Utils.logError("checkValidityOfKeyValue() Failed, Key and/or Value are null/Empty");
			return false;
		}
		return true;
	}
	
	/**
	 * Crete Key value JSON and send to Melrerel REST client
	 * @param key
	 * @param value
	 * @return boolean
	 */
	private static boolean sendKeyValue(String key,Object value){
		boolean clientReqSuccess = false;
		// Send Data to Melrerel
		JSONObject jsonObject = new JSONObject();
		try {
			// JSONObject.put throws for a null key or a NaN or infinite number, and then nothing
			// is sent.
			jsonObject.put(key,value);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		clientReqSuccess = client.setAttributesJson(jsonObject);
		if(clientReqSuccess){
			// setConfiguration runs only after setAttributesJson returned true.
			MelrerelManager.setConfiguration(key, value);
		}
		return clientReqSuccess;
	}

	/**
	 * Method for updating any one of your defined mobile attributes.
	 * The attribute will need to match with the attribute name that you defined in the platform.
	 * @param key : Attribute name of the Melrerel predefined attributes
	 * @param value : New value of the attribute
	 * @return boolean
	 */
	public static boolean setCustomField(String key,String value){
		boolean clientReqSuccess = false;
		if(isValidKeyValue(key,value)){
			// Check if ever exist
			String pref;
			try{
				 // The request is skipped when the stored string matches, ignoring case. If the
				 // key holds a non-String, getString throws; the exception is logged and the
				 // request proceeds.
				 pref = MelrerelManager.getPreferences().getString(key, null);
				 if(pref != null && pref.equalsIgnoreCase(value)){
					 Utils.logWarning("Value " + value + " already exists in Local Cache for Field " + key);
					 return true;
				 }
			}catch(Exception e){
				Utils.logException(e);
			}
			// "apx_current_date" is replaced by the current date and time
			if(value.equalsIgnoreCase("apx_current_date")){
				// Formatted in the device's default time zone with no zone suffix. The check above
				// compares the literal placeholder, not the formatted date.
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				Date today = Calendar.getInstance().getTime();        
				value = df.format(today);
			}
			clientReqSuccess = sendKeyValue(key,value);
		}

		
		return clientReqSuccess;
	}
	
	/**
	 * <p>
	 * Return if the Inbox is enabled and active.
	 * </p>
	 * @return boolean
	 */
	public static boolean isInboxReady(){
		if(MelrerelManager.isInboxEnabled() && MelrerelManager.isInboxActive()){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * <p>
	 * Marks the message as read and deleted in the database and removes its notification.
	 * </p>
	 * @param melrerelMessageId the id of the message to remove
	 */
	public static void deleteMessage(long melrerelMessageId){
	 // Stays 0 when the message is already marked deleted or when a step throws before the update.
	 int rowsUpdated = 0;
	 try{ 
		 // get message
		Message msgToDelete = MelrerelManager.getDatabaseHelper().messageDao().queryForId(melrerelMessageId);
		if(!msgToDelete.isDeleted()){ // no point deleting something deleted
			Utils.logDebug("Message ID (" + melrerelMessageId + ") Needs to be Deleted");
			// update message
			msgToDelete.setRead(true);
			msgToDelete.setDeleted(true);
			// Counted before the notification is removed, so an exception during removal still
			// ends with success being logged.
			rowsUpdated += MelrerelManager.getDatabaseHelper().messageDao().update(msgToDelete);
			// remove message notification, if present
			NotificationManager notificationManager = (NotificationManager) (MelrerelManager.getAppContext()).getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationPriorityQueue.getInstance().removeNotification(notificationManager, melrerelMessageId);
		}
		else
		{
			Utils.logDebug("Message ID (" + melrerelMessageId + ") Already Deleted");
		}
		 
	 } catch (Exception e) {
			if(e.getMessage() != null)
			Utils.logError("Failed deleting Message ID " + melrerelMessageId+ ",with Exception "+ e.getMessage());
			Utils.logException(e);
			}
	 if(rowsUpdated > 0){ //message deleted
			Utils.logDebug("Success deleting Message ID : " + melrerelMessageId);
			// Observers
			if(isInboxReady()){
				MelrerelManager.getAppContext().sendBroadcast(new Intent("MELREREL_INBOX_UPDATE"));
			}

		}
		else{
			Utils.logWarning("Failed deleting Message ID : " + melrerelMessageId + ",Check if already deleted");
		}
	
	}

	/**
	 * The predefined attributes name in opt in
	 */
	public enum OptOutValues {
		/**
		 * pushToken
		 */
		PUSH("pushToken"),
		/**
		 * sound
		 */
		SOUND("sound"), 
		/**
		 * inbox
		 */
		INBOX("inbox");
		
		private final String value;
		
		private OptOutValues(String value)
		{
			this.value = value;
		}

		/**
		 * Value of predefined attributes name 
		 * @return {@link String}
		 */
		public String getValue() {
			return value;
		}
	};
	
	
	

}
