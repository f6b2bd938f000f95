/*
 * Shows a one-button alert whose message is picked by an integer code, using a custom layout
 * inflated from the context given at construction. Each call inflates a fresh view and builds a
 * new dialog, so calls share nothing but that context.
 */
package com.welmelor.app.smarthome.wifi;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welmelor.app.R;

public class CC3XDialogManager {

	private Context mContext = null;

	public CC3XDialogManager(Context context) {
		this.mContext = context;
	}


	/**
	 * Codes 1 to 4 all show the no-network title, 5 the invalid-key message, 6 success, 7 failure
	 * and 8 timeout; any other value leaves the layout's own text in the view.
	 */
	public void showCustomAlertDialog(int type) {
		View customView = LayoutInflater.from(mContext).inflate( R.layout.wifi_onnected_dialog, null);
		TextView txtView = (TextView) customView.findViewById(R.id.txtView);
		Button btnConfirm = (Button)customView.findViewById(R.id.btnConfirm);

		/* Build the Alert Dialog Here */
		final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
		switch (type) {
			case 1:
				txtView.setText(mContext.getResources().getString(R.string.alert_no_network_title));
				break;
			case 2:
				txtView.setText(mContext.getResources().getString(R.string.alert_no_network_title));

				break;
			case 3:
				txtView.setText(mContext.getResources().getString(R.string.alert_no_network_title));
				break;
			case 4:
				txtView.setText(mContext.getResources().getString(R.string.alert_no_network_title));
				break;
			case 5:
				txtView.setText(mContext.getResources().getString(R.string.alert_invalid_key_mesg));
				break;
			case 6:
				txtView.setText(mContext.getResources().getString(R.string.alert_successfully_connected));
				break;
			case 7:
				txtView.setText(mContext.getResources().getString(R.string.alert_connection_failed));
				break;
			case 8:
				txtView.setText(mContext.getResources().getString(R.string.alert_connection_timeout));
				break;
		}

		/* Set the custom layout here */
		alertDialog.setView(customView, 0, 0, 0, 0);
		alertDialog.show();

		// The listener can be attached after show() because it only needs the final dialog
		// reference captured here; a tap closes just this dialog instance.
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

	}

}
