/*
 * Persists saved searches in the SQLite table Alertas through one shared instance, which takes its
 * database handle from DataSQLite on first use. Every read and write runs inside its own
 * transaction, and any exception is printed and swallowed, so callers only see the returned flag,
 * string or list. Update, delete, notify and existence checks all match rows on the asearchstring
 * column. getAlertaContentValues turns a model into columns for writing, and getAlertaByCursor
 * rebuilds a model from a row by column position, so both must stay in step with the table layout.
 */
package com.pelvoria.segundamano.searches.dataSources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvoria.segundamano.datastore.DataSQLite;
import com.pelvoria.segundamano.searches.models.SavedSearch;

import java.util.ArrayList;

public class SavedSearchesDataSourceImpl implements SavedSearchesDataSource {

    /**
     * Comes from DataSQLite in the constructor and is never reassigned after that.
     */
    private SQLiteDatabase db;
    private static SavedSearchesDataSourceImpl instance;

    /**
     * Builds the single instance lazily and is synchronized, so concurrent first calls create only
     * one. The context is only used on that first call.
     */
    public static synchronized SavedSearchesDataSourceImpl getInstance(Context context) {
        if (instance == null) {
            instance = new SavedSearchesDataSourceImpl(context);
        }
        return instance;
    }

    private SavedSearchesDataSourceImpl(Context context) {
        db = DataSQLite.getInstance(context).getDatabase();
    }

    @Override
    public String createAlerta(SavedSearch eAlerta) {
        String response;

        // If a row already has this asearchstring, nothing is inserted and the method returns the
        // marker YA_EXISTE instead of OK.
        if (!existAlerta(eAlerta)) {
            db.beginTransaction();
            try {
                db.insert("Alertas", null, getAlertaContentValues(eAlerta));
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            response = "OK";
        } else {
            response = "YA_EXISTE";
        }

        return response;
    }

    @Override
    public boolean updateAlerta(SavedSearch eAlerta) {
        boolean result = false;

        db.beginTransaction();
        try {
            // Rewrites every mapped column of the rows that share this asearchstring. The result
            // is true whenever no exception was thrown, even if no row matched.
            db.update("Alertas", getAlertaContentValues(eAlerta), "asearchstring=?",
                    new String[]{String.valueOf(eAlerta.getAsearchString())});
            db.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return result;
    }

    @Override
    public void notifiedAlerta(SavedSearch eAlerta) {
        db.beginTransaction();
        try{
            // Copies the model's current new-ads count into old_new_ads, which
            // getAlertaContentValues never writes. The other columns are left untouched.
            ContentValues args = new ContentValues();
            args.put("old_new_ads", String.valueOf(eAlerta.getNewAds()));
            db.update("Alertas", args, "asearchstring=?",
                    new String[]{String.valueOf(eAlerta.getAsearchString())});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public boolean deleteAlerta(SavedSearch eAlerta) {
        boolean result = false;

        db.beginTransaction();
        try {
            // Removes the row outright. As with updateAlerta, true means no exception was thrown,
            // not that a row was removed.
            db.delete("Alertas", "asearchstring = ?",
                    new String[]{String.valueOf(eAlerta.getAsearchString())});
            db.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return result;
    }

    @Override
    public boolean existAlerta(SavedSearch eAlerta) {
        Cursor c = null;
        boolean result = false;

        db.beginTransaction();
        try{
            c = db.rawQuery("SELECT * FROM Alertas WHERE asearchstring=?",
                    new String[]{String.valueOf(eAlerta.getAsearchString())});
            db.setTransactionSuccessful();
            // The result becomes true once at least one row with this asearchstring exists.
            if (c != null && c.moveToFirst()) {
                do {
                    getAlertaByCursor(c);
                } while (c.moveToNext());
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before the transaction ends, on both the normal path and the
            // failing path.
            if (c != null && !c.isClosed()) {
                c.close();
            }
            db.endTransaction();
        }

        return result;
    }

    /**
     * True when any row has a sync value above 0, which is any Sync state other than SYNCHRONIZED.
     * A failing query leaves the count at 0, so the answer is false.
     */
    public Boolean isAlertasChanged() {
        int numAlertas = 0;
        Cursor c = null;

        db.beginTransaction();
        try{
            c = db.rawQuery("SELECT count(*) FROM Alertas WHERE sync > 0 ", null);
            db.setTransactionSuccessful();
            if (c != null && c.moveToFirst()) numAlertas = c.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            db.endTransaction();
        }

        return numAlertas > 0;
    }

    @Override
    public ArrayList<SavedSearch> getAlertas() {
        // The method returns this list, empty rather than null, when the table has no rows or the
        // query fails.
        ArrayList<SavedSearch> eAlertas = new ArrayList<>();
        Cursor c = null;

        db.beginTransaction();
        try{
            c = db.rawQuery("SELECT * FROM Alertas", null);
            db.setTransactionSuccessful();
            if (c != null && c.moveToFirst())
                do {
                    eAlertas.add(getAlertaByCursor(c));
                } while (c.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            db.endTransaction();
        }

        return eAlertas;
    }

    /**
     * Reads columns by position, 0 to 15. Columns 13 and 15 are read as integers and stored as
     * strings for newAds and oldNewAds, and column 14 goes through setSyncValue. The model is new
     * with sync SYNCHRONIZED, so setSyncValue cannot merge here and the stored state is taken as
     * is.
     */
    private SavedSearch getAlertaByCursor(Cursor c) {
        SavedSearch eAlerta = new SavedSearch();
        eAlerta.setAlertId(c.getString(0));
        eAlerta.setUserId(c.getString(1));
        eAlerta.setDeviceId(c.getString(2));
        eAlerta.setServiceType(c.getString(3));
        eAlerta.setName(c.getString(4));
        eAlerta.setStatus(c.getString(5));
        eAlerta.setAsearchString(c.getString(6));
        eAlerta.setRegion(c.getString(7));
        eAlerta.setCategory(c.getString(8));
        eAlerta.setStartDate(c.getString(9));
        eAlerta.setEndDate(c.getString(10));
        eAlerta.setLastChange(c.getString(11));
        eAlerta.setLastRead(c.getString(12));
        eAlerta.setNewAds(String.valueOf(c.getInt(13)));
        eAlerta.setSyncValue(c.getInt(14));
        eAlerta.setOldNewAds(String.valueOf(c.getInt(15)));
        return eAlerta;
    }

    /**
     * Writes fifteen columns. old_new_ads is left out, so updates keep its current value and
     * inserts do not set it. sync is stored as the decimal string of the enum's value.
     */
    private ContentValues getAlertaContentValues(SavedSearch eAlerta) {
        ContentValues values = new ContentValues();
        values.put("alert_id", eAlerta.getAlertId());
        values.put("user_id",  eAlerta.getUserId());
        values.put("deviceid",  eAlerta.getDeviceId());
        values.put("servicetype", eAlerta.getServiceType());
        values.put("name",  eAlerta.getName());
        values.put("status", eAlerta.getStatus());
        values.put("asearchstring", eAlerta.getAsearchString());
        values.put("region", eAlerta.getRegion());
        values.put("category", eAlerta.getCategory());
        values.put("start_date", eAlerta.getStartDate());
        values.put("end_date", eAlerta.getEndDate());
        values.put("last_change", eAlerta.getLastChange());
        values.put("last_read", eAlerta.getLastRead());
        values.put("new_ads", eAlerta.getNewAds());
        values.put("sync", String.valueOf(eAlerta.getSyncValue()));
        return values;
    }
}
