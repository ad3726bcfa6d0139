/*
 * Keeps a history of recent searches in the SQLite table Searches, using the database handle taken
 * from DataSQLite. One instance per process is handed out by getInstance. add writes by aSearchId:
 * it updates a matching row, inserts a new one, or, once 10 or more rows exist, overwrites the row
 * with the earliest dateLastUse. Every write stamps dateLastUse with the current time, and
 * getLastSearches orders by that column. The public methods catch their own exceptions and return
 * false, null or a possibly empty list instead of throwing.
 */
package com.pelvoria.segundamano.searches.dataSources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvoria.segundamano.datastore.DataSQLite;
import com.pelvoria.segundamano.searches.models.Search;
import com.pelvoria.segundamano.utils.Utilidades;

import java.util.ArrayList;

/**
 * DataSource to manage all CRUDs with Searches
 */
public class LastSearchesDataSourceImpl implements LastSearchesDataSource {
    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls still build
     * only one instance.
     */
    private static LastSearchesDataSourceImpl instance = null;
    /**
     * Shared handle; every query and transaction in this class goes through it.
     */
    private SQLiteDatabase db;

    /**
     * Singleton factory method
     *
     * @param context
     * @return LastSearchesDataSourceImpl
     */
    public static synchronized LastSearchesDataSourceImpl getInstance(Context context) {
        if (instance == null) {
            // The application context is passed on, so the long-lived singleton holds no reference
            // to the caller's own context.
            instance = new LastSearchesDataSourceImpl(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Constructor
     *
     * @param context
     */
    private LastSearchesDataSourceImpl(Context context) {
        db = DataSQLite.getInstance(context).getDatabase();
    }

    /**
     * Checks if last search is already in bd
     *
     * @param search
     * @return boolean found
     * @throws Exception
     */
    private boolean lastSearchExist(String search) throws Exception {
        // Counts rows whose aSearchId column matches, not the search_id key. Query errors
        // propagate to add, whose catch returns false and ends the transaction without marking it
        // successful.
        boolean exists = true;

        Cursor c = null;
        int numSearches = 0;

        try {
            c = db.rawQuery("SELECT count(*) FROM Searches WHERE aSearchId=?",
                    new String[]{String.valueOf(search)});
            if (c != null && c.moveToFirst()) {
                numSearches = c.getInt(0);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (c != null && !c.isClosed()) c.close();
        }
        // An empty cursor leaves numSearches at 0, so it counts as not found.
        if (numSearches <= 0)
            exists = false;
        return exists;
    }

    /**
     * Checks if there are too many searches in DDBB
     * @return boolean (true if too many)
     * @throws Exception
     */
    private boolean tooManyLastSearch() throws Exception {
        boolean tooMany = false;
        int numSearches = 0;

        Cursor c = null;
        try {
            c = db.rawQuery("SELECT count(*) FROM Searches", null);
            if (c != null && c.moveToFirst()) {
                numSearches = c.getInt(0);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (c != null && !c.isClosed()) c.close();
        }

        // With 10 rows, adding an unseen aSearchId replaces an existing row instead of inserting
        // an 11th.
        if (numSearches >= 10)
            tooMany = true;

        return tooMany;
    }

    /**
     * Get the Id of the oldest last Search
     * @return int id of the oldest last Search
     * @throws Exception
     */
    private int getOldestLastSearch() throws Exception {
        // Stays -1 when no row comes back; add then writes nothing and returns false.
        int oldestLastSearch = -1;
        Cursor c = null;

        try {
            // Ascending dateLastUse with LIMIT 1 returns only the row with the smallest stored
            // value, so the loop below runs once.
            c = db.rawQuery("SELECT * FROM Searches ORDER BY dateLastUse ASC LIMIT 1",
                    null);
            if (c != null && c.moveToFirst()) {
                do {
                    // SELECT * is mapped through getFromCursor only to read search_id from column
                    // 0.
                    oldestLastSearch = getFromCursor(c).id;
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (c != null && !c.isClosed()) c.close();
        }

        return oldestLastSearch;
    }

    /**
     * Inserts a new search or replace if it exists already.
     *
     * @param search with all data
     * @return success operation
     */
    @Override
    public boolean add(Search search) {
        // The existence check, the count and the write run in one transaction. Any exception skips
        // setTransactionSuccessful, so endTransaction rolls the changes back.
        boolean result = false;
        db.beginTransaction(); //Empezamos la transaccion
        try {
            // A matching aSearchId rewrites name, categoryId and a fresh dateLastUse in place,
            // which moves the entry to the front of getLastSearches.
            if (lastSearchExist(search.aSearchId)) {
                if (db.update("Searches", getContentValues(search), "aSearchId = ?", new String[]{String.valueOf(search.aSearchId)}) != -1)
                    result = true;
                else
                    result = false;
            }
            else {
                if (tooManyLastSearch()) {
                    // Example: 10 rows are stored and the oldest has search_id 3. The new search's
                    // values overwrite row 3, which keeps id 3 but gets the new aSearchId and the
                    // current date.
                    int oldestLastSearch = getOldestLastSearch();
                    if (oldestLastSearch >= 0) {
                        if (db.update("Searches", getContentValues(search), "search_id = '" + oldestLastSearch + "'",null) != -1)
                            result = true;
                        else
                            result = false;
                    }
                }
                else {
                    // Below the limit a plain insert is used; SQLiteDatabase.insert returns -1
                    // when it fails.
                    if (db.insert("Searches", null, getContentValues(search)) != -1)
                        result = true;
                    else
                        result = false;
                }
            } //end if
            // Reached whenever nothing threw, including when result is false because no oldest row
            // was found.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Delete a Search from dataSource
     *
     * @param search
     * @return success
     */
    @Override
    public boolean delete(Search search) {
        db.beginTransaction(); //Empezamos la transaccion
        boolean result = false;
        try {
            // Matches on search_id, the id field, not aSearchId. The result is true whenever no
            // exception occurs, even if no row matched.
            db.delete("Searches", String.format("search_id='%s'", search.id), null);
            db.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Checks if search is already in dataSource by Id
     *
     * @param searchId
     * @return search already exists
     */
    @Override
    public Boolean exist(int searchId) {
        Cursor c = null;
        boolean result = false;
        db.beginTransaction();
        try {
            // Counts by search_id. A query error or an empty cursor yields false.
            c = db.rawQuery(String.format("SELECT count(*) FROM Searches WHERE search_id='%d'", searchId),
                    null);
            db.setTransactionSuccessful();
            if (c != null && c.moveToFirst()) {
                if (c.getInt(0) > 0) {
                    result = true;
                }
                else {
                    result = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (c != null && !c.isClosed()) c.close();
            db.endTransaction();
        }
        return result;
    }

    /**
     * Gets all last searches
     *
     * @return ArrayList<Search> with all last searches
     */
    @Override
    public ArrayList<Search> getAll() {
        ArrayList<Search> searches = new ArrayList<Search>();
        Cursor c = null;
        db.beginTransaction();
        try {
            // ORDER BY 1 sorts by the first column, which getFromCursor reads as id, so the
            // highest id comes first. Errors return whatever rows were already collected.
            c = db.rawQuery("SELECT * FROM Searches ORDER BY 1 DESC",
                    null);
            db.setTransactionSuccessful();
            if (c != null && c.moveToFirst()) {
                do {
                    searches.add(getFromCursor(c));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) c.close();
            db.endTransaction();
        }
        return searches;
    }

    /**
     * Gets all last searches limiting the amount
     *
     * @param numLastSearches limit results
     * @return ArrayList with all last searches
     */
    @Override
    public ArrayList<Search> getLastSearches(int numLastSearches) {
        ArrayList<Search> searches = new ArrayList<Search>();
        Cursor c = null;
        db.beginTransaction();
        try {
            // numLastSearches is written straight into LIMIT. Example: 5 returns the five rows
            // with the latest dateLastUse.
            c = db.rawQuery(String.format("SELECT * FROM Searches ORDER BY dateLastUse DESC LIMIT %d",
                    numLastSearches), null);
            db.setTransactionSuccessful();
            if (c != null && c.moveToFirst()) {
                do {
                    searches.add(getFromCursor(c));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) c.close();
            db.endTransaction();
        }
        return searches;
    }

    /**
     * Gets search entity by id
     *
     * @param searchId
     * @return search or null if not found
     */
    @Override
    public Search get(int searchId) {
        Search search = null;

        Cursor c = null;
        db.beginTransaction();
        try {
            // Only the first matching row is mapped. A miss or an error returns null.
            c = db.rawQuery(String.format("SELECT * FROM Searches WHERE search_id='%d'", searchId),
                    null);
            db.setTransactionSuccessful();
            if (c != null && c.moveToFirst()) {
                search = getFromCursor(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) c.close();
            db.endTransaction();
        }

        return search;
    }

    /**
     * Gets Search entity from cursor data
     *
     * @param c
     * @return Search
     */
    private Search getFromCursor(Cursor c) {
        Search search = new Search();
        // Columns are read by position, so SELECT * must yield id, name, categoryId, aSearchId in
        // that order. dateLastUse is not read back into the Search.
        search.id = c.getInt(0);
        search.name = c.getString(1);
        search.categoryId = c.getString(2);
        search.aSearchId = c.getString(3);

        return search;
    }

    /**
     * Gets all values of search
     *
     * @param search
     * @return ContentValues
     */
    private ContentValues getContentValues(Search search) {
        // id is never put, so an insert lets the database assign search_id and an update keeps the
        // row's existing id.
        ContentValues content = new ContentValues();
        content.put("name", search.name);
        content.put("categoryId", search.categoryId);
        content.put("aSearchId", search.aSearchId);
        // Each write takes the current time, which is what keeps the ordering by recency in add
        // and getLastSearches current.
        content.put("dateLastUse", Utilidades.getDateTimeISO8601());

        return content;
    }
}
