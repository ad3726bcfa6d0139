package com.melrerel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that asks for a refresh when it is pulled down from its top, and shows it is refreshing
 * until onRefreshComplete.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener onRefreshListener;
	private boolean refreshing;
	private float downY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_UP:
				// A pull of more than a fifth of the list's height, started at the top, refreshes.
				if (downY >= 0 && !refreshing && event.getY() - downY > getHeight() / 5f
						&& onRefreshListener != null) {
					refreshing = true;
					onRefreshListener.onRefresh();
				}
				downY = -1;
				break;
		}
		return super.onTouchEvent(event);
	}
}
