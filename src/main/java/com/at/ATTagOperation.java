/*
 * Represents one pending hit, holding either ATParams to turn into a URL later or a finished URL,
 * plus a timestamp and a mode. Mode UNSET (-1) marks an operation not loaded from a database row;
 * for rows loaded by ATDbHelper the mode is the row's _id, which ATTag uses to delete the row
 * after a successful send.
 */
package com.at;

import android.content.ContentValues;
import android.text.TextUtils;

public class ATTagOperation {

	public static int UNSET = -1;
	private ATParams params;
	private String url;
	private long timestamp;
	private int mode = UNSET;

	public ATTagOperation(ATParams parameters, boolean allowsCellularAccess, int mode) {
		init(null, parameters, allowsCellularAccess, mode, 0);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ATParams getParams() {
		return this.params;
	}

	/**
	 * Zero means unset; the first call fixes the current time and later calls return that value.
	 */
	public long getTimestamp() {
		if (timestamp == 0)
			timestamp = System.currentTimeMillis();
		return timestamp;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * True only when there is neither a URL nor parameters.
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(url) && params == null;
	}

	public int getMode() {
		return mode;
	}

	public ContentValues toContentValues(int flags) {
		ContentValues values = new ContentValues();
		// Any other flags value yields empty content values.
		if (flags == 0) {
			values.put("url", url);
			values.put("time_stamps", getTimestamp());
		}
		return values;
	}

	public ATTagOperation(String url, int id, long timestamp) {
		init(url, null, true, id, timestamp);

	}

	private void init(String url, ATParams parameters,
			boolean allowsCellularAccess, int mode, long timestamp) {
		this.params = parameters;
		this.mode = mode;
		this.timestamp = timestamp;
		// Loaded rows get "&olt=" plus their stored time in seconds, so time_stamps 1500 gives
		// "&olt=1.5". url must not be null whenever mode is set.
		if (mode != UNSET) {

			StringBuilder builder = new StringBuilder(url);
			builder.append("&olt=");
			ATTag.appendTimestamp(builder, getTimestamp());
			this.url = builder.toString();
		} else {
			this.url = url;
		}
	}

	public ATTagOperation(String url) {
		init(url, null, true, UNSET, 0);

	}

}
