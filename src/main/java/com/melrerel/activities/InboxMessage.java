/*
 * Shows one inbox message's web page in a WebView, opened from a push notification or an inbox
 * list, then sends the user on to an inbox or configured activity when it closes. handleIntent
 * reads the message id and flags from the launch extras. onResume then does one of three things:
 * hands off to a stored override activity, closes, or registers updateReceiver on a background
 * HandlerThread and schedules a fallback broadcast for when no inbox update arrives in time. The
 * receiver looks up the message row, retrying while it is absent, and loads its link after a
 * reachability check; OpenInboxMsg is a second loader that shows the error layout when the row is
 * missing or deleted. After a page is loaded, markMessageAsReadAsync reports the open, marks the
 * row read under a shared lock and removes the message's notification.
 */
package com.melrerel.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melrerel.MelrerelManager;
import com.melrerel.Configuration;
import com.melrerel.R;
import com.melrerel.exceptions.MelrerelClientException;
import com.melrerel.inbox.Message;
import com.melrerel.inbox.Update;
import com.melrerel.push.notificationqueue.NotificationPriorityQueue;
import com.melrerel.utils.ReachabilityTest;
import com.melrerel.utils.Utils;

import java.sql.SQLException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

/**
 * The SetJavaScriptEnabled lint warning is suppressed because onCreate turns JavaScript on for
 * every message page.
 */
@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class InboxMessage extends MelrerelBaseActivity
{

	/**
	 * onPageFinished and showErrorMessage each leave only one of the web view and the error layout
	 * visible.
	 */
	ProgressBar progressBar = null;
	RelativeLayout errorLayout = null;
	WebView webView = null;
	ImageView imageView = null;
	/**
	 * Decides in onResume whether a message is shown at all; handleIntent forces it true for
	 * launches from the inbox.
	 */
	private boolean openedFromNotification = false;
	/**
	 * Read from the "messageId" extra; Bundle.getLong gives 0 when the extra is absent, the
	 * receiver refuses to open id 0, and markMessageAsRead rejects any id at or below 0.
	 */
	long messageId;
	/**
	 * Written by openInboxMessage and by OpenInboxMsg on background threads; it is null when the
	 * last lookup found no row.
	 */
	Message message;
	/**
	 * Chooses between opening a message by registering the receiver and handing off to an override
	 * activity; onPause only tears down the receiver when this is true.
	 */
	boolean hasMessage = false;
	/**
	 * Runs the update receiver, as openInboxMessage may wait there for the message row.
	 */
	HandlerThread updateThread;
	/**
	 * Volatile because the receiver sets it on the update thread and the delayed fallback reads it
	 * on the UI thread; once true it stays true for this instance.
	 */
	protected volatile boolean inboxUpdateReceived = false;
	private boolean fromInbox = false;
	/**
	 * When both this and fromInbox are true, close starts nothing before finishing.
	 */
	private boolean fromCustomInbox = false;

	private boolean loadFailed = false;
	/**
	 * Created lazily by ensureLock; it serializes the check, report and mark sequence in
	 * markMessageAsReadAsync across worker threads.
	 */
	Lock messageLock;
	/**
	 * Result of that sequence, written only while messageLock is held.
	 */
	boolean messageReported = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Utils.logDebug("InboxMessage onCreate");
		// requestWindowFeature must come before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.melrerel_default_inbox_message);

		MelrerelManager.setContext(this.getApplicationContext());

		webView = (WebView) findViewById(R.id.melrerel_default_inbox_message_webview);
		Utils.logDebug("InboxMessage : webview infalted and we have a message");
		progressBar = (ProgressBar) findViewById(R.id.melrerel_default_inbox_message_progress_bar);
		// The progress bar stays up until onPageFinished or showErrorMessage hides it.
		progressBar.setVisibility(View.VISIBLE);
		errorLayout = (RelativeLayout) findViewById(R.id.melrerel_default_inbox_message_error_message);

		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setWebChromeClient(new WebChromeClient()
		{
		});
		// Hidden until a real page finishes, so a partly loaded or blank page is not shown.
		webView.setVisibility(View.INVISIBLE);

		// The listener only sees keys while the web view has focus; the back key then walks the
		// page history and calls finish directly on the first page, bypassing close, while
		// onBackPressed below goes through close.
		webView.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event)
			{
				WebView webView = (WebView) view;
				switch (event.getAction())
				{
				case KeyEvent.ACTION_DOWN:
					switch (keyCode)
					{
					// only the back key is handled
					case KeyEvent.KEYCODE_BACK:
						if (webView.canGoBack())
						{
							webView.goBack();
						}
						else
						{
							finish();
						}
						// Returning true consumes the back key so the activity's own back handling
						// does not also run; other keys and key-up events return false and pass
						// on.
						return true;
					}
					break;
				}
				return false;
			}
		});

		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				Utils.logDebug("InboxMessage : webview shouldOverrideUrlLoading() Called with URL : " + url);
				// Each navigation hides the view again; onPageFinished makes it visible once the
				// new page is done.
				webView.setVisibility(View.INVISIBLE);
				
				// Market links go to whatever app handles that scheme, not to the WebView;
				// returning true tells the WebView not to load them itself.
				if (url.startsWith("market://"))
				{
					loadMarketUrl2(url);
					return true;
				}
				else
				{
					Utils.logDebug("InboxMessage : webview shouldOverrideUrlLoading() Loading URL : " + url);
					// Other URLs are loaded explicitly on this view before false is returned.
					webView.loadUrl(url);
				}
				return false;
			}

			// Launch failures, such as no installed app handling the scheme, are caught and logged
			// instead of crashing the activity.
			private void loadMarketUrl2(String url)
			{
				try
				{
					Utils.logDebug("InboxMessage : webview loadMarketUrl() Loading URL : " + url);
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}
				catch (Exception e)
				{
					Utils.logException(e);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				// ignore the blank page used to clear the view
				if (!"about:blank".equals(url))
				{
					Utils.logDebug("InboxMessage : webview onPageFinished() Called for URL : " + url);
					// For a real page the spinner goes, the web view is shown and any earlier
					// error layout is hidden again.
					if (progressBar != null)
					{
						progressBar.setVisibility(View.GONE);
					}
					if (webView.getVisibility() != View.VISIBLE)
					{
						webView.setVisibility(View.VISIBLE);
					}
					if (errorLayout.getVisibility() == View.VISIBLE)
					{
						errorLayout.setVisibility(View.INVISIBLE);
					}
					Utils.logDebug("InboxMessage Finished Loading");
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				// Market URLs are skipped because shouldOverrideUrlLoading hands them to another
				// activity, so a WebView error for one does not mean the message failed.
				if (!failingUrl.startsWith("market://"))
				{
					Utils.logError("InboxMessage error, error code:" + errorCode + "for URL : " + failingUrl + ",Description : " + description);
					InboxMessage.this.showErrorMessage();
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
			}
		});
		// Only the extras are read here; opening the message waits for onResume.
		handleIntent(getIntent());

	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// clear the previously shown message before loading the new one
		webView.loadUrl("about:blank");
		// This resets the view and spinner to the state onCreate sets up; onPageFinished ignores
		// about:blank, so the spinner stays until the new page ends.
		webView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent)
	{
			// Without extras every field keeps its earlier value, which is false or 0 on first
			// launch.
			Bundle extras = intent.getExtras();
			if (extras != null)
			{
				openedFromNotification = extras.getBoolean("OPENED_FROM_NOTIFICATION");
				messageId = extras.getLong("messageId");
				hasMessage = extras.getBoolean("hasMessage");
				fromInbox = extras.getBoolean("fromInbox");
				fromCustomInbox = extras.getBoolean("fromCustomInbox");
				Utils.logDebug("InboxMessage fromInbox = " + String.valueOf(fromInbox) + " , fromPushNotification = "
						+ String.valueOf(openedFromNotification));
				if (fromInbox)
				{
					// A launch from the inbox list counts as opened from a notification, and that
					// is what makes onResume go on to open the message.
					openedFromNotification = fromInbox;
				}

			}
			// Take the configuration from the stored preferences as a backup
			SharedPreferences preferences = getApplicationContext().getSharedPreferences("melrerel_pref",
					Context.MODE_PRIVATE);
			// Either value may be null when nothing was stored.
			String key = preferences.getString("mSetAppSDKKey", null);
			String defaultActivityClass = preferences.getString("mSetAppDefaultActivityClass", null);

			Configuration configuration = new Configuration();
			// The stored values go into Configuration through its static setters; the new instance
			// becomes MelrerelManager.configuration only when none is set and the launch did not
			// come from the inbox.
			Configuration.setAppSdkKey(key);
			Configuration.setDefaultActivityClass(defaultActivityClass);

			if (!fromInbox && MelrerelManager.configuration == null)
			{
				MelrerelManager.configuration = configuration;
			}
			
			if (openedFromNotification)
			{
				Utils.logDebug("InboxMessage : Launch message data load for push inbox messasge : " + messageId);
				Update loadMessageInBackground;
				// Before Honeycomb, execute already ran tasks in parallel; from Honeycomb on it
				// runs them one at a time, so the thread pool executor is named explicitly.
				if (!Utils.isHoneycombOrNewer())
				{
					loadMessageInBackground = new Update();
					loadMessageInBackground.execute(MelrerelManager.getLatestMessageId());
				}
				else
				{
					loadMessageInBackground = new Update();
					loadMessageInBackground.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							MelrerelManager.getLatestMessageId());
				}
			}

	}

	@Override
	public void onPause()
	{
		super.onPause();
		Utils.logDebug("InboxMessage : onPause");
		try
		{
			// When the receiver was not registered, for example because onResume closed the
			// activity first, unregisterReceiver throws and the catch logs it; quitting the thread
			// matters because each resume starts a new one.
			if (hasMessage)
			{
				unregisterReceiver(updateReceiver);
				updateThread.quit();
			}
		}
		catch (Exception e)
		{
			Utils.logException(e);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Utils.logDebug("InboxMessage onResume : Flags : " + "mOpenedFromNotification=" + openedFromNotification + "MessageId = "
				+ messageId);
		// A launch with neither the notification flag nor the inbox flag goes straight back
		// through close.
		if (!openedFromNotification)
		{
			Utils.logDebug("InboxMessage OnResume - ELSE");
			this.close(null);
		}
		else
		{
			if (fromInbox)
			{
				
			}
			// Without a message, an activity stored under mPushOpenActivity takes over; it gets
			// the original extras plus the two flags and starts in a new task.
			if (!hasMessage)
			{
				SharedPreferences mSharedPreferencesStore = getApplicationContext().getSharedPreferences(
						"melrerel_pref", Context.MODE_PRIVATE);
				String mPushOpenActivity = mSharedPreferencesStore.getString("mPushOpenActivity", null);
				if (mPushOpenActivity != null)
				{
					try
					{
						Utils.logDebug("InboxMessage onResume starting overriden activity ");
						Intent intent = new Intent();
						intent.setClassName(this, mPushOpenActivity);
						intent.putExtra("OPENED_FROM_NOTIFICATION", openedFromNotification);
						intent.putExtra("BOOM", true);

						intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						Bundle extras = (getIntent().getExtras());
						if (extras != null)
						{
							intent.putExtras(extras);
						}

						// Cleared before the launch so a later onResume of this instance goes to
						// close instead of launching again.
						openedFromNotification = false;
						this.startActivity(intent);
						// Returning here skips close, so this activity is not finished.
						return;
					}
					catch (Exception e)
					{
						// A failed launch is logged and falls through to the no-message branch
						// below, which tries the same activity again and then closes.
						Utils.logException(e);
					}
				}
			}
			else if (!openedFromNotification)
			{
				Utils.logDebug("InboxMessage onResume ELSE OF FIRST CONDITION, Should Finish()");
				finish();
				return;
			}

			Utils.logDebug("InboxMessage onResume: skipped overriden activity ");
			if (hasMessage)
			{
				try
				{
					Utils.logDebug("InboxMessage onResume: message try to open id=" + messageId + " hasMessage=" + hasMessage);
					Utils.logDebug("InboxMessage onResume: Registering broadcastReceiver");
					IntentFilter inboxIntentFilter = new IntentFilter("MELREREL_INBOX_UPDATE");
					// A fresh thread is made on each resume because onPause quits the old one, and
					// a thread cannot be started twice.
					updateThread = new HandlerThread("InboxMessageUpdate");
					updateThread.start();
					registerReceiver(updateReceiver, inboxIntentFilter, null, new Handler(updateThread.getLooper()));

					// send an update broadcast ourselves if none arrived in time
					Utils.logDebug("InboxMessage onResume: Creating PostHandler");
					// Created on the UI thread, so the fallback runs there after
					// MelrerelManager.getTimeout() milliseconds.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable()
					{
						public void run()
						{
							Utils.logDebug("InboxMessage onResume: Run() Called");
							// Skips the fallback when a real update already arrived; for example,
							// with getTimeout() at 3000 and no broadcast within 3 s, a
							// MELREREL_INBOX_UPDATE with numberOfMessage 0 is sent and
							// updateReceiver handles it like any update.
							if (!inboxUpdateReceived)
							{
								Intent intent = new Intent("MELREREL_INBOX_UPDATE");
								intent.putExtra("numberOfMessage", 0);
								Utils.logDebug("InboxMessage onResume: Sending Broadcast for InboxUpdate");
								// Sent through the app context, so it reaches every receiver of
								// this action, including updateReceiver registered above.
								MelrerelManager.getAppContext().sendBroadcast(intent);
							}
						}
					}, MelrerelManager.getTimeout());
				}
				catch (Exception e)
				{
					Utils.logError("InboxMessage onResume: Error while handling Message(" + messageId + "), Reason = "
							+ e.toString());
					Utils.logException(e);
				}
			}
			else
			{
				try
				{
					Utils.logDebug("InboxMessage onResume: message not opened id=" + messageId + " hasMessage=" + hasMessage);
					if (hasMessage)
					{
						return;
					}

					SharedPreferences mSharedPreferencesStore = getApplicationContext().getSharedPreferences(
							"melrerel_pref", Context.MODE_PRIVATE);
					String mPushOpenActivity = mSharedPreferencesStore.getString("mPushOpenActivity", null);
					if (mPushOpenActivity == null)
					{
						return;
					}
					else
					{
						try
						{
							Utils.logDebug("InboxMessage onResume starting not opened secondary step activity ");
							Intent intent = new Intent();
							intent.setClassName(this, mPushOpenActivity);
							intent.putExtra("OPENED_FROM_NOTIFICATION", openedFromNotification);
							intent.putExtra("BOOM", true);

							intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							Bundle extras = (getIntent().getExtras());
							if (extras != null)
							{
								intent.putExtras(extras);
							}

							this.startActivity(intent);
						}
						catch (Exception e)
						{
							Utils.logException(e);
						}
						return;
					}

				}
				catch (Exception e)
				{
					Utils.logException(e);
				}
				finally
				{
					// Also runs on each return inside the try, so this branch always ends by
					// closing the activity, even after a hand-off.
					close(null);
				}
			}
		}

	}

	// Broadcast receiver used to detect Inbox Updates
	private BroadcastReceiver updateReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Set first so the delayed fallback in onResume does not send a second broadcast.
			inboxUpdateReceived = true;
			// try to open update data and try to open message
			if (hasMessage && messageId != 0)
			{
				// openInboxMessage returns false when the row stays missing or is deleted, the web
				// view is null, the link is empty, or the query throws; Update tasks then start
				// with the latest message id.
				if (!openInboxMessage())
				{
					try
					{
						String latestMessageId = MelrerelManager.getLatestMessageId();
						Utils.logDebug("InboxMessage onReceive:Calling Update().execute(" + latestMessageId + ")");

						Update loadMessageInBackground = new Update();
						loadMessageInBackground.execute(latestMessageId);
						Update update;
						if (!Utils.isHoneycombOrNewer())
						{
							update = new Update();
							update.execute(latestMessageId);
						}
						else
						{
							update = new Update();
							update.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, latestMessageId);
						}
					}
					catch (Exception e)
					{
						Utils.logException(e);
					}
				}

				Utils.logDebug("InboxMessage onReceive: Calling OpenInboxMsg().execute()");
				// Runs after either outcome; it queries the row again on an AsyncTask thread and
				// shows the error layout if the row is still missing or deleted.
				OpenInboxMsg inboxMsg = new OpenInboxMsg(InboxMessage.this);
				inboxMsg.execute();
			}
			else
			{
				// A broadcast arriving with no message or with id 0 closes the activity.
				Utils.logDebug("InboxMessage onReceive: message not opened because id=" + messageId + " hasMessage=" + hasMessage);
				try
				{
					close(null);
				}
				catch (Exception e)
				{
					Utils.logException(e);
				}
			}

		}
	};

	/**
	 * Static, so it reaches the activity only through its explicit field; it writes
	 * activity.message and drives the views through runOnUiThread.
	 */
	static class OpenInboxMsg extends AsyncTask<Void, Void, Void>
	{
		final InboxMessage activity;
		/**
		 * Set in doInBackground and read later by the posted runnable on the UI thread.
		 */
		String baseUrl = null;

		OpenInboxMsg(InboxMessage activity)
		{
			this.activity = activity;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			this.finishOpen(result);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		protected Void doInBackground(Void... params)
		{
			Void result = null;
			try
			{
				// Looks up the row by primary key through the message DAO; a missing row gives
				// null.
				activity.message = MelrerelManager.getDatabaseHelper().messageDao().queryForId(activity.messageId);
				if (activity.message != null && !activity.message.isDeleted())
				{
					baseUrl = activity.message.getLink();
					Utils.logDebug("OpenInboxMsg: open melrerel_base_url = " + baseUrl);
					// A null or empty link leaves the page as it is and shows no error.
					if (baseUrl != null && baseUrl.length() > 0)
					{
						// load the page on the UI thread
						activity.runOnUiThread(new Runnable()
						{
							public void run()
							{
								activity.webView.loadUrl(baseUrl);
							}
						});
					}
				}
				else if (activity.message == null || activity.message.isDeleted())
				{
					Utils.logDebug("OpenInboxMsg: message " + activity.messageId + " not opened because it is Null or Deleted");
					activity.runOnUiThread(new Runnable()
					{

						public void run()
						{
							activity.showErrorMessage();
						}
					});
				}
			}
			catch (SQLException e)
			{
				// A failed query is printed, and the task ends without loading a page or showing
				// the error layout.
				e.printStackTrace();
			}

			return result;
		}

		/**
		 * onPostExecute delegates here, and this only calls the base implementation.
		 */
		protected void finishOpen(Void result)
		{
			super.onPostExecute(result);
		}

	}

	final boolean openInboxMessage()
	{
		Utils.logDebug("InboxMessage: openning using message ID " + messageId);
		try
		{
			message = MelrerelManager.getDatabaseHelper().messageDao().queryForId(messageId);
			if (webView != null)
			{
				int retry = 0;
				// Blocks the calling thread, which here is updateThread; for example, with
				// getMaxItems() at 5 and getRetryCount() at 200, a missing row is queried up to 5
				// more times with 200 ms sleeps before giving up.
				while (message == null && retry < MelrerelManager.getMaxItems())
				{
					try
					{
						Thread.sleep(MelrerelManager.getRetryCount());
					}
					catch (InterruptedException e)
					{
						Utils.logDebug("openInboxMessage error: failed to sleep while waiting to isReady()");
						Utils.logException(e);
					}
					retry++;
					Utils.logDebug("InboxMessage openInboxMessage: retry count = " + retry);
					message = MelrerelManager.getDatabaseHelper().messageDao().queryForId(messageId);
				}

				if ((message == null) || (message.isDeleted()))
				{
					if (message == null)
					{
						Utils.logDebug("InboxMessage openInboxMessage: message " + messageId + " not opened because it is null");
					}
					else
					{
						Utils.logDebug("InboxMessage openInboxMessage: message " + messageId + " not opened because it is deleted");
					}
					return false;
				}
				final String url = message.getLink();
				Utils.logDebug("InboxMessage openInboxMessage: open url = " + url);
				if (url != null && url.length() > 0)
				{
					// The page loads only after the reachability check of port 80 on the service
					// host succeeds; onSuccess loads the link and starts the read report, while
					// onFailure only logs.
					ReachabilityTest reachabilityTest = new ReachabilityTest(this, "saas.melrerel.com",
							80, new ReachabilityTest.Callback()
							{

								@Override
								public boolean onSuccess()
								{
									Log.i("MelrerelSDK", "Loading Message(" + messageId + ")");
									webView.loadUrl(url);
									markMessageAsReadAsync();
									return true;
								}

								@Override
								public boolean onFailure()
								{
									Log.e("MelrerelSDK", "Cannot Reach Melrerel Server in Order to load Message("
											+ messageId + ")");
									return false;
								}
							});
					reachabilityTest.execute();
					// True means the check was started, not that the page loaded.
					return true;
				}
			}

		}
		catch (SQLException e)
		{
			Utils.logException(e);
		}
		return false;
	}

	/**
	 * Touches views, so it must run on the UI thread; callers reach it from WebView callbacks or
	 * through runOnUiThread.
	 */
	protected void showErrorMessage()
	{
		Utils.logDebug("showErrorMessage: launched");
		errorLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
	}

	/**
	 * The fair lock hands itself to waiting tasks in arrival order.
	 */
	final void ensureLock()
	{
		if (messageLock == null)
		{
			messageLock = new ReentrantLock(true);
		}
	}

	/**
	 * Runs the report on an AsyncTask so network and database work stay off the UI thread.
	 */
	final void markMessageAsReadAsync()
	{
		AsyncTask<Void, Void, Void> markAsRead = new AsyncTask<Void, Void, Void>()
		{

			@Override
			protected Void doInBackground(Void... params)
			{
				Utils.logDebug("markMessageAsReadWrap doInBackground");
				try
				{
					ensureLock();
					messageLock.lock();
					Utils.logDebug("markMessageAsReadWrap doInBackground Locking");
					Message messageFromDatabase = null;
					try
					{
						messageFromDatabase = MelrerelManager.getDatabaseHelper().messageDao().queryForId(messageId);
						if (messageFromDatabase == null)
						{
							messageReported = false;
						}
						else
						{
							messageReported = messageFromDatabase.isRead();
						}
					}
					catch (SQLException e)
					{
						// A failed query leaves messageFromDatabase null, so it counts as not yet
						// reported and the open is still sent.
						if (messageFromDatabase == null)
						{
							messageReported = false;
						}
					}
					Utils.logInfo("markMessageAsReadWrap(Checking) isMessageReported - " + messageReported
							+ ",messageId:" + messageId);
					// For example, for message 42 whose row is unread, reportMessageOpen(42) is
					// called; if it returns true the row is set to read, so a later task for 42
					// finds isRead true and skips the report.
					if (!messageReported)
					{
						messageReported = MelrerelManager.getClient().reportMessageOpen(
								messageId);
						if (messageReported)
						{
							Utils.logInfo("markMessageAsReadWrap(Success) isMessageReported - " + messageReported
									+ ",messageId:" + messageId);
							markMessageAsRead();
						}
						else
						{
							Utils.logInfo("markMessageAsReadWrap(Failed) isMessageReported - " + messageReported
									+ ",messageId:" + messageId);
						}
					}
					else
					{
						Utils.logInfo("markMessageAsReadWrap(Already Done) isMessageReported - " + messageReported
								+ ",messageId:" + messageId);
					}
				}
				catch (MelrerelClientException e)
				{
					e.printStackTrace();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				finally
				{

					// Unlocking in finally keeps a client or JSON failure from blocking later
					// tasks.
					messageLock.unlock();
					Utils.logDebug("markMessageAsReadWrap doInBackground UnLocking");
				}
				// Notification removal runs after the lock is released, whether or not the report
				// succeeded; the message id is passed as an int.
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				NotificationPriorityQueue.getInstance().removeNotification(notificationManager, (int) messageId);
				return null;

			}

			@Override
			protected void onPostExecute(Void result)
			{
				finishMarkAsRead(result);
			}

			protected void finishMarkAsRead(Void result)
			{
				super.onPostExecute(result);
				Utils.logDebug("markMessageAsReadWrap onPostExecute");

			}

		};
		markAsRead.execute();
	}

	final void markMessageAsRead()
	{
		Message message = null;
		// Ids at or below 0, including the 0 from a missing extra, are rejected before any query.
		if (messageId <= 0)
		{
			Utils.logDebug("InboxMessage : markMessageAsRead: invalid messageID "
					+ messageId);
		}
		else
		{
			try
			{
				message = MelrerelManager.getDatabaseHelper().messageDao().queryForId(messageId);
				if (message != null)
				{
					// A row that is already read is not written again.
					if (!message.isRead())
					{
						Utils.logDebug("InboxMessage : markMessageAsRead: Reading messageID "
								+ messageId);
						Utils.logDebug("InboxMessage : Marking as Read -> messageID " + messageId);
						message.setRead(true);
						MelrerelManager.getDatabaseHelper().messageDao().update(message);
					}
					else
					{
						Utils.logDebug("InboxMessage : markMessageAsRead: messageID "
								+ messageId + " Was Read??");
					}
				}
				else
				{
					Utils.logDebug("InboxMessage : markMessageAsRead: aborted for null messageID "
							+ messageId);
					// A row that is gone by now sets loadFailed.
					setLoadFailed(true);
				}
			}
			catch (Exception e)
			{
				Utils.logDebug("InboxMessage : markMessageAsRead: problem marking message as read " + messageId);
				Utils.logException(e);
			}
		}
	}

	/**
	 * A back press the web view's key listener did not consume goes through close, so the user
	 * lands on the inbox or default activity.
	 */
	@Override
	public void onBackPressed()
	{
		try
		{
			this.close(null);
		}
		catch (Exception e)
		{
			Utils.logException(e);
		}
	}

	/*
	 * If NoInbox is true, open the default activity.
	 */
	public void close(View view)
	{

		// 1. check if NO INBOX, or fromInbox
		// 2. If no inbox and we have activity -> launch it
		// 3. If no inbox and we don't have activity - ignore
		// 4. If !no inbox and from Inbox (not a custom one) -> open Inbox
		// 5. If !no inbox and !from inbox -> open default activity, if we have one
		// 6. Finish

		if ((Configuration.isNoInbox()) && Configuration.getDefaultActivityClass() != null)
		{
			Utils.logDebug("InboxMessage: closing, NoInbox is true and default no inbox class exist");
			Utils.logDebug("InboxMessage: openning " + Configuration.getDefaultActivityClass());
			Utils.logDebug("InboxMessage: Setting openedFromNotification to  " + openedFromNotification);
			Intent intent = new Intent();
			intent.setClassName(this, Configuration.getDefaultActivityClass());
			intent.putExtra("OPENED_FROM_NOTIFICATION", openedFromNotification);
			// CLEAR_TOP brings an existing instance of the target forward and removes the
			// activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if (Configuration.isNoInbox())
		{
			Utils.logDebug("InboxMessage close: closing, NoInbox is true, but no default no inbox class, so closing");
		}
		else if (fromInbox)
		{

			// With a custom inbox nothing is started here, and only finish runs.
			if (!fromCustomInbox)
			{
				Utils.logDebug("InboxMessage close: closing, Inbox was in background");
				Intent intent = new Intent(this, Inbox.class);
				intent.putExtra("OPENED_FROM_NOTIFICATION", openedFromNotification);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		}
		else if (Configuration.getDefaultActivityClass() != null)
		{
			Utils.logDebug("InboxMessage close: closing, Inbox was not in background");
			Intent intent = new Intent();
			intent.setClassName(this, Configuration.getDefaultActivityClass());
			intent.putExtra("OPENED_FROM_NOTIFICATION", openedFromNotification);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		}

		// Every branch ends here, so the activity always finishes, even when nothing else was
		// launched.
		finish();
	}

	protected void setLoadFailed(boolean b)
	{
		this.loadFailed = b;
	}

}
