package com.melrerel.push.notificationqueue;

import android.app.NotificationManager;

import com.melrerel.MelrerelManager;

import java.util.LinkedList;

/**
 * The ids of the SDK's notifications on show, oldest first; the stored "display_last" caps how
 * many stay.
 */
public class NotificationPriorityQueue
{
	private static NotificationPriorityQueue instance;

	private final LinkedList<Long> shown = new LinkedList<Long>();

	public static synchronized NotificationPriorityQueue getInstance()
	{
		if (instance == null)
			instance = new NotificationPriorityQueue();
		return instance;
	}

	public synchronized boolean isFull()
	{
		long limit = MelrerelManager.getDisplayLimit();
		return limit >= 0 && shown.size() >= limit;
	}

	public synchronized void addNotification(long id)
	{
		shown.add(id);
	}

	/**
	 * Cancels the oldest notification shown and forgets it.
	 */
	public synchronized void pollNotification(NotificationManager notificationManager)
	{
		Long oldest = shown.poll();
		if (oldest != null && notificationManager != null)
			notificationManager.cancel((int) (long) oldest);
	}

	public synchronized void removeNotification(NotificationManager notificationManager, long id)
	{
		shown.remove(id);
		if (notificationManager != null)
			notificationManager.cancel((int) id);
	}
}
