/*
 * Opens the local "ads.db" SQLite database at schema version 2 through one shared helper and
 * defines three tables, List, User and Store, with the same ad columns. Upgrading drops all three
 * tables and recreates them, so stored ads are lost; recreateTable empties a single table the same
 * way.
 */
package com.pelvoria.segundamano.ads.dataSources;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdsSQLiteHelper extends SQLiteOpenHelper {
    private static AdsSQLiteHelper instance;

    /**
     * The cached helper keeps the application context, not the caller's context, and any later
     * call ignores the context it is given.
     */
    public static AdsSQLiteHelper getInstance(Context context) {
        if(instance == null) {
            instance = new AdsSQLiteHelper(context.getApplicationContext());
        }

        return instance;
    }

    private AdsSQLiteHelper(Context context) {
        super(context, "ads.db", null, 2);
    }

    /**
     * The table is dropped before it is created, so the new table always starts empty; a null db
     * or an empty name does nothing.
     */
    private void createTable(SQLiteDatabase db, String tableName) {
        if(db != null && !tableName.isEmpty()) {
            db.execSQL("drop table if exists " + tableName);
            // The %s placeholder takes the table name, and the _pos autoincrement key keeps ads in
            // insertion order.
            String createListTable = "create table if not exists %s(list_id text not null, list_time text, date text not null, time text not null, subject text not null, image text not null, ad_type text not null, price text not null, priceLowered text, region text, area text, municipality text, zone text, category text not null, companyAd bool, _pos integer primary key autoincrement, params text);";
            db.execSQL(String.format(createListTable, new Object[]{tableName}));
        }
    }

    private void dropTable(SQLiteDatabase db, String tableName) {
        if(db != null && !tableName.isEmpty()) {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
        }
    }

    /**
     * Synchronized so that two callers on this helper cannot interleave the drop and the create.
     */
    public synchronized void recreateTable(SQLiteDatabase db, String tableName) {
        this.dropTable(db, tableName);
        this.createTable(db, tableName);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createListTable = "create table if not exists %s(list_id text not null, list_time text, date text not null, time text not null, subject text not null, image text not null, ad_type text not null, price text not null, priceLowered text, region text, area text, municipality text, zone text, category text not null, companyAd bool, _pos integer primary key autoincrement, params text);";
        db.execSQL(String.format(createListTable, "List"));
        db.execSQL(String.format(createListTable, "User"));
        db.execSQL(String.format(createListTable, "Store"));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change runs these drops, so every stored ad is discarded before onCreate
        // rebuilds the three tables.
        db.execSQL("DROP TABLE IF EXISTS List");
        db.execSQL("DROP TABLE IF EXISTS User");
        db.execSQL("DROP TABLE IF EXISTS Store");
        onCreate(db);
    }
}
