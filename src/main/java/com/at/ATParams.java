/*
 * Collects the query parameters of one tracking hit as an insertion-ordered map from short names
 * to values, plus an optional list of product elements. Setters store values under the names in
 * KEY, and toString renders the map as the '&name=value' fragment that ATTag.buildUrl appends
 * after its site and version parameters. send hands the object to ATTag, which must have been
 * initialised first.
 */
package com.at;

import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ATParams extends LinkedHashMap<String, String> {

	/**
	 * Names as they appear in the query string; the fields are static but not final, so
	 * reassigning one affects every later hit.
	 */
	public static final class KEY {
		public static String LANGUAGE = "lng";
		public static String MODEL = "mdl";
		public static String OS = "os";
		public static String CONNECTION = "cn";
		public static String API_VERSION = "apvr";
		public static String CLIENT_ID = "idclient";
		public static String SITE_ID = "s2";
		public static String PAGE = "p";
		public static String NAME = "na";
		public static String HOUR = "hl";
		public static String EXTRA_PREFIX = "x";
		public static String FIELD_PREFIX = "f";
		public static String CLICK_TYPE = "clic";
		public static String NAVIGATION = "N";
		public static String DOWNLOAD = "T";
		public static String EXIT_PAGE = "S";
		public static String ACTION = "A";
		public static String MFMD = "mfmd";
	}

	public enum clicType {
		navigation(0),

		download(1),

		exitPage(2),

		action(3);

		private int code;

		clicType(int code) {
			this.code = code;
		}

		/**
		 * Maps the code to a single-letter KEY value; download has code 1 and yields "T".
		 */
		public String getValue() {
			switch (code) {
			case 0:
				return KEY.NAVIGATION;
			case 1:
				return KEY.DOWNLOAD;

			case 2:
				return KEY.EXIT_PAGE;
			case 3:
				return KEY.ACTION;
			default:
				return "";
			}
		}
	};

	/**
	 * Each element appends its own fragment after the map entries, numbered from 1 in list order.
	 */
	public ArrayList<ATProductElement> operations = new ArrayList<ATProductElement>();

	public void applyNetworkState(ATTag.OfflineMode offLineMode,
			ATReachability.NetworkStatus netWorkStatus) {
		try {
			// OfflineModeAlways marks the hit offline whatever the network state.
			if (offLineMode == ATTag.OfflineMode.OfflineModeAlways) {
				setConnectionType("offline");

			} else {
				// With a null status no branch matches and cn is left as it was.
				if (netWorkStatus == ATReachability.NetworkStatus.ReachableViaWiFi)
					setConnectionType("wifi");
				else if (netWorkStatus == ATReachability.NetworkStatus.ReachableViaWWAN)
					setConnectionType("gsm");
				else if (netWorkStatus == ATReachability.NetworkStatus.NotReachable)
					setConnectionType("wifi");

			}
		} catch (Throwable t) {
			Log.d("ATParams", "Unable to get wifi state");
		}
	}

	public void setConnectionType(String value) {
		put(KEY.CONNECTION, value);
	}

	public void setPageName(String value) {
		put(KEY.PAGE, value);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Entries with null or empty values are skipped; values are URL-encoded but keys are not,
		// so {p=home page} gives "&p=home+page".
		for (Map.Entry<String, String> entry : entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			if (value != null && value.length() > 0) {
				builder.append("&").append(key).append("=").append(URLEncoder.encode(value));
			}
		}

		if (this.operations != null) {

			// Pre-incremented, so the first product gets index 1.
			int i = 0;
			for (ATProductElement operation : operations)
				builder.append(operation.toParamString(++i));
		}

		return builder.toString();
	}

	public void addFieldParam(String key, String value) {
		// The key gets an "f" prefix, so addFieldParam("age", "30") stores "fage" = "30".
		put(new StringBuilder(String.valueOf(KEY.FIELD_PREFIX)).append(key).toString(), value);
	}

	public void send() {
		ATTag.send(this);
	}

	public void setClickType(clicType value) {
		put(KEY.CLICK_TYPE, value.getValue());
	}

	public void addExtraParam(String key, String value) {
		put(new StringBuilder(String.valueOf(KEY.EXTRA_PREFIX)).append(key).toString(), value);
	}

	public void setSiteId(String value) {
		put(KEY.SITE_ID, value);
	}

	/**
	 * Uses containsKey, so an s2 entry with a null or empty value counts as present even though
	 * toString drops it, and buildUrl then adds no secondary id.
	 */
	public boolean hasSiteId() {
		return containsKey(KEY.SITE_ID);
	}

	public void setPage(String pageName, String pageType, clicType clickType) {
		// pageName is stored as s2 and pageType as p.
		setSiteId(pageName);
		setPageName(pageType);
		setClickType(clickType);
	}
}
