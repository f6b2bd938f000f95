package com.welmelor.app.smarthome.until;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh container around one grid, as RefreshableView is around one list.
 */
public class RefreshableGridView extends RefreshableView {

	public RefreshableGridView(Context context) {
		super(context);
	}

	public RefreshableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
