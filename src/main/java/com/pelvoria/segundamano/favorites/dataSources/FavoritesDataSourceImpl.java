/*
 * Stores favorites in the SQLite table Favoritos through one process-wide instance that shares a
 * database from DataSQLite. Each row is keyed by list_id, which holds the FavoriteAd's imageUrl
 * value. add works as an upsert: it tries update and inserts only when no row matched. Reads go
 * through cursorToFavoriteAd, and failures inside the transactional methods are printed and turned
 * into false, null or an empty list.
 */
package com.pelvoria.segundamano.favorites.dataSources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvoria.segundamano.datastore.DataSQLite;
import com.pelvoria.segundamano.favorites.model.FavoriteAd;

import java.util.ArrayList;
import java.util.List;

public class FavoritesDataSourceImpl implements FavoritesDataSource {

	private static FavoritesDataSourceImpl instance;

	private SQLiteDatabase database;

	private FavoritesDataSourceImpl(Context context) {
		this.database = DataSQLite.getInstance(context).getDatabase();
	}

	/**
	 * Synchronized so that concurrent first calls build a single instance. After that the context
	 * argument is ignored.
	 */
	public static synchronized FavoritesDataSourceImpl getInstance(
			Context context) {
		if (instance == null) {
			instance = new FavoritesDataSourceImpl(
					context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The column names here must match the positional reads in cursorToFavoriteAd. imageUrl is
	 * written to list_id and id is written to image.
	 */
	private ContentValues toContentValues(FavoriteAd ad) {
		ContentValues values = new ContentValues();
		values.put("list_id", ad.getImageUrl());
		values.put("date", ad.getDate());
		values.put("subject", ad.getTitle());
		values.put("image", ad.getId());
		values.put("price", ad.getPrice());
		values.put("status", ad.getState());
		return values;
	}

	@Override
	public boolean update(FavoriteAd ad) {
		boolean exit = false;
		database.beginTransaction();
		try {
			// Matches on list_id, so only the imageUrl of the passed ad selects the row, and every
			// listed column is overwritten.
			int rows = database.update("Favoritos",
					toContentValues(ad),
					"list_id = ?", new String[] { ad.getImageUrl() });
			// Zero matched rows yields false, and add relies on that to fall through to an insert.
			exit = rows > 0;
			database.setTransactionSuccessful();
		} catch (Exception exc) {
			exc.printStackTrace();
			exit = false;
		} finally {
			database.endTransaction();
		}
		return exit;
	}

	@Override
	public List<FavoriteAd> get() {
		List<FavoriteAd> list = new ArrayList<FavoriteAd>();
		Cursor cursor = null;
		database.beginTransaction();
		try {
			// Under SQL semantics, a NULL status never satisfies !=, so rows with a NULL status
			// are excluded along with the 'deleted' ones.
			String sql = "SELECT * FROM Favoritos WHERE status != 'deleted'";
			cursor = database.rawQuery(sql, null);
			database.setTransactionSuccessful();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					list.add(cursorToFavoriteAd(cursor));
				} while (cursor.moveToNext());
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			database.endTransaction();
		}
		return list;
	}

	@Override
	public boolean remove(String listId) {
		// Runs outside a transaction and reports true when at least one row with that list_id was
		// deleted.
		return database.delete("Favoritos",
				"list_id = ?",
				new String[] { listId }) != 0;
	}

	@Override
	public boolean add(FavoriteAd ad) {
		// An update hit returns true without inserting. A miss, or a failed update, leads to an
		// insert, where SQLite's -1 result means failure.
		boolean exit = update(ad);
		if (!exit) {
			database.beginTransaction();
			try {
				long row = database.insert("Favoritos",
						null, toContentValues(ad));
				exit = row != -1;
				database.setTransactionSuccessful();
			} catch (Exception exc) {
				exit = false;
				exc.printStackTrace();
			} finally {
				database.endTransaction();
			}
		}
		return exit;
	}

	/**
	 * Reads by fixed positions from SELECT *, so these indexes depend on the Favoritos column
	 * order, and the table must have at least 24 columns.
	 */
	private FavoriteAd cursorToFavoriteAd(Cursor c) {
		FavoriteAd ad = new FavoriteAd();
		ad.setImageUrl(c.getString(0));
		ad.setDate(c.getString(2));
		ad.setTitle(c.getString(4));
		ad.setId(c.getString(5));
		ad.setPrice(c.getString(7));
		ad.setState(c.getString(23));
		return ad;
	}

	@Override
	public FavoriteAd get(String ad_id) {
		FavoriteAd ad = null;
		Cursor cursor = null;
		database.beginTransaction();
		try {
			// Unlike get(), this lookup does not filter on status, so deleted or inactive rows are
			// still returned.
			String sql = "SELECT * FROM Favoritos WHERE list_id = ?";
			cursor = database.rawQuery(sql, new String[] { ad_id });
			database.setTransactionSuccessful();
			if (cursor != null && cursor.moveToFirst()) {
				ad = cursorToFavoriteAd(cursor);
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			database.endTransaction();
		}
		return ad;
	}

}
