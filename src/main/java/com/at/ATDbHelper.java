/*
 * Keeps pending hit URLs in one SQLite table, tb_waitTask, in database com.at.db at version 1.
 * Rows are written from ATTagOperation.toContentValues, deleted by _id, and read back oldest first
 * as ATTagOperation objects whose mode carries the row id. The write methods return false on any
 * exception instead of throwing.
 */
package com.at;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class ATDbHelper extends SQLiteOpenHelper {

	private static final String[] COLUMNS = new String[] { "_id", "url",
			"time_stamps" };

	public ATDbHelper(Context context) {
		super(context, "com.at.db", null, 1);
	}

	public boolean addUrl(String url) {
		return insertOperation(new ATTagOperation(url));

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_waitTask (time_stamps INTEGER NOT NULL , url TEXT NOT NULL , _id INTEGER PRIMARY KEY );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean insertOperation(ATTagOperation op) {
		try {
			SQLiteDatabase db = getWritableDatabase();

			// With flags 0 the values carry url and time_stamps; SQLite assigns _id as the integer
			// primary key.
			db.insert("tb_waitTask", null, op.toContentValues(0));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean deleteOperation(int idDelete) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.delete("tb_waitTask", "_id=?",
					new String[] { Integer.toString(idDelete) });
			// Also true when no row had that id, since the deleted-row count is not checked.
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public ArrayList<ATTagOperation> loadOperations() {

		SQLiteDatabase db = getReadableDatabase();
		ArrayList<ATTagOperation> operations = new ArrayList<ATTagOperation>();

		Cursor operationsCursor = null;
		try {
			// Columns come back in COLUMNS order (0 is _id, 1 is url, 2 is time_stamps), and
			// ascending time means the oldest hits are resent first.
			operationsCursor = db.query("tb_waitTask", COLUMNS, null, null,
					null, null, "time_stamps ASC");

			if (operationsCursor != null) {
				if (operationsCursor.getCount() > 0) {
					operationsCursor.moveToFirst();

					do {
						operations
								.add(new ATTagOperation(operationsCursor
										.getString(1), operationsCursor.getInt(0),
										operationsCursor.getLong(2)));
					} while (operationsCursor.moveToNext());
				}
				operationsCursor.close();
			}
		} catch (Exception e) {
			// the cursor is closed in the finally block
		} finally {
			if (operationsCursor != null)
				operationsCursor.close();
		}

		// If the query or a read throws, the rows gathered up to that point are returned.
		return operations;
	}
}
