/*
 * Opens the app's SQLite database, named alerts, through a single shared helper and keeps one
 * shared writable connection in a static field. getInstance creates the helper on its first call.
 * getDatabase reopens the connection when it is missing or closed, and close shuts both the helper
 * and the connection. onCreate builds the Favoritos table, and onUpgrade rebuilds that table when
 * coming from version 1.
 */
package com.pelvoria.segundamano.datastore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataSQLite extends SQLiteOpenHelper {
    /**
     * Raising this number makes the framework call onUpgrade with the old number the next time the
     * database opens.
     */
    private static final int DB_VERSION = 5;
    private static final String DB_NAME = "alerts";
    private static DataSQLite instance;
    private static SQLiteDatabase database;

    private DataSQLite(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * After the first call, the context argument is ignored and the same instance is returned.
     */
    public static synchronized DataSQLite getInstance(Context ctx) {
        if (instance == null) {
            instance = new DataSQLite(ctx);
        }
        return instance;
    }

    @Override
    public synchronized void close() {
        super.close();
        // Clearing the static field makes the next getDatabase call open a fresh connection.
        if (database != null) {
            database.close();
            database = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_DB_FAVORITOS = "CREATE TABLE Favoritos  (  list_id TEXT  , list_time TEXT  , date TEXT  , time TEXT  , subject TEXT  , image TEXT  , ad_type TEXT  , price TEXT  , old_price TEXT  , region TEXT  , area TEXT  , municipality TEXT  , municipioName TEXT  , category TEXT  , origin TEXT  , origin_id TEXT  , urge TEXT  , url TEXT  , producto_nuevo TEXT  , cat_parent TEXT  , location TEXT  , categoriaName TEXT  , user_id TEXT  , status TEXT  , sync INTEGER DEFAULT 0 )";
        db.execSQL(CREATE_DB_FAVORITOS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 databases lose their Favoritos rows, because the table is dropped and
        // recreated with the current columns. Example: an upgrade from version 3 skips this block
        // and only drops Alertas and Searches.
        if (oldVersion == 1) {
            String DROP_DB_FAVORITOS = "DROP TABLE IF EXISTS Favoritos";
            db.execSQL(DROP_DB_FAVORITOS);
            String CREATE_DB_FAVORITOS = "CREATE TABLE Favoritos  (  list_id TEXT  , list_time TEXT  , date TEXT  , time TEXT  , subject TEXT  , image TEXT  , ad_type TEXT  , price TEXT  , old_price TEXT  , region TEXT  , area TEXT  , municipality TEXT  , municipioName TEXT  , category TEXT  , origin TEXT  , origin_id TEXT  , urge TEXT  , url TEXT  , producto_nuevo TEXT  , cat_parent TEXT  , location TEXT  , categoriaName TEXT  , user_id TEXT  , status TEXT  , sync INTEGER DEFAULT 0 )";
            db.execSQL(CREATE_DB_FAVORITOS);
        }
        if (oldVersion >= 1 && oldVersion <= 4) {
            String DROP_DB_ALERTAS = "DROP TABLE IF EXISTS Alertas";
            db.execSQL(DROP_DB_ALERTAS);
            String DROP_DB_SEARCHES = "DROP TABLE IF EXISTS Searches";
            db.execSQL(DROP_DB_SEARCHES);
        }
    }

    /**
     * Synchronized on the helper, as close is, so this check and reopen cannot interleave with a
     * close.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = this.getWritableDatabase();
        }
        return database;
    }
}
