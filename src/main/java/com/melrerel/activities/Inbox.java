/*
 * Shows stored inbox messages in a pull-to-refresh list. A cursor loader queries the messages that
 * are not deleted, newest first, and each row is filled by looking its message up again by _id.
 * Each load broadcasts the row count as MELREREL_INBOX_STATUS, and MELREREL_INBOX_UPDATE
 * broadcasts restart the loader. A long press reveals one row's delete button, tagged with the row
 * position; deleteItem turns that tag into a message id for a background Delete, and touches on
 * other rows or scrolling hide the button again. Both receivers are registered in onResume and
 * removed in onPause.
 */
package com.melrerel.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrerel.MelrerelManager;
import com.melrerel.Configuration;
import com.melrerel.R;
import com.melrerel.inbox.DatabaseHelper;
import com.melrerel.inbox.Delete;
import com.melrerel.inbox.Message;
import com.melrerel.inbox.SimpleCursorLoader;
import com.melrerel.inbox.Update;
import com.melrerel.utils.Utils;
import com.melrerel.widgets.PullToRefreshListView;
import com.melrerel.widgets.PullToRefreshListView.OnRefreshListener;
import com.j256.ormlite.android.AndroidCompiledStatement;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder.StatementType;

import java.sql.SQLException;
import java.util.Date;
import java.util.TimeZone;

/**
 * Lists inbox messages from a cursor loader, with pull-to-refresh and a per-row delete button
 * shown by long press. The empty-inbox background follows the "count" extra of
 * MELREREL_INBOX_STATUS broadcasts.
 */
@SuppressLint("ClickableViewAccessibility")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Inbox extends MelrerelBaseActivity implements
		LoaderCallbacks {

	/**
	 * Read by SetRrfreshDone and used by openMessage and deleteItem. Its cursor is the one the
	 * loader last delivered, so list positions index it directly.
	 */
	InboxCursorAdapter adapter;
	/**
	 * Read by the adapter's isEnabled and by SetRrfreshDone, so both depend on initLayout having
	 * assigned it.
	 */
	PullToRefreshListView listView;
	/**
	 * Decides in close whether another activity is started before this one finishes.
	 */
	private boolean openedFromNotification = false;
	/**
	 * Button of the row that was last long-pressed. It stays null until the first long press,
	 * which is why each use checks it for null.
	 */
	Button deleteButton;
	/**
	 * List position of the row whose delete button is showing, or -1 when none is.
	 */
	int positionOfDelete = -1;
	private boolean deleteModeActive = false;

	/**
	 * Restarting loader 0 drops the current cursor and runs InboxCursorLoader again, so an update
	 * broadcast redraws the rows from the database.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				getSupportLoaderManager().restartLoader(0, null,
						Inbox.this);
			} catch (Exception e) {
				Utils.logException(e);
			}
		}
	};

	private BroadcastReceiver statusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// If the intent has no extras, getExtras returns null, and the resulting exception
				// is caught and logged below.
				int count = intent.getExtras().getInt("count");
				RelativeLayout defaultBackgroundContainer = (RelativeLayout) findViewById(R.id.melrerel_default_empty_inbox);
				if (defaultBackgroundContainer != null) {
					// Visibility changes only when it differs from the target. A count of 0 shows
					// the empty background, a positive count hides it, and a negative count leaves
					// it as it is.
					if (count == 0 && defaultBackgroundContainer.getVisibility() != View.VISIBLE) {
						defaultBackgroundContainer.setVisibility(View.VISIBLE);
					} else if (count > 0 && defaultBackgroundContainer.getVisibility() != View.GONE) {
						defaultBackgroundContainer.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				Utils.logException(e);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The bundle is null when the launching intent carried no extras, so the flag keeps its
		// false default.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			openedFromNotification = extras
					.getBoolean("OPENED_FROM_NOTIFICATION");
		}
		// The static field gets the application context rather than the activity, so it does not
		// keep this activity alive after it finishes.
		MelrerelManager.appContext = getApplicationContext();
		initLayout();
	}

	@SuppressLint("ClickableViewAccessibility")
	public void initLayout() {
		LayoutInflater inflater = getLayoutInflater();
		// requestWindowFeature must run before setContentView or Android throws, which is why it
		// comes before the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		RelativeLayout rootLayout = (RelativeLayout) inflater.inflate(
				R.layout.melrerel_default_inbox_layout, null);
		// Calls the private overload that takes the layout, not Activity.setTitle(CharSequence).
		setTitle(rootLayout);
		setupButtons(rootLayout);

		setContentView(rootLayout);

		// Returns true in both branches, so every touch that reaches the root layout is consumed.
		// A visible delete button is hidden first.
		rootLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (deleteButton != null
						&& deleteButton.getVisibility() == View.VISIBLE) {
					deleteButton.setVisibility(View.GONE);
					return true;
				} else {

					return true;
				}
			}
		});
		// Starts without a cursor; onLoadFinished swaps one in once the loader delivers.
		adapter = new InboxCursorAdapter(this, this, null, true);

		listView = (PullToRefreshListView) findViewById(R.id.melrerel_default_inbox_list);
		// After the adapter is set, initLoader with id 0 builds an InboxCursorLoader through
		// onCreateLoader. updateReceiver restarts that same id.
		listView.setAdapter(adapter);

		// setup the loader
		getSupportLoaderManager().initLoader(0, null, this);

		// setup the listeners
		listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Only ACTION_DOWN is examined. Returning false lets the list go on handling the
				// touch for clicks, long presses and scrolling.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					int first = listView.getFirstVisiblePosition();
					int last = listView.getLastVisiblePosition();
					// Assumes all visible rows share one height. Example: height 800, rows 3 to 6
					// visible (4 rows), divider 2, so the unit is 200 + 2 = 202, and a touch at
					// y=450 gives row 3 + 450 / 202 = 5.
					int heightUnit = (listView.getHeight() / (last - first + 1))
							+ listView.getDividerHeight();

					int positionTouched = first + ((int) event.getY()) / heightUnit;

					// See if the user pressed on the delete button or on
					// another cell
					if (positionOfDelete > -1) {
						// A touch on another row hides the button. A touch on the same row leaves
						// it visible, so its click can reach deleteItem.
						if (positionOfDelete != positionTouched) {
							hideDeleteButton();
						}
					}
				}
				return false;
			}
		});

		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					Utils.logDebug("scrolling stopped...");

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Hides the button once its row scrolls past the top. Rows leaving at the bottom
				// are not checked.
				if (positionOfDelete > -1
						&& positionOfDelete < firstVisibleItem) {
					hideDeleteButton();
				}
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					final View textEntryView, final int position, long id) {

				try {
					// see if it a message or section cell
					TextView title = (TextView) textEntryView
							.findViewById(R.id.melrerel_default_inbox_message_title);
					TextView messageDescription = (TextView) textEntryView
							.findViewById(R.id.melrerel_default_inbox_message_description);
					TextView messageDate = (TextView) textEntryView
							.findViewById(R.id.melrerel_default_inbox_message_date);
					// Restyles the tapped row as read at once, before the message opens. bindView
					// sets the colors again from the stored read flag the next time the row is
					// bound.
					if (title != null) {
						title.setTextColor(getResources().getColor(
								R.color.melrerel_default_inbox_message_read_color));
						title.setTypeface(null, Typeface.NORMAL);
					}
					if (messageDescription != null) {
						messageDescription
								.setTextColor(getResources()
										.getColor(
												R.color.melrerel_default_inbox_message_content_read_color));
						messageDate.setTextColor(getResources().getColor(
								R.color.melrerel_default_inbox_message_content_unread_color));
					}
					// message cell clicked
					if (!listView.isRefreshing()) {
						openMessage(position);
					}
				} catch (Exception e) {
					// Any exception from the lookups, the restyling or openMessage is logged here
					// instead of being thrown.
					Utils.logError("Not a Message Cell, Error is "
							+ e.getMessage());
				}

			}
		});

		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View textEntryView, int position, long id) {

				// Recorded before the button shows, so the touch and scroll listeners compare
				// later events against this row.
				positionOfDelete = position;
				setDeleteMode(true);

				if (deleteButton != null) {
					// Hiding the earlier row's button first keeps at most that one visible. If the
					// same row is pressed again, showDeleteButton finds its button hidden and
					// shows it again.
					if (deleteButton.getVisibility() == View.VISIBLE) {
						deleteButton.setVisibility(View.GONE);
						showDeleteButton(textEntryView, position);
					} else {
						showDeleteButton(textEntryView, position);
					}
				} else {
					try {
						showDeleteButton(textEntryView, position);
					} catch (Exception e) {
						Utils.logError("showDeleteButton(),"
								+ "Exception Message : " + e.getMessage());
					}
				}

				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});

		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {

				String latestMessageId = MelrerelManager
						.getLatestMessageId();
				// Two timers can end the refresh. SetRrfreshDone completes it after about 1.5
				// seconds, and scheduleRefreshEnd completes it after the request timeout if it is
				// still running.
				new Update().execute(latestMessageId);
				new SetRrfreshDone(Inbox.this).execute();

				hideDeleteButton();
				scheduleRefreshEnd();
			}

			// The Handler is created on the UI thread, so the runnable runs there. The
			// isRefreshing check skips completion when SetRrfreshDone has already ended the
			// refresh.
			private void scheduleRefreshEnd() {
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}

					}
				};
				handler.postDelayed(runnable,
						MelrerelManager.getRequestTimeout());

			}
		});

		// A fetch also starts when the layout is built. From Honeycomb on, plain execute runs
		// tasks one at a time on a shared serial executor, so the thread pool lets this update run
		// beside other tasks.
		String latestMessageId = MelrerelManager.getLatestMessageId();
		Update update = new Update();
		if (!Utils.isHoneycombOrNewer()) {
			update.execute(latestMessageId);
		} else {
			update.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					latestMessageId);
		}

	}

	public void openMessage(int position) {

		// Moves the adapter's cursor to the clicked position and passes that row's link and _id to
		// InboxMessage as url and messageId.
		Cursor cursor = adapter.getCursor();
		cursor.moveToPosition(position);
		Intent launchMessageIntent = new Intent(this, InboxMessage.class);
		launchMessageIntent.putExtra("url",
				cursor.getString(cursor.getColumnIndex("link")));
		launchMessageIntent.putExtra("messageId",
				cursor.getLong(cursor.getColumnIndex("_id")));
		launchMessageIntent.putExtra("hasMessage", true);
		launchMessageIntent.putExtra("fromInbox", true);
		startActivity(launchMessageIntent);
	}

	private void showDeleteButton(View textEntryView, int position) {

		// Without a row view there is nothing to attach the button to, so the delete state set by
		// the caller stays as it is.
		if (textEntryView == null) {
			Utils.logDebug("no View to attach Delete Button to");
			return;
		}

		deleteButton = (Button) textEntryView
				.findViewById(R.id.melrerel_default_delete_button);
		// Toggles the pressed row's button. The position tag is written only when the button is
		// shown, and deleteItem reads it back as the cursor position.
		if (deleteButton != null) {
			if (deleteButton.getVisibility() == View.VISIBLE) {
				deleteButton.setVisibility(View.GONE);
			} else {
				deleteButton.setVisibility(View.VISIBLE);
				deleteButton.setTag(Integer.valueOf(position));
			}
		} else {
			Utils.logDebug("no Delete Button to show/hide");
		}
	}

	/**
	 * Receives the button view itself. Example: a tag of 2 moves the cursor to the third row, and
	 * that row's _id, cast to int, becomes the id handed to Delete.
	 */
	public void deleteItem(View view) {
		Object tag = view.getTag();

		if (tag == null) {
			Utils.logDebug("Error: DELETE button was visible without information about the current row. Note: the DELETE Button visibility in the XML must be set to GONE by default");
		} else {
			int rowTag = ((Integer) tag).intValue();
			Cursor c = adapter.getCursor();
			c.moveToPosition(rowTag);
			int id = (int) c.getLong(c.getColumnIndex("_id"));

			Delete del = new Delete();
			// Same executor choice as the initial update, so the delete can run beside other
			// tasks.
			if (!Utils.isHoneycombOrNewer()) {
				del.execute(id);
			} else {
				del.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id);
			}
		}

		// Hiding the button and clearing the delete state happen whether or not a tag was found.
		view.setVisibility(View.GONE);
		Utils.logDebug("Deleting Message in Position=" + (Integer) tag
				+ ",positionOfDelete=" + positionOfDelete);
		setDeleteMode(false);
		positionOfDelete = -1;
	}

	/**
	 * Leaves the layout's own title in place when the mailbox title is null or empty.
	 */
	private void setTitle(RelativeLayout rootLayout) {
		TextView title = (TextView) rootLayout
				.findViewById(R.id.melrerel_default_inbox_title);

		if (title != null) {
			String mailBoxTitle = MelrerelManager.getMailboxTitle();

			if (mailBoxTitle != null && !mailBoxTitle.equals("")) {
				title.setText(mailBoxTitle);
			}
		}
	}

	/**
	 * The button bar shows when at least one of feedback or more apps is enabled. With both
	 * enabled it is aligned top-left and the separator appears.
	 */
	private void setupButtons(RelativeLayout rootLayout) {
		RelativeLayout txtBkg = (RelativeLayout) rootLayout
				.findViewById(R.id.inbox_buttons);
		ImageView separator = (ImageView) rootLayout
				.findViewById(R.id.separator);

		if (txtBkg != null) {
			if (MelrerelManager.isFeedbackEnabled()
					|| MelrerelManager.isMoreAppsEnabled()) {

				txtBkg.setVisibility(View.VISIBLE);

				if (MelrerelManager.isFeedbackEnabled()
						&& MelrerelManager.isMoreAppsEnabled()) {
					txtBkg.setGravity(Gravity.TOP | Gravity.LEFT);

					if (separator != null) {
						separator.setVisibility(View.VISIBLE);
					}
				}
			} else {
				txtBkg.setVisibility(View.GONE);
			}
		}

		// Each button's own visibility is set on its own, apart from the bar's.
		setupFeedbackButton(rootLayout);
		setupMoreAppsButton(rootLayout);
	}

	private void setupFeedbackButton(RelativeLayout rootLayout) {
		View feedbackButton = rootLayout.findViewById(R.id.feedback_button);

		if (feedbackButton != null) {
			if (MelrerelManager.isFeedbackEnabled()) {
				feedbackButton.setVisibility(View.VISIBLE);
				feedbackButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						((TextView) v).setTextColor(getResources().getColor(
								R.color.pressed));
						// The cast assumes the button view is a TextView; the pressed color is
						// applied before the new screen opens.
						openFeedback();
					}
				});
			} else {
				feedbackButton.setVisibility(View.GONE);
			}

		}

	}

	private void setupMoreAppsButton(RelativeLayout rootLayout) {
		View moreAppsButton = rootLayout.findViewById(R.id.moreapps_button);

		if (moreAppsButton != null) {
			if (MelrerelManager.isMoreAppsEnabled()) {
				moreAppsButton.setVisibility(View.VISIBLE);
				moreAppsButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						((TextView) v).setTextColor(getResources().getColor(
								R.color.pressed));
						openMoreApps();
					}
				});
			} else {
				moreAppsButton.setVisibility(View.GONE);
			}
		}

	}

	public void openFeedback() {
		// The flag is checked again here, so a direct call does nothing while feedback is
		// disabled.
		if (MelrerelManager.isFeedbackEnabled()) {
			Intent launchMessageIntent = new Intent(this, Feedback.class);
			startActivity(launchMessageIntent);
		}
	}

	public void openMoreApps() {
		Intent launchMessageIntent = new Intent(this, MoreApps.class);
		startActivity(launchMessageIntent);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Every loader id gets the same loader; the only id in use is 0.
		return new InboxCursorLoader(this,
				MelrerelManager.getDatabaseHelper());
	}

	public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
		adapter.swapCursor(cursor);

	}

	@Override
	public void onLoadFinished(Loader loader, Object cursor) {
		onCursorLoaded(loader, (Cursor) cursor);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Drops the adapter's reference to the old cursor when the loader is reset.
		adapter.swapCursor(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		registerReceiver(updateReceiver, new IntentFilter(
				"MELREREL_INBOX_UPDATE"));
		registerReceiver(statusReceiver, new IntentFilter(
				"MELREREL_INBOX_STATUS"));
		// The status receiver was not registered while the activity was paused, so the current
		// count is broadcast again to bring the empty background up to date.
		if (adapter != null && adapter.getCursor() != null) {
			Intent countUpdate = new Intent("MELREREL_INBOX_STATUS");
			countUpdate.putExtra("count", adapter.getCursor().getCount());
			MelrerelManager.getAppContext().sendBroadcast(countUpdate);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Matches the registrations in onResume; each resume registers both receivers again.
		unregisterReceiver(updateReceiver);
		unregisterReceiver(statusReceiver);
	}

	@Override
	public void onBackPressed() {
		// Back goes through close, so a screen opened from a notification also starts the
		// configured activity first.
		close(null);
	}

	public void close(View v) {
		Utils.logDebug("Inbox: closing, openedFromNotification is  "
				+ openedFromNotification);
		// The value of Configuration.getAppSecret is used as a class name inside this app's
		// package. When it is null, or the screen was not opened from a notification, the activity
		// just finishes.
		if ((openedFromNotification) && (Configuration.getAppSecret() != null)) {
			// Opened from a notification: start the configured activity
			// before finishing
			Utils.logDebug("Inbox: openning activity class "
					+ Configuration.getAppSecret());
			Intent launchableIntent = new Intent();
			launchableIntent.setClassName(this, Configuration.getAppSecret());
			startActivity(launchableIntent);

		}
		finish();
	}

	/**
	 * Acts only while a button is visible; otherwise positionOfDelete is left unchanged.
	 */
	final void hideDeleteButton() {

		if (deleteButton != null && deleteButton.getVisibility() == View.VISIBLE) {
			deleteButton.setVisibility(View.GONE);
			positionOfDelete = -1;
			setDeleteMode(false);
		}
	}

	public void setDeleteMode(boolean deleteModeActive) {
		this.deleteModeActive = deleteModeActive;
	}

	/**
	 * Static nested class that keeps an explicit reference to the activity for its resources and
	 * its list view.
	 */
	public static final class InboxCursorAdapter extends CursorAdapter {

		private Context context;
		final Inbox activity;

		@Override
		public boolean isEnabled(int position) {
			// Rows are disabled while a refresh runs, so the list ignores clicks on them until it
			// ends.
			return !activity.listView.isRefreshing();
		}

		public InboxCursorAdapter(Inbox inbox, Context context, Cursor cursor,
				boolean autoRequery) {
			super(context, cursor, autoRequery);
			this.activity = inbox;
			this.context = context;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater li = LayoutInflater.from(context);
			final View view;

			// The row layout comes from MelrerelManager. An id missing from that layout makes
			// findViewById return null for that holder field.
			view = li
					.inflate(MelrerelManager.getInboxListItemLayout(),
							parent, false);

			ViewHolder viewHolder = new ViewHolder(this);
			viewHolder.dateView = (TextView) view
					.findViewById(R.id.melrerel_default_inbox_message_date);
			viewHolder.titleView = (TextView) view
					.findViewById(R.id.melrerel_default_inbox_message_title);
			viewHolder.descriptionView = (TextView) view
					.findViewById(R.id.melrerel_default_inbox_message_description);
			viewHolder.messageLayout = (RelativeLayout) view
					.findViewById(R.id.melrerel_default_inbox_message_layout);
			viewHolder.deleteButton = (Button) view
					.findViewById(R.id.melrerel_default_delete_button);

			view.setTag(viewHolder);

			return view;

		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Only _id is read from the cursor. The full Message comes from the DAO with one
			// queryForId per bound row, run on the thread that binds the rows.
			ViewHolder viewHolder = (ViewHolder) view.getTag();

			long id = cursor.getLong(cursor
					.getColumnIndex("_id"));

			try {

				Message message = MelrerelManager.getDatabaseHelper()
						.messageDao().queryForId(id);

				String messageDate = formatMessageDate(message.getPostDate());
				viewHolder.dateView.setText(messageDate);
				viewHolder.titleView.setText(message.getTitle());
				viewHolder.descriptionView.setText(message.getDescription());

				Utils.logDebug("[" + id + "] - viewHolder.messageDate = "
						+ viewHolder.dateView.getText()
						+ ", viewHolder.messageTitle = "
						+ viewHolder.titleView.getText());

				// Read rows get normal type and the read background; unread rows get bold title
				// and description and the unread background.
				if (message.isRead()) {
					viewHolder
							.titleView
							.setTextColor(activity
									.getResources()
									.getColor(
											R.color.melrerel_default_inbox_message_content_read_color));
					viewHolder.titleView.setTypeface(null, Typeface.NORMAL);
					viewHolder.descriptionView.setTextColor(activity
							.getResources()
							.getColor(
									R.color.melrerel_default_inbox_message_content_read_color));
					viewHolder.descriptionView.setTypeface(null,
							Typeface.NORMAL);
					viewHolder
							.dateView
							.setTextColor(activity
									.getResources()
									.getColor(
											R.color.melrerel_default_inbox_message_unread_color));
					viewHolder
							.messageLayout
							.setBackgroundResource(R.color.melrerel_default_inbox_message_read_backgound_color);

				} else {
					viewHolder
							.titleView
							.setTextColor(activity
									.getResources()
									.getColor(
											R.color.melrerel_default_inbox_message_unread_color));
					viewHolder.titleView.setTypeface(null, Typeface.BOLD);

					viewHolder
							.descriptionView
							.setTextColor(activity
									.getResources()
									.getColor(
											R.color.melrerel_default_inbox_message_unread_color));
					viewHolder.descriptionView.setTypeface(null, Typeface.BOLD);

					viewHolder
							.dateView
							.setTextColor(activity
									.getResources()
									.getColor(
											R.color.melrerel_default_inbox_message_unread_color));
					viewHolder
							.messageLayout
							.setBackgroundResource(R.color.melrerel_default_inbox_message_unread_backgound_color);
				}

			} catch (Exception e) {
				// On failure the recycled row keeps whatever text and colors it showed from its
				// previous binding.
				Utils.logError("Inbox failure, failed to load message with ID "
						+ id + "Exception : " + e.getMessage());
				Utils.logException(e);
			}
		}

		private String formatMessageDate(Date date) {

			// Shift the date by the local time zone offset, DST included only where in effect then
			TimeZone tz = TimeZone.getDefault();
			// Example: a zone at UTC+1 with DST in effect at the post date shifts a post from
			// 22:30 UTC to 00:30 of the next day, so realDay changes.
			long dst = date.getTime() + tz.getOffset(date.getTime());

			Date tweakedDate = new Date(dst);
			// Both dates are formatted as dd/MM/yy and compared as strings to decide whether the
			// message is from today.
			Date nowDate = new Date();

			String realDay = DateFormat.format("dd/MM/yy", tweakedDate)
					.toString();
			String now = DateFormat.format("dd/MM/yy", nowDate).toString();

			if (realDay.compareTo(now) == 0) {

				// today's message: show the time only
				if (nowDate.getHours() == date.getHours()) {
					// When the current hour and the post date's hour from getHours match, the
					// unshifted date is formatted; otherwise the shifted one is.
					return DateFormat.format("h:mmaa", date).toString();
				} else {
					return DateFormat.format("h:mmaa", tweakedDate).toString();
				}

			} else {
				// Messages from other days show only the date, without the time.
				return DateFormat.format("dd/MM/yy", tweakedDate).toString();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Delegates to CursorAdapter, which calls newView or bindView for the row.
			View v = super.getView(position, convertView, parent);

			return v;
		}

		/**
		 * Caches the row's subviews as the row's tag, so bindView skips findViewById on each bind.
		 */
		public static class ViewHolder {

			final InboxCursorAdapter adapter;

			public ViewHolder(InboxCursorAdapter adapter) {
				this.adapter = adapter;
			}

			TextView dateView;
			TextView titleView;
			TextView descriptionView;
			RelativeLayout messageLayout;
			Button deleteButton;

		}
	}

	public static final class InboxCursorLoader extends SimpleCursorLoader {

		private DatabaseHelper databaseHelper;

		@Override
		public Cursor loadInBackground() {
			return loadCursor();
		}

		public InboxCursorLoader(Context context, DatabaseHelper databaseHelper) {
			super(context);
			this.databaseHelper = databaseHelper;
		}

		@Override
		public Cursor loadCursor() {
			// Runs on the loader's background thread through loadInBackground.
			QueryBuilder<Message, Long> builder = databaseHelper
					.messageDao().queryBuilder();
			long diff = MelrerelManager.getPreferences().getLong("SERVER_DEVICE_TIME_DIFF", 0);
			Date now = new Date();
			if (diff != 0) {
				now = new Date(now.getTime() + diff);
			}
			Cursor c = null;
			try {
				// Deleted messages stay in the table but leave the list.
				builder.where().ne("deleted", true);
				builder.orderBy("post_date", false);
			} catch (SQLException e) {
				Utils.logDebug("Inbox messages query problem - bad SQL query");
				Utils.logException(e);
				// A query that cannot be built returns a null cursor, so the adapter shows no rows
				// and no count is broadcast.
				return c;
			}
			// Compiles the prepared select against a read-only connection and unwraps the Android
			// cursor, so the adapter gets a live SQLite cursor with the _id column it reads.
			try {
				// Run the query and return its cursor
				c = ((AndroidCompiledStatement) builder.prepare()
						.compile(databaseHelper.getConnectionSource().getReadOnlyConnection("message"), StatementType.SELECT))
						.getCursor();

				// Sent from the background thread; statusReceiver handles it on the UI thread
				// while the activity is resumed.
				Intent updateBadge = new Intent("MELREREL_INBOX_STATUS");
				updateBadge.putExtra("count", c.getCount());
				MelrerelManager.getAppContext().sendBroadcast(updateBadge);

			} catch (SQLException e) {
				// If compiling fails, c stays null and the adapter shows no rows.
				Utils.logException(e);

			}
			return c;
		}

	}

	/**
	 * Waits on a background thread, then notifies the adapter and ends the refresh on the UI
	 * thread. It holds a strong reference to the activity until it finishes.
	 */
	protected static class SetRrfreshDone extends AsyncTask<Void, Void, Void> {

		final Inbox inbox;

		SetRrfreshDone(Inbox inbox) {
			this.inbox = inbox;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// An interrupted sleep ends the wait early, and the refresh is still completed.
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			inbox.adapter.notifyDataSetChanged();
			inbox.listView.onRefreshComplete();
		}
	}
}
