/*
 * Fetches inbox messages newer than a given id on a background thread, merges them into the local
 * message table, and reports back. fetchMessages does the work: it returns -1 when the
 * inboxEnabled preference is off; otherwise, when messages arrive, it merges them, broadcasts
 * their count, clears FirstTimeExecution, raises the stored latestMessageID if a received id
 * exceeds it, and returns that count. onUpdateResult then logs the outcome and, unless the result
 * was -1, notifies the observer if one is set.
 */
package com.melrerel.inbox;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.melrerel.MelrerelManager;
import com.melrerel.MelrerelObserver;
import com.melrerel.exceptions.MelrerelClientException;
import com.melrerel.utils.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Async task that fetches new inbox messages, stores them in the local DB
 * and broadcasts the number of received messages.
 */
public class Update extends AsyncTask {

	@Override
	protected Object doInBackground(Object... params) {
		// Callers pass the id as a plain String, which a raw AsyncTask boxes in an Object[].
		return updateInbox(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		onUpdateResult( (Integer) result);
	}

	protected Integer updateInbox(String...last_message_ids) {
		// Only the first id is used; the task must be executed with at least one.
		return fetchMessages(last_message_ids[0]);
	}

	protected void onUpdateResult(Integer result) {

		if(result==-1){
			Utils.logWarning("Inbox is Disabled, Either opted out or not permitted");
		}else{
			Utils.logInfo("Inbox is Enabled, Loading Messages from Server Process Complete : Num of Results = "+ result);
			
			MelrerelObserver observer = MelrerelManager.getObserver();
			if (observer != null)
				observer.onUpdate();
		}
		super.onPostExecute(result);
	}	

	public Integer fetchMessages(String last_message_id) {

		SharedPreferences preferences = MelrerelManager.getPreferences();
		HashMap<Long, Message> result_hash = null;
		// A missing preference counts as disabled.
		Boolean inboxenabled = preferences.getBoolean("inboxEnabled", false);

		if ( !inboxenabled ) //In case of inbox disabled
			return -1;
		else {
			int num_of_messages = 0;
			try {

				// An empty id is sent as "0".
				if (last_message_id.equalsIgnoreCase(""))
					last_message_id = "0";

				result_hash = MelrerelManager.getClient().getDeviceMessages(last_message_id);
				if (result_hash == null) {
					Utils.logDebug("messages from getDeviceMessages_V3 is null");
				} else {
					Utils.logDebug("messages from getDeviceMessages_V3 is not null");
				}

				// A null or empty map skips the merge and the broadcast and returns 0.
				if (result_hash != null && result_hash.size() > 0) {

					ArrayList<Long> sortedIdList = new ArrayList<Long>();

					for (Message message : result_hash.values()) {

						try {							
							sortedIdList.add(message.getId());

							// Merge rule: a new id is inserted; an unread stored copy is
							// overwritten; a read stored copy is overwritten only if the incoming
							// post date is later.
							if (MelrerelManager.getDatabaseHelper().messageDao().idExists(message.getId())) {

								Utils.logDebug("message exists in the SQL server. ID=" + message.getId());

								Message oldMsg = MelrerelManager.getDatabaseHelper().messageDao().queryForId(message.getId());
								if (oldMsg.isRead()) {

									Utils.logDebug("Message was read = " + message.getId());
									if (oldMsg.getPostDate().compareTo(message.getPostDate()) < 0) {
										MelrerelManager.getDatabaseHelper().messageDao().update(message);
										Utils.logDebug("Success to update a newer version of existing message in the SQL server. ID=" + message.getId());

									} else
										Utils.logDebug("Will not update a newer version of existing message in the SQL server. ID=" + message.getId());

								} else {
									Utils.logDebug("Message was not read = " + message.getId());
									MelrerelManager.getDatabaseHelper().messageDao().update(message);
									Utils.logDebug("Success to update existing message in the SQL server. ID=" + message.getId());
								}

							} else {
								Utils.logDebug("message doesnt exists in the SQL server. ID=" + message.getId());
								MelrerelManager.getDatabaseHelper().messageDao().create(message);
								Utils.logDebug("Success to create new message in the SQL server. ID=" + message.getId());
							}
						} catch (SQLException e) {
							// A failure on one message is logged and the loop continues with the
							// rest.
							Utils.logDebug("Failed to create new message in the SQL server. ID=" + message.getId() + ",Message : " + e.getMessage());
						}
					}

					// Counts every received message, including any whose database write failed.
					num_of_messages = result_hash.size();
					Intent i = new Intent("MELREREL_INBOX_UPDATE");
					i.putExtra("numberOfMessage", num_of_messages);
					MelrerelManager.getAppContext().sendBroadcast(i);	
					MelrerelManager.setConfiguration("FirstTimeExecution", Boolean.valueOf(false));

					// Sorting descending puts the largest id first, e.g. ids 12, 40 and 7 give 40.
					Collections.sort( sortedIdList, Collections.reverseOrder() );
					long last_message_new = sortedIdList.get(0);
					long latestMessageID = -1;

					try {
						// A missing preference reads as 0; an unparseable one becomes -1, so any
						// received id replaces it.
						latestMessageID = Long.valueOf( MelrerelManager.getPreferences().getString("latestMessageID", "0") );
					} catch (Exception e) {
						latestMessageID = -1;
					}

					Utils.logDebug("UPDATE() : last_message_new = " + last_message_new);
					Utils.logDebug("UPDATE() : latestMessageID = " + latestMessageID);

					// Written only when larger, so the stored latestMessageID never moves
					// backwards here.
					if(last_message_new > latestMessageID)
						MelrerelManager.setConfiguration("latestMessageID", "" + last_message_new);

				} else {
					Utils.logDebug("No new messages arrived.");
					num_of_messages = 0;
				}
			} catch (JSONException e) {
				// Errors from the fetch print a stack trace and leave the count at 0.
				e.printStackTrace();
			} catch (MelrerelClientException e) {
				e.printStackTrace();
			}
			return num_of_messages;
		}
	}
}
