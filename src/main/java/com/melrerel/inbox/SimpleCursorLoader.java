/*
 * Loads a Cursor on the loader's background thread and keeps the last one delivered, so a
 * restarted loader hands it back without querying again. deliverResult swaps in each new cursor
 * and closes the one it replaces, and onReset closes whatever is still held.
 */
package com.melrerel.inbox;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A loader of a cursor that does not come from a content provider: subclasses say how to query it.
 */
public abstract class SimpleCursorLoader extends AsyncTaskLoader<Cursor> {

	private Cursor cursor;

	public SimpleCursorLoader(Context context) {
		super(context);
	}

	public abstract Cursor loadCursor();

	@Override
	public Cursor loadInBackground() {
		Cursor loaded = loadCursor();
		if (loaded != null) {
			// Calling getCount makes the cursor run its query here, off the main thread.
			loaded.getCount();
		}
		return loaded;
	}

	@Override
	public void deliverResult(Cursor data) {
		if (isReset()) {
			if (data != null) {
				data.close();
			}
			return;
		}
		Cursor old = cursor;
		cursor = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
		// The old cursor is closed only after the new one is delivered. It is not closed when the
		// same cursor is delivered again, as onStartLoading does.
		if (old != null && old != data && !old.isClosed()) {
			old.close();
		}
	}

	@Override
	protected void onStartLoading() {
		if (cursor != null) {
			deliverResult(cursor);
		}
		if (takeContentChanged() || cursor == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		cursor = null;
	}
}
