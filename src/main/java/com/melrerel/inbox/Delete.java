/*
 * Deletes inbox messages on a background thread, given their ids as Integer task parameters, and
 * yields result 0.
 */
package com.melrerel.inbox;

import android.os.AsyncTask;

import java.util.Arrays;

import com.melrerel.Melrerel;

/**
 * Async task that deletes the given messages.
 */
public class Delete extends AsyncTask {
	
	@Override
	protected Object doInBackground(Object... params) {
		// Copying into Integer[] throws ArrayStoreException if any parameter is not an Integer.
		return deleteMessages(Arrays.copyOf(params, params.length, Integer[].class));
	}
	
	@Override
	protected void onPostExecute(Object resultCode) {
		handleResult( (Integer) resultCode);
	}
	
	protected Integer deleteMessages(Integer... messageIds){
		for (int i = 0; i < messageIds.length; i++) {
			Melrerel.deleteMessage(messageIds[i].intValue());
		}
		return 0;
	}
	
	protected void handleResult(Integer result){
		super.onPostExecute(result);
	}	
}
