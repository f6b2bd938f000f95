package com.welmelor.app.smarthome.until;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh container around one list. The listener is told when the user pulls down; the
 * screen calls finishRefreshing when its reload is done.
 */
public class RefreshableView extends SwipeRefreshLayout {

	public interface PullToRefreshListener {
		void onRefresh();
	}

	public RefreshableView(Context context) {
		super(context);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * id tells the screens apart; each screen passes its own.
	 */
	public void setOnRefreshListener(final PullToRefreshListener listener, int id) {
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh();
			}
		});
	}

	public void finishRefreshing() {
		setRefreshing(false);
	}
}
