/*
 * Opens the SQLite inbox database through ORMLite, creating the message table on first open and
 * rebuilding it on a version change, and hands out a cached DAO for Message rows keyed by a long
 * id. The DAO stays cached until close clears it.
 */
package com.melrerel.inbox;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melrerel.utils.Utils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	
    private Dao<Message,Long> messageDao;

    public DatabaseHelper(Context context, String databaseName, int databaseVersion) {
    	super(context, databaseName, null, databaseVersion);
    }

    /**
     * The constructor OpenHelperManager.getHelper calls.
     */
    public DatabaseHelper(Context context) {
    	// Uses file melrerel_inbox.db at schema version 1; raising the version triggers onUpgrade.
    	this(context, "melrerel_inbox.db", 1);
    }
    
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    	Utils.logDebug("Inbox DatabaseHelper onCreate() Called");
    	try {
	      TableUtils.createTable(connectionSource, Message.class);
		} catch (SQLException e) {
			Utils.logException(e);
		}
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    	Utils.logDebug("Inbox DatabaseHelper onUpgrade() Called");
    	try {
	      // Drops the table, ignoring errors if it is absent, then recreates it empty, so every
	      // stored message is lost on upgrade.
	      TableUtils.dropTable(connectionSource, Message.class, true);
	      onCreate(database, connectionSource);
		} catch (SQLException e) {
			Utils.logException(e);
		}
    }
    
    @Override
    public void close(){
    	super.close();
    	// Clearing the cache makes the next messageDao call ask getDao again.
    	messageDao = null;
    }

    public Dao<Message,Long> messageDao() {
    	if( messageDao == null ) {
    		 try {
    			messageDao = getDao(Message.class);
			} catch (SQLException e) {
				Utils.logException(e);
			}
    	}
    	// Null if getDao failed; the next call retries.
    	return messageDao;
    }
}
