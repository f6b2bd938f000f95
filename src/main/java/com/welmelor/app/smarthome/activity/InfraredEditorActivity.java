/*
 * Shows a nine-entry grid of actions for one infrared host taken from the starting intent. A tap
 * opens the matching screen with that host attached. A long press on a learned-remote entry offers
 * to clear that remote's keys on the gateway. Confirming shows a loading dialog, starts an
 * 8-second timeout thread and sends a UDP clear command. The gateway's reply comes in through the
 * event bus, is matched by packet type and command, and goes through MyHander, which closes the
 * dialog, shows a toast and passes false to the timeout thread. telecontrollerNO carries the
 * remote number from the dialog to the reply, and SmartConfigs.keyState is cleared on load and on
 * leaving.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.smarthome.adapter.SmartHomeListAd;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.udp.ReceiveData;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.udp.enums.Gateway;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.until.GridAdapterModel;
import com.welmelor.app.smarthome.until.LoadingDialog;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.smarthome.until.TimeoutThread;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 红外遥控设置
 */
public class InfraredEditorActivity extends EventBaseActivity {
	/**
	 * Starts as this and is set again in initView; it is the Context used for the adapter,
	 * dialogs, inflater and resources.
	 */
	private InfraredEditorActivity instance = this;

	private LoadingDialog mLoadingDialog;

	private RelativeLayout left_rl;
	private GridView gridInfraredEditior;
	private List<GridAdapterModel> modelLists;
	private SmartHomeListAd mAdapter;

	private UDPProtocol udpProtocol;
	private MyHander mHandler;
	private TimeoutThread mTimeoutThread;

	/**
	 * The only message code MyHander acts on; both the timeout callback and gateway replies send
	 * it, with the toast text as obj.
	 */
	private static final int HANDLER_MSG_HIDE_PROMPT = 10;

	private Infrared mInfrared;

	/**
	 * Remote number from the most recent showDeleteDialog call; a success reply clears the local
	 * keys for this number.
	 */
	private int telecontrollerNO;

	@Override
	protected int getLayoutId() {
		return R.layout.infrared_editor;
	}

	@Override
	public void initView() {
		instance = this;
		left_rl = (RelativeLayout) findViewById(R.id.left_rl);
		gridInfraredEditior = (GridView) findViewById(R.id.gridInfraredEditior);

		setListener();
	}

	// 返回按钮.
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clears the shared key state so the next screen that uses it starts empty; the title-bar
		// back button does the same before finish().
		SmartConfigs.keyState.clear();
	}

	public void setListener() {
		// 返回按钮.
		left_rl.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SmartConfigs.keyState.clear();
				finish();
			}
		});

		// 列表事件.
		gridInfraredEditior
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Every tap sends the same host under "infrared"; the positions follow the
						// add order in loadGrid, and a position outside 0 to 8 opens nothing.
						Bundle data = new Bundle();
						data.putSerializable("infrared", mInfrared);
						switch (position) {
						case 0:
							// 情景编辑.
							startActivity(SceneEditActivity.class, data);

							break;
						case 1:
							// 定时任务.
							startActivity(TimedTaskActivity.class, data);

							break;
						case 2:
							// 周边设备管理.
							startActivity(PeripheralAddActivity.class, data);

							break;
						case 3:
							// 学习空调遥控.
							startActivity(InfraredAirActivity.class, data);

							break;
						case 4:
							// 学习电视遥控.
							startActivity(InfraredTVActivity.class, data);
							break;
						case 5:
							// 学习DVD遥控.
							startActivity(InfraredDVDActivity.class, data);
							break;
						case 6:
							// 学习机顶盒.
							startActivity(InfraredTopBoxActivity.class, data);
							break;
						case 7:
							// 学习自定义.
							startActivity(InfraredCustom1Activity.class, data);
							break;
						case 8:
							// 学习自定义.
							startActivity(InfraredCustom2Activity.class, data);
							break;
						}
					}
				});

		// 长按事件.
		gridInfraredEditior
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Positions 3 to 8 map to remote numbers 1, 2, 4, 3, 5, 6, so the DVD
						// entry is 4 and the set-top box is 3, not grid order; positions 0 to 2
						// show no dialog.
						switch (position) {
						case 3:
							showDeleteDialog(getString(R.string.kong_tiao), 1);
							break;
						case 4:
							showDeleteDialog(getString(R.string.dian_shi), 2);
							break;
						case 5:
							showDeleteDialog(getString(R.string.dvd), 4);
							break;
						case 6:
							showDeleteDialog(getString(R.string.top_box), 3);
							break;
						case 7:
							showDeleteDialog(getString(R.string.custom1), 5);
							break;
						case 8:
							showDeleteDialog(getString(R.string.custom2), 6);
							break;
						}

						// Returning true marks the long press as handled, so the entry's tap
						// action does not also run.
						return true;
					}
				});
	}

	@Override
	public void initData() {
		// loadGrid must run before the adapter is built, because it creates modelLists.
		loadGrid();

		SmartConfigs.keyState.clear();

		mHandler = new MyHander();
		udpProtocol = new UDPProtocol();

		mAdapter = new SmartHomeListAd(instance, modelLists);
		gridInfraredEditior.setAdapter(mAdapter);

		// The intent must carry extras holding "infrared"; every action and the clear command read
		// this host.
		mInfrared = (Infrared) instance.getIntent().getExtras()
				.getSerializable("infrared");
	}

	private void showDeleteDialog(final String infrareName, final int num) {
		// Stored when the dialog opens, not when Confirm is pressed, so the reply handler uses the
		// number of the last dialog shown.
		telecontrollerNO = num;
		View v = LayoutInflater.from(instance)
				.inflate(R.layout.confirm_dialog, null);
		final AlertDialog alertDialog = new AlertDialog.Builder(instance)
				.create();
		alertDialog.setView(v, 0, 0, 0, 0);
		alertDialog.show();

		final TextView txtView = (TextView) v.findViewById(R.id.txtView);
		final Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
		final Button btnCancel = (Button) v.findViewById(R.id.btnCancel);

		txtView.setText(getString(R.string.whether_to_clear) + infrareName + getString(R.string.key));

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();

				mLoadingDialog = new LoadingDialog(instance, getString(R.string.clearning), false);
				mLoadingDialog.showDialog();

				// The timeout starts before the send, so a lost reply still closes the loading
				// dialog after 8000 ms and shows the clear-failed text.
				startTimeOutThread(8000, getString(R.string.clearn_fail));

				// The payload is built from the gateway ID, the shared password and the remote
				// number, and is sent to the gateway IP on SmartConfigs.port.
				UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),
						SmartConfigs.port,
						udpProtocol.clearnInfraredBtn(
								mInfrared.getGatewayID(),
								SmartConfigs.password, num));
			}
		});
	}

	private void loadGrid() {
		modelLists = new ArrayList<>();
		modelLists.add(new GridAdapterModel(
				instance.getResources().getString(R.string.qing_jing_bian_ji),
				R.drawable.btn_intelligenthf_home_furnishing));
		modelLists.add(new GridAdapterModel(
				instance.getResources().getString(R.string.ding_shi_ren_wu),
				R.drawable.btn_intelligenthf_video_surveillance));
		modelLists.add(new GridAdapterModel(instance.getResources().getString(
				R.string.zhou_bian_she_bei_guan_li),
				R.drawable.btn_intelligenthf_alarm_record));
		modelLists.add(new GridAdapterModel(instance.getResources().getString(
				R.string.xue_xi_kong_tiao_yao_kong),
				R.drawable.btn_intelligenthf_home_furnishing));
		modelLists.add(new GridAdapterModel(instance.getResources().getString(
				R.string.xue_xi_dian_shi_yao_kong),
				R.drawable.btn_intelligenthf_video_surveillance));
		modelLists.add(new GridAdapterModel(instance.getResources().getString(
				R.string.xue_xi_dvd_yao_kong),
				R.drawable.btn_intelligenthf_alarm_record));
		modelLists.add(new GridAdapterModel(instance.getResources().getString(
				R.string.xue_xi_ji_ding_he),
				R.drawable.btn_intelligenthf_home_furnishing));
		modelLists.add(new GridAdapterModel(instance.getResources().getString(
				R.string.xue_xi_zi_ding_yi1),
				R.drawable.btn_intelligenthf_video_surveillance));
		modelLists.add(new GridAdapterModel(instance.getResources().getString(
				R.string.xue_xi_zi_ding_yi2),
				R.drawable.btn_intelligenthf_alarm_record));
	}

	@SuppressWarnings("deprecation")
	class MyHander extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HANDLER_MSG_HIDE_PROMPT:
				if (mLoadingDialog != null) {
					mLoadingDialog.closeDialog();
				}
				// A message without obj only closes the dialog, with no toast.
				if (msg.obj != null) {
					String msgStr = (String) msg.obj;
					showToast(msgStr);
				}
				if (mTimeoutThread != null) {
					mTimeoutThread.setTimeOut(false);
				}
				break;

			default:
				break;
			}
		}

	}

	public void startTimeOutThread(int time, final String msg) {
		// Only the newest timeout thread is kept in the field, so the earlier one is interrupted
		// before it is replaced.
		if (mTimeoutThread != null) {
			mTimeoutThread.interrupt();
		}
		mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {

			@Override
			public void timeOutCall() {
				// The callback hands its text to mHandler instead of touching the UI itself.
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg)
						.sendToTarget();
			}
		}, time, true);
		mTimeoutThread.start();
	}

	/**
	 * 接收网关数据
	 * 
	 * @param recData
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ReceiveData recData) {
		System.out
				.println("---------------ConditionControl-onRecord--------------------");
		byte[] buff = recData.getData();

		// Bytes at offsets 8 and 12 hold the packet type and command; a packet that is not a
		// clear-IR reply is ignored.
		int type = ByteConvert.getInt(buff, 8);
		int cmd = ByteConvert.getInt(buff, 12);
		if (type == PackType.TP_ZNBOX.getValue()
				&& cmd == Gateway.CMD_ZNBOX_CLR_IR_DATA_REP.getValue()) {
			int state = ByteConvert.getInt(buff, 16);
			// -2 reports a wrong device ID, -1 a failure, and 0 a success that also clears the
			// local keys; any other value sends nothing, so only the timeout closes the dialog.
			switch (state) {
			case -2:
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
						getString(R.string.devid_wrong)).sendToTarget();
				break;
			case -1:
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
						getString(R.string.clearn_fail)).sendToTarget();
				break;
			case 0:
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
						getString(R.string.clearn_success)).sendToTarget();
				SmartConfigs.mIRHostManager.clearKey(telecontrollerNO);
				break;
			}
		}
	}

}
