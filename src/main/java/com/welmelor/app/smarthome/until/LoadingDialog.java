package com.welmelor.app.smarthome.until;

import android.content.Context;

/**
 * The app's loading dialog under the name the smart-home screens use. The message is kept for the
 * caller's wording; the shared layout shows only the spinner.
 */
public class LoadingDialog extends com.welmelor.app.ui.LoadingDialog {

	public LoadingDialog(Context context, String msg, boolean cancelable) {
		super(context, cancelable);
		setTitle(msg);
	}

	public void showDialog() {
		if (!isShowing()) {
			show();
		}
	}

	public void closeDialog() {
		if (isShowing()) {
			dismiss();
		}
	}
}
