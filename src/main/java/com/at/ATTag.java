package com.at;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Stack;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class ATTag {
	public OfflineMode offlineMode;
	private String scheme = "http";
	private String account;
	private String site;
	private String secondaryId;
	private ATDbHelper dbHelper;
	private static ATTag instance;
	private ATReachability reachability;
	private ATPhoneInformation phoneInformation;

	private static boolean debugEnabled = false;

	private ATTag(Context context, String account, String site,
			String secondaryId, OfflineMode offlineMode) {
		this.account = account;
		this.site = site;
		this.secondaryId = secondaryId;
		this.offlineMode = offlineMode;

		createDbHelper(context);
		reachability = new ATReachability(context);
		phoneInformation = new ATPhoneInformation(context);
	}

	/**
	 * Initializes the AT Tag. This method needs to be called before any other
	 * AT Tag calls; later calls return the existing instance.
	 * 
	 * @param context
	 *            The application context
	 * @param account
	 *            The AT tag account name, used as the subdomain of the hit
	 *            host
	 * @param site
	 *            The AT tag site id, sent as {@code s}
	 * @param secondaryId
	 *            A secondary site id, sent as {@code s2} when the parameters
	 *            carry none
	 */
	public static ATTag init(Context context, String account, String site, String secondaryId) {
		// Later calls ignore their arguments. Offline mode always starts as OfflineModeNever and
		// can only change through the public field.
		if (instance == null) {
			instance = new ATTag(context, account, site, secondaryId, ATTag.OfflineMode.OfflineModeNever);
		}
		return instance;
	}

	/**
	 * Sends a hit with the parameters specified in {@code params}
	 */
	public static void send(ATParams params) {
		if (instance == null)
			throw new IllegalStateException(
					"AT tag must be initialized before use.");
		instance.dispatchParams(params);
	}

	public enum OfflineMode {

		/** The offline mode is never used. */
		OfflineModeNever,

		/** Hits are stored offline when they cannot be sent. */
		OfflineModeRequired,

		/** Hits are always stored offline. */
		OfflineModeAlways
	};

	private void createDbHelper(Context context) {
		dbHelper = new ATDbHelper(context);
	}

	private void deleteOperation(int idUnique) {
		dbHelper.deleteOperation(idUnique);
	}

	private String buildUrl(ATParams params) {
		StringBuilder result = new StringBuilder(scheme);
		result.append("://").append(account).append(".xiti.com/hit.xitif");

		result.append("?s=").append(site);
		result.append("&vtag=").append("1.1.006");

		// Add Global Parameters
		if (params != null) {
			result.append(params.toString());
			// The secondary id is added only when params has no s2 key at all.
			if (!params.hasSiteId() && !TextUtils.isEmpty(secondaryId)) {
				result.append('&')
						.append(ATParams.KEY.SITE_ID)
						.append('=')
						.append(URLEncoder.encode(secondaryId));
			}
		} else {
			if (!TextUtils.isEmpty(secondaryId)) {
				result.append('&')
						.append(ATParams.KEY.SITE_ID)
						.append('=')
						.append(URLEncoder.encode(secondaryId));
			}
		}

		result.append(phoneInformation);
		// na holds the send time in seconds with a fraction, built by appendTimestamp.
		result.append('&').append(ATParams.KEY.NAME).append('=');

		appendTimestamp(result, System.currentTimeMillis());

		// hl is local time as HHxmmxss, for example 09x05x03.
		String formattedTimeOfDay = timeFormat.format(new Date());
		return result.append('&').append(ATParams.KEY.HOUR).append('=')
				.append(URLEncoder.encode(formattedTimeOfDay)).toString();

	}

	/**
	 * Stores or queues the given Params according to the offline mode.
	 */
	private void dispatchParams(ATParams params) {
		// In OfflineModeAlways the hit is stored right away on the caller's thread with cn set to
		// "offline", and no request is attempted. The other modes queue it for the executor.
		if (offlineMode == OfflineMode.OfflineModeAlways) {
			params.setConnectionType("offline");
			persistUrl(buildUrl(params));
		} else if (offlineMode == OfflineMode.OfflineModeRequired) {

			ATTagOperation element = new ATTagOperation(params, false,
					ATTagOperation.UNSET);
			addOperation(element);
		} else if (offlineMode == OfflineMode.OfflineModeNever) {

			ATTagOperation element = new ATTagOperation(params, true,
					ATTagOperation.UNSET);
			addOperation(element);

		}
	}

	/**
	 * Define the scheme which will be used for the tag call.
	 * 
	 * @param bIsSecure
	 *            Determines whether a 'HTTP' or a 'HTTPS' url should be
	 *            formated.
	 */
	public void setSecure(boolean bIsSecure) {
		if (bIsSecure)
			scheme = "https";
		else
			scheme = "http";
	}

	private void persistOperation(ATTagOperation operation) {
		// Only unsaved operations are written. Operations loaded from the database carry their _id
		// as mode and are never inserted again. The URL is rebuilt here, so a stored hit always
		// says "offline".
		if (operation.getMode() == ATTagOperation.UNSET) {
			ATParams params = operation.getParams();
			if (params != null) {

				params.setConnectionType("offline");
				operation.setUrl(buildUrl(params));
			}
			if (operation.getUrl().indexOf("http", 0) != -1) {
				dbHelper.insertOperation(operation);
			}
		}
	}

	private void persistUrl(String url) {
		dbHelper.addUrl(url);
	}

	/**
	 * In OfflineModeNever a hit that cannot be sent is dropped.
	 */
	private void sendOrQueue(ATTagOperation operation) {
		if (offlineMode != OfflineMode.OfflineModeNever) {
			persistOperation(operation);
		}
	}

	private boolean trySend(ATTagOperation element) {
		boolean result = doRequest(element.getUrl());

		// For a loaded operation, mode holds its row id. The row is deleted only after a
		// successful send.
		if (element.getMode() != ATTagOperation.UNSET) {
			if (result == true) {
				deleteOperation(element.getMode());
			}
		}
		return result;
	}

	/**
	 * Stored hits are sent first, oldest first. After the first failure the loop stops and the new
	 * hit is stored rather than sent ahead of older ones. The database is closed after every
	 * operation and reopened on next use.
	 */
	private void processOperation(ATTagOperation element) {
		ATReachability.NetworkStatus status = reachability
				.getNetworkStatus();
		boolean isFront = true;
		if (status == ATReachability.NetworkStatus.NotReachable) {
			sendOrQueue(element);
		} else {
			ArrayList<ATTagOperation> operations = dbHelper
					.loadOperations();

			for (ATTagOperation op : operations) {
				if (!trySend(op)) {

					isFront = false;
					break;
				}
			}

			if (isFront) {
				if (!element.isEmpty()) {
					ATParams params = element.getParams();
					if (params != null) {
						params.applyNetworkState(offlineMode, status);
						element.setUrl(buildUrl(params));
					}
					if (!trySend(element)) {
						sendOrQueue(element);
					}

				}
			} else {
				if (!element.isEmpty()) {
					sendOrQueue(element);
				}
			}

		}
		dbHelper.close();
	}

	/**
	 * The {@link ScheduledThreadPoolExecutor} which is used to execute the tag
	 * calls in a background thread
	 */
	private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(
			1);

	/**
	 * The pending operations which are waiting to get executed in the
	 * background thread
	 */
	private final Stack<ATTagOperation> pendingOperations = new Stack<ATTagOperation>();

	/**
	 * Each run handles one element, and addOperation submits one run per element. Inserting at
	 * index 0 and popping from the end makes the queue first-in, first-out.
	 */
	private final Runnable drainTask = new Runnable() {
		public void run() {
			ATTagOperation element = null;
			synchronized (pendingOperations) {
				if (!pendingOperations.empty()) {
					element = pendingOperations.pop();
				}
			}
			if (element != null)
				processOperation(element);
		}
	};

	private boolean doRequest(String url) {
		HttpGet httpget = new HttpGet(url);
		try {
			HttpResponse response;
			response = ATHttpManager.getInstance().execute(httpget);
			// Any response counts as sent, whatever its status code.
			if (response != null) {
				debugLog("AT.RequestSent "
						+ response.getStatusLine().getStatusCode() + " url("
						+ url + ")", 1);
				return true;
			} else {
				debugLog("AT.RequestNoResponse(" + url + ")", 1);
			}
		} catch (ClientProtocolException e) {
			logError("ClientProtocolException AT.doRequest(" + url + ") !", e);
		} catch (IOException e) {
			logError("IOException AT.doRequest(" + url + ") !", e);
		} finally {
			// abort releases the connection without reading the body.
			httpget.abort();
		}
		return false;
	}

	private void addOperation(ATTagOperation operation) {
		synchronized (pendingOperations) {
			pendingOperations.add(0, operation);
		}
		executor.execute(drainTask);
	}

	public static void debugLog(String message, int type) {
		if (type == 1) {
			if (debugEnabled)
				Log.d("ATXITI", "AT Debug Info :" + message);
		}
	}

	public static void logError(String message, Exception error) {
		Log.d("ATXITI", "AT Exception :" + message + " \t  Error message :"
				+ error.getMessage());
	}

	/**
	 * 1500 ms gives sec 1.5, floored 1 and fraction "0.5", so "1.5" is appended. For 2000 ms the
	 * fraction is "0.0", which gives "2.0".
	 */
	public static void appendTimestamp(StringBuilder builder, long time) {
		double sec = time / 1000.0d;
		long floored = (long) sec;
		builder.append(floored);
		String decimal = BigDecimal.valueOf(sec - floored).toPlainString();
		builder.append(decimal.length() > 1 ? decimal.substring(1) : "");
	}

	SimpleDateFormat timeFormat = new SimpleDateFormat("HH'x'mm'x'ss");
}
