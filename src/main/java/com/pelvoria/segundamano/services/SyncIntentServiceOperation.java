/*
 * Runs on an IntentService worker thread, handling one intent at a time. Each intent first sets
 * the force flag. syncAlerts then uses that flag, a timestamp stored in shared preferences and the
 * data source's change flag to decide whether to run the saved-searches API's alert sync.
 */
package com.pelvoria.segundamano.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelvoria.segundamano.searches.dataSources.SavedSearchesAPIImpl;
import com.pelvoria.segundamano.searches.dataSources.SavedSearchesDataSourceImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SyncIntentServiceOperation extends IntentService {

	Boolean forceCall = false;
	
	public SyncIntentServiceOperation() {
		super("SyncIntentServiceOperation");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// If the intent has no extras bundle, this line throws and the catch falls back to
			// false, so only an explicit true extra forces the sync.
			forceCall = intent.getExtras().getBoolean("forced");
		} catch (Exception e) {
			forceCall = false;
		}

		syncAlerts();
		syncFavoritos();
		
	}

	@SuppressLint("SimpleDateFormat")
	private void syncAlerts() {
		SharedPreferences settings = getSharedPreferences("preferenciasUsuarioContacto", MODE_PRIVATE);
		String sync_date = settings.getString("sync_date", "");
		Boolean callSync = false;
		
		if (!sync_date.equals("")) {
			SimpleDateFormat dateFormat = new SimpleDateFormat ("yyy-MM-dd HH:mm:ss");
			
			try {
				Date dateToSync = dateFormat.parse(sync_date);
				// The stamp counts as stale when it is more than one hour old (3600 * 1000 ms). A
				// stamp of 10:00 read at 11:30 sets callSync. A stamp that fails to parse leaves
				// it false.
				if (dateToSync.getTime()<(new Date().getTime() - (3600 * 1000))){
					callSync = true;
				}
			} catch (ParseException ex) {
				ex.printStackTrace();
			}
		} else {
			callSync = true;
		}
		
		if (forceCall || callSync|| SavedSearchesDataSourceImpl.getInstance(this).isAlertasChanged()) {
			SavedSearchesAPIImpl saveSearchesAPIImpl=new SavedSearchesAPIImpl(SavedSearchesDataSourceImpl.getInstance(this), this);
			saveSearchesAPIImpl.syncAlerts();
		}
		
	}
	
	
	private void syncFavoritos() {
		if(forceCall){
		}

	}

}
