/*
 * Screen for a 26-button TV remote driven through a gateway over UDP; the isCtrl extra decides
 * whether a tap sends an already learned key or starts teaching that key to the gateway. initData
 * reads the Infrared from the intent, then getKeyState either redraws from the static
 * SmartConfigs.keyState list or asks the gateway for its learned keys behind a loading dialog and
 * a 3-second timeout. Gateway replies arrive in onEventMainThread, which parses the packet,
 * updates keyState and posts messages to MyHander for prompts and redraws. Learning opens a
 * 60-second countdown dialog whose worker thread shares isLearn, time and show60Dialog with the
 * handler. Key IDs 36 to 61 link each button, its packets and its keyState entry.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.udp.ReceiveData;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.udp.enums.Gateway;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.until.LoadingDialog;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.smarthome.until.TimeoutThread;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InfraredTVActivity extends EventBaseActivity{
	
	/**
	 * The what codes understood by MyHander.handleMessage; every post in this class uses one of
	 * these four.
	 */
	private static final int HANDLER_MSG_HIDE_PROMPT= 10;
	private static final int HANDLER_MSG_UPDATEVIEW = 20; //更新控件
	private static final int HANDLER_MSG_QUIT_LEARNING = 30;//退出学习
	private static final int HANDLER_MSG_SHOWTEXTIME = 40; //更新倒计时
	
	/**
	 * Context for dialogs and the inflater; initView sets it to this again.
	 */
	private InfraredTVActivity instance = this;
	private String irName;
	private int irID;
	private int irType;
	/**
	 * Status word from offset 16 of the last IR or clear reply; in learning mode 2 records the
	 * key, 3 shows a prompt and 8 quits learning.
	 */
	private int state = 0;
	/**
	 * Remote number sent in every setInfrared packet from this screen; it is never changed here.
	 */
	private int telecontrollerNO = 2;
	/**
	 * Written on the UI thread and polled by the countdown thread, which stops once it is false.
	 */
	private boolean isLearn = false;
	private boolean isCtrl = false;
	/**
	 * Seconds left in the learning dialog; the countdown thread decrements it and SHOWTEXTIME
	 * displays it.
	 */
	private int time;
	/**
	 * Volatile because the countdown thread compares the dialog it captured with this field to see
	 * whether a newer dialog has replaced it.
	 */
	private volatile AlertDialog show60Dialog;
	private TextView txtTime;
	private LoadingDialog mLoadingDialog;
	/**
	 * Only the most recent timer is kept; startTimeOutThread interrupts the previous one before
	 * replacing it.
	 */
	private TimeoutThread mTimeoutThread;
	private RelativeLayout	 left_rl;
 
	/**
	 * updateView gives a button its learned look when its key ID is in keyState.
	 */
	private Button btnRemoteID1,btnRemoteID2,btnRemoteID3,btnRemoteID4,btnRemoteID5;
	private Button btnRemoteID6,btnRemoteID7,btnRemoteID8,btnRemoteID9,btnRemoteID10;
	private Button btnRemoteID11,btnRemoteID12,btnRemoteID13,btnRemoteID14,btnRemoteID15;
	private Button btnRemoteID16,btnRemoteID17,btnRemoteID18,btnRemoteID19,btnRemoteID20;
	private Button btnRemoteID21,btnRemoteID22,btnRemoteID23,btnRemoteID24,btnRemoteID25;
	private Button btnRemoteID26;

	private MyHander mHandler;
	/**
	 * Both are replaced on every initData, so the last opened screen's gateway and protocol object
	 * are what these static fields hold.
	 */
	public static  UDPProtocol udpProtocol;
	public static Infrared mInfrared;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setListener runs here and again inside initView; the second call only installs the same
		// finish listener again. initData comes last because it creates mHandler, which
		// getKeyState posts to.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infrared_tv);
		initView();
		setListener();
		initData();
	}
	
	@Override
	protected int getLayoutId() {
		// Same layout that onCreate passes to setContentView.
		return R.layout.infrared_tv;
	}

	@Override
	protected void onDestroy() {
		// The countdown thread ends at its next check and does not outlive the screen's dialog.
		isLearn = false;
		if (show60Dialog != null) {
			show60Dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void initView() {
		instance = this;
		left_rl=(RelativeLayout)this.findViewById(R.id.left_rl);
		btnRemoteID1 = (Button)this.findViewById(R.id.btnRemoteID1);
		btnRemoteID2 = (Button)this.findViewById(R.id.btnRemoteID2);
		btnRemoteID3 = (Button)this.findViewById(R.id.btnRemoteID3);
		btnRemoteID4 = (Button)this.findViewById(R.id.btnRemoteID4);
		btnRemoteID5 = (Button)this.findViewById(R.id.btnRemoteID5);
		btnRemoteID6 = (Button)this.findViewById(R.id.btnRemoteID6);
		btnRemoteID7 = (Button)this.findViewById(R.id.btnRemoteID7);
		btnRemoteID8 = (Button)this.findViewById(R.id.btnRemoteID8);
		btnRemoteID9= (Button)this.findViewById(R.id.btnRemoteID9);
		btnRemoteID10 = (Button)this.findViewById(R.id.btnRemoteID10);
		btnRemoteID11 = (Button)this.findViewById(R.id.btnRemoteID11);
		btnRemoteID12 = (Button)this.findViewById(R.id.btnRemoteID12);
		btnRemoteID13 = (Button)this.findViewById(R.id.btnRemoteID13);
		btnRemoteID14 = (Button)this.findViewById(R.id.btnRemoteID14);
		btnRemoteID15 = (Button)this.findViewById(R.id.btnRemoteID15);
		btnRemoteID16 = (Button)this.findViewById(R.id.btnRemoteID16);
		btnRemoteID17 = (Button)this.findViewById(R.id.btnRemoteID17);
		btnRemoteID18 = (Button)this.findViewById(R.id.btnRemoteID18);
		btnRemoteID19 = (Button)this.findViewById(R.id.btnRemoteID19);
		btnRemoteID20 = (Button)this.findViewById(R.id.btnRemoteID20);
		btnRemoteID21 = (Button)this.findViewById(R.id.btnRemoteID21);
		btnRemoteID22 = (Button)this.findViewById(R.id.btnRemoteID22);
		btnRemoteID23 = (Button)this.findViewById(R.id.btnRemoteID23);
		btnRemoteID24 = (Button)this.findViewById(R.id.btnRemoteID24);
		btnRemoteID25 = (Button)this.findViewById(R.id.btnRemoteID25);
		btnRemoteID26 = (Button)this.findViewById(R.id.btnRemoteID26);
		setListener();
	}

	public void setListener() {
		// The back area closes the screen, and onDestroy then stops any running countdown.
		left_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		// Requires the launching intent to carry extras with a Serializable "infrared" and a
		// boolean "isCtrl"; isCtrl true makes taps send keys, false makes them start learning.
		Bundle data=instance.getIntent().getExtras();
		mInfrared = (Infrared) data.getSerializable("infrared");
		isCtrl = data.getBoolean("isCtrl");
		mHandler = new MyHander();
		udpProtocol=new UDPProtocol();
		getKeyState();
	}

	
	/**
	 * Fetches the learned-key list once. A non-empty keyState left from earlier is drawn at once
	 * with no network call.
	 */
	private void getKeyState() {
		if(SmartConfigs.keyState !=null && SmartConfigs.keyState.size()>0){
			mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
		}else{
			// Loading dialog and a 3000 ms timer; a CMD_ZNBOX_GET_IR_OK_REP reply or the timer's
			// HIDE_PROMPT, whichever is handled first, closes the dialog.
			mLoadingDialog = new LoadingDialog(instance, getString(R.string.jia_zai_zhong), false);
			mLoadingDialog.showDialog();
			startTimeOutThread(3 * 1000, getString(R.string.get_keystate));
			// On LAN the request goes straight to the gateway on SmartConfigs.port; otherwise it
			// goes to ddnsIp port 9888 with the gateway IP and port packed inside.
			if(mInfrared.isLan()){
				UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getir(mInfrared.getGatewayID(), SmartConfigs.password));
			}else{
				UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888, udpProtocol.getir(mInfrared.getGatewayIP(), mInfrared.getPort(), mInfrared.getGatewayID(), SmartConfigs.password));
			}
		}
	}

	/**
	 * Created in initData on the main thread, so handleMessage runs on the UI thread and lets the
	 * countdown, timeout and receive paths change views.
	 */
	class MyHander extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shared by replies and the timeout callback; a null obj closes the dialog without a
			// toast, as after a key-list reply.
			case HANDLER_MSG_HIDE_PROMPT:
				if(mLoadingDialog != null){
					mLoadingDialog.closeDialog();
				}
				if (msg.obj != null) {
					String msgStr = (String) msg.obj;
					showToast(msgStr);
				}
				if (mTimeoutThread!=null) {
					mTimeoutThread.setTimeOut(false);
				}
				break;
			case HANDLER_MSG_UPDATEVIEW:
				updateView();
				break;
			// Acts only if a learning dialog has been shown; clearing isLearn makes the countdown
			// loop stop at its next check.
			case HANDLER_MSG_QUIT_LEARNING:
				if (show60Dialog != null) {
					showToast(R.string.quit_learning);
					isLearn = false;
					show60Dialog.dismiss();
				}
				break;
			case HANDLER_MSG_SHOWTEXTIME:
				// Reads the field when the message is handled, so it shows the latest count, not
				// the count at posting time.
				txtTime.setText("" + time);
				break;
			}
		}
	}

	/**
	 * Only sets images for learned IDs and never restores an unlearned look, so a key dropped from
	 * keyState keeps its image until the layout is created again.
	 */
	private void updateView() {
		if(SmartConfigs.keyState !=null && SmartConfigs.keyState.size() !=0){
			// Example: keyState [36, 39] gives btnRemoteID1 switch_on and btnRemoteID7 down. IDs
			// 39 to 42 map to buttons 7, 4, 6, 5, matching onClick; IDs 47 to 61 map to buttons 12
			// to 26, all with universal.
			for (int i = 0; i < SmartConfigs.keyState.size(); i++) {
				if(SmartConfigs.keyState.get(i) == 36){
					btnRemoteID1.setBackgroundResource(R.drawable.switch_on);
				}else if(SmartConfigs.keyState.get(i) == 37){
					btnRemoteID2.setBackgroundResource(R.drawable.mute);
				}else if(SmartConfigs.keyState.get(i) == 38){
					btnRemoteID3.setBackgroundResource(R.drawable.up);
				}else if(SmartConfigs.keyState.get(i) == 39){
					btnRemoteID7.setBackgroundResource(R.drawable.down);
				}else if(SmartConfigs.keyState.get(i) == 40){
					btnRemoteID4.setBackgroundResource(R.drawable.left);
				}else if(SmartConfigs.keyState.get(i) == 41){
					btnRemoteID6.setBackgroundResource(R.drawable.right);
				}else if(SmartConfigs.keyState.get(i) == 42){
					btnRemoteID5.setBackgroundResource(R.drawable.forbid);
				}else if(SmartConfigs.keyState.get(i) == 43){
					btnRemoteID8.setBackgroundResource(R.drawable.channel_reduction);
				}else if(SmartConfigs.keyState.get(i) == 44){
					btnRemoteID9.setBackgroundResource(R.drawable.channel_plus);
				}else if(SmartConfigs.keyState.get(i) == 45){
					btnRemoteID10.setBackgroundResource(R.drawable.volume_reduction);
				}else if(SmartConfigs.keyState.get(i) == 46){
					btnRemoteID11.setBackgroundResource(R.drawable.volume);
				}else if(SmartConfigs.keyState.get(i) == 47){
					btnRemoteID12.setBackgroundResource(R.drawable.universal);
				}else if(SmartConfigs.keyState.get(i) == 48){
					btnRemoteID13.setBackgroundResource(R.drawable.universal);
				}else if(SmartConfigs.keyState.get(i) == 49){
					btnRemoteID14.setBackgroundResource(R.drawable.universal);
				}else if(SmartConfigs.keyState.get(i) == 50){
					btnRemoteID15.setBackgroundResource(R.drawable.universal);
				}else if(SmartConfigs.keyState.get(i) == 51){
					btnRemoteID16.setBackgroundResource(R.drawable.universal);
				}else if(SmartConfigs.keyState.get(i) == 52){
					btnRemoteID17.setBackgroundResource(R.drawable.universal);
				}else if(SmartConfigs.keyState.get(i) == 53){
					btnRemoteID18.setBackgroundResource(R.drawable.universal);
				}else if(SmartConfigs.keyState.get(i) == 54){
					btnRemoteID19.setBackgroundResource(R.drawable.universal);
				}else if(SmartConfigs.keyState.get(i) == 55){
					btnRemoteID20.setBackgroundResource(R.drawable.universal);
				}else if(SmartConfigs.keyState.get(i) == 56){
					btnRemoteID21.setBackgroundResource(R.drawable.universal);
				}else if(SmartConfigs.keyState.get(i) == 57){
					btnRemoteID22.setBackgroundResource(R.drawable.universal);
				}else if(SmartConfigs.keyState.get(i) == 58){
					btnRemoteID23.setBackgroundResource(R.drawable.universal);
				}else if(SmartConfigs.keyState.get(i) == 59){
					btnRemoteID24.setBackgroundResource(R.drawable.universal);
				}else if(SmartConfigs.keyState.get(i) == 60){
					btnRemoteID25.setBackgroundResource(R.drawable.universal);
				}else if(SmartConfigs.keyState.get(i) == 61){
					btnRemoteID26.setBackgroundResource(R.drawable.universal);
				}
			}
		}

	}

	/**
	 * EventBus delivers on the main thread. Packets hold an int type at offset 8, cmd at 12 and a
	 * status or count at 16, so at least 20 bytes are needed after unwrapping.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final ReceiveData recData) {
		System.out.println("---------------ConditionControl-onRecord--------------------");
		byte[] buff;
		byte[] data = recData.getData();
		if (data == null) {
			return;
		}
		if(mInfrared.isLan()){
			buff = data;
		}else{
			// Replies relayed through the DDNS path carry a 20-byte outer header, which is
			// dropped. Example: a 44-byte packet leaves a 24-byte buff.
			if (data.length < 20) {
				return;
			}
			buff = new byte[data.length - 20];
			System.arraycopy(data, 20, buff, 0, buff.length);
		}
		if (buff.length < 20) {
			return;
		}
		int type = ByteConvert.getInt(buff, 8);
		int cmd = ByteConvert.getInt(buff, 12);
		if (type == PackType.TP_ZNBOX.getValue()) {
			if (cmd == Gateway.CMD_ZNBOX_IR_REP.getValue()) {// 单个设置红外回复
				state =  ByteConvert.getInt(buff, 16);
				// The same status word means different things in each mode: 0 and 1 are control
				// results, while 2, 3 and 8 are learning results; any other value is ignored.
				if(isCtrl){
					switch (state) {
					case 0:
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getString(R.string.control_success)).sendToTarget();
						break;
					case 1:
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getString(R.string.control_fail)).sendToTarget();
						break;
					default:
						break;
					}
				}else{
					if(state == 2){
						// irID is the key last passed to setInfra. Like the learned-list reply,
						// it is appended only when it is not already present.
						if (!SmartConfigs.keyState.contains(irID)) {
							SmartConfigs.keyState.add(irID);
						}
						isLearn = false;
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getString(R.string.xue_xi_cheng_gong)).sendToTarget();
						mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
					}else if(state == 3){
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getString(R.string.xue_xi_shi_bai)).sendToTarget();
					}else if(state == 8){
						mHandler.obtainMessage(HANDLER_MSG_QUIT_LEARNING).sendToTarget();
					}
				}
			} else if (cmd == Gateway.CMD_ZNBOX_GET_IR_OK_REP.getValue()) {// 获取已学习的红外信息回复
				// Entries are 4-byte ints from offset 20. The clamp keeps reads inside buff: with
				// a 32-byte buff maxCount is 3, so a count of 5 reads only offsets 20, 24 and 28.
				int count = ByteConvert.getInt(buff, 16);
				int maxCount = (buff.length - 20) / 4;
				if (count > maxCount) {
					count = maxCount;
				}
				if(count > 0){
					// Merging only adds IDs not yet present; IDs the gateway no longer reports
					// stay in the list.
					if(SmartConfigs.keyState !=null && SmartConfigs.keyState.size() >0){
						for (int j = 0; j < count; j++) {
							if(!SmartConfigs.keyState.contains(ByteConvert.getInt(buff, (j*4+20)))){
								SmartConfigs.keyState.add(ByteConvert.getInt(buff, (j*4+20)));
								System.out.println("收到："+ByteConvert.getInt(buff, (j*4+20)));
							}

						}
					}else{
						SmartConfigs.keyState = new ArrayList<Integer>();
						for (int j = 0; j < count; j++) {
							SmartConfigs.keyState.add(ByteConvert.getInt(buff, (j*4+20)));
							System.out.println("收到："+ByteConvert.getInt(buff, (j*4+20)));
						}
					}
				}else{
					// A count of zero or less empties the list, so every key counts as unlearned.
					if(SmartConfigs.keyState !=null && SmartConfigs.keyState.size() >0){
						SmartConfigs.keyState.clear();
					}else{
						SmartConfigs.keyState = new ArrayList<Integer>();
					}
				}
				// Closes the loading dialog without a toast, then redraws.
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
				mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
			} else if (cmd == Gateway.CMD_ZNBOX_CLR_IR_DATA_REP.getValue()) {// 清除红外数据回复
				// Only records the status; nothing else here reacts to the clear reply.
				state = ByteConvert.getInt(buff, 16);
			} 
		} 
	}

	/**
	 * Starts learning mode: sets isLearn, shows a dialog with a 60-second count and runs a worker
	 * thread that ticks once per second.
	 */
	private void show60Dialog() {
		isLearn = true;
		LayoutInflater factory = LayoutInflater.from(instance);
		View v = factory.inflate(R.layout.infrared_60_dialog, null);
		show60Dialog = new AlertDialog.Builder(instance).create();
		show60Dialog.setView(v, 0, 0, 0, 0);
		show60Dialog.show();
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
		txtTime = (TextView) v.findViewById(R.id.txtTime);
		// The shared count restarts at 60 for each new dialog, even if an older thread is still
		// sleeping.
		time = 60;
		txtTime.setText("" + time);
		// The thread works on the dialog it was started for; checking identity before and after
		// each sleep keeps an old thread from ticking down a newer dialog.
		final AlertDialog dialog = show60Dialog;
		new Thread() {
			public void run() {
				try {
					for (int i = 0; i < 60; i++) {
						if(!isLearn || dialog != show60Dialog)break;
						sleep(1000);
						if(dialog != show60Dialog)break;
						// Example: with no reply, sixty ticks bring time from 60 to 0, and the
						// tick at i == 59 also posts the timeout prompt.
						time--;
						mHandler.obtainMessage(HANDLER_MSG_SHOWTEXTIME).sendToTarget();
						if(i == 59){
							mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.learning_time_out)).sendToTarget();
						}
					}
					// Runs however the loop ends (timeout, isLearn cleared or a newer dialog), and
					// it is called from this worker thread.
					dialog.dismiss();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
		// A long press ends learning locally without sending anything to the gateway.
		btnCancel.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isLearn = false;
				show60Dialog.dismiss();
				return true;
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A short press sends operate 8 for the key saved by setInfra; the dialog closes
				// only when a reply with state 8 arrives through QUIT_LEARNING. It always targets
				// the gateway IP on SmartConfigs.port.
				UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,  udpProtocol.setInfrared(SmartConfigs.password, 8, irID, irName, telecontrollerNO,mInfrared.getGatewayID(), irType));
			}
		});
	}

	/**
	 * Saves the key's ID, name and type for the state-2 reply and the cancel button, then sends
	 * directly to the gateway IP and SmartConfigs.port, with no DDNS branch as in control.
	 */
	private void setInfra(int operate, String irName, int irID, int irType) {
		this.irName = irName;
		this.irID = irID;
		this.irType = irType;
		UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.setInfrared(SmartConfigs.password, operate, irID, irName, telecontrollerNO,mInfrared.getGatewayID(), irType));
	}

	/**
	 * time is in milliseconds (callers pass 3 * 1000); when it expires the callback posts
	 * HIDE_PROMPT with msg as the toast.
	 */
	public void startTimeOutThread(int time, final String msg) {
		if (mTimeoutThread != null) {
			mTimeoutThread.interrupt();
		}
		mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
			@Override
			public void timeOutCall() {
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg).sendToTarget();
			}
		}, time, true);
		mTimeoutThread.start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnRemoteID1) {
			if(isCtrl){
				control(0, 36, getString(R.string.close), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getString(R.string.close), 36, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID2) {
			if(isCtrl){
				control(0, 37, getString(R.string.jin_yin), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getString(R.string.jin_yin), 37, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID3) {
			if(isCtrl){
				control(0, 38, getString(R.string.up), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getString(R.string.up), 38, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID4) {
			if(isCtrl){
				control(0, 40, getString(R.string.left), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getString(R.string.left), 40, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID5) {
			if(isCtrl){
				control(0, 42, getString(R.string.que_ding), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getString(R.string.que_ding), 42, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID6) {
			if(isCtrl){
				control(0, 41, getString(R.string.right), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getString(R.string.right), 41, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID7) {
			if(isCtrl){
				control(0, 39, getString(R.string.down), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getString(R.string.down), 39, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID8) {
			if(isCtrl){
				control(0, 43, getString(R.string.ch_jian), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getString(R.string.ch_jian), 43, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID9) {
			if(isCtrl){
				control(0, 44, getString(R.string.ch_jia), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getString(R.string.ch_jia), 44, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID10) {
			if(isCtrl){
				control(0, 45, getString(R.string.vol_jian), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getString(R.string.vol_jian), 45, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID11) {
			if(isCtrl){
				control(0, 46, getString(R.string.vol_jia), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getString(R.string.vol_jia), 46, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID12) {
			if(isCtrl){
				control(0, 47, getString(R.string.one), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getString(R.string.one), 47, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID13) {
			if(isCtrl){
				control(0, 48, getString(R.string.two), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getString(R.string.two), 48, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID14) {
			if(isCtrl){
				control(0, 49, getString(R.string.three), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getString(R.string.three), 49, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID15) {
			if(isCtrl){
				control(0, 50, getString(R.string.four), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getString(R.string.four), 50, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID16) {
			if(isCtrl){
				control(0, 51, getString(R.string.five), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getString(R.string.five), 51, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID17) {
			if(isCtrl){
				control(0, 52, getString(R.string.six), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getString(R.string.six), 52, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID18) {
			if(isCtrl){
				control(0, 53, getString(R.string.seven), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getString(R.string.seven), 53, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID19) {
			if(isCtrl){
				control(0, 54, getString(R.string.eight), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getString(R.string.eight), 54, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID20) {
			if(isCtrl){
				control(0, 55, getString(R.string.nine), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getString(R.string.nine), 55, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID21) {
			if(isCtrl){
				control(0, 56, getString(R.string.zero), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getString(R.string.zero), 56, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID22) {
			if(isCtrl){
				control(0, 57, getString(R.string.back), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getString(R.string.back), 57, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID23) {
			if(isCtrl){
				control(0, 58, getString(R.string.A), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getString(R.string.A), 58, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID24) {
			if(isCtrl){
				control(0, 59, getString(R.string.B), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getString(R.string.B), 59, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID25) {
			if(isCtrl){
				control(0, 60, getString(R.string.C), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getString(R.string.C), 60, 0);
			}
		} else if (v.getId() == R.id.btnRemoteID26) {
			if(isCtrl){
				control(0, 61, getString(R.string.D), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(2, getString(R.string.D), 61, 0);
			}
		}
	}

	
	/**
	 * 控制已学习的红外按键
	 * @param operate 操作码，0 为控制
	 * @param irID 按键ID
	 * @param irName 按键名称
	 * @param irType 类型代码
	 * @param remoteID 遥控器编号
	 */
	private void control(int operate,int irID,String irName,int irType,int remoteID) {
		// Sends only keys present in keyState; a null or empty list, or a missing ID, ends in a
		// prompt through HIDE_PROMPT.
		boolean isTrue = false;
		if(SmartConfigs.keyState == null){
			mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getString(R.string.hai_mei_xue_xi)).sendToTarget();
		}else{
			for (Integer id : SmartConfigs.keyState) {
				// Unboxes id, so the comparison is by value.
				if(id == irID){
					isTrue = true;
					// Same loading, 3000 ms timeout and LAN or DDNS routing as getKeyState; the
					// timer's text is the control_fail string.
					mLoadingDialog = new LoadingDialog(instance, getString(R.string.dev_controling), false);
					mLoadingDialog.showDialog();
					startTimeOutThread(3 * 1000, getString(R.string.control_fail));
					if(mInfrared.isLan()){
						UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.setInfrared(SmartConfigs.password, operate, irID, irName, remoteID,mInfrared.getGatewayID(), irType));
					}else{
						UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888,  udpProtocol.setInfrared(mInfrared.getGatewayIP(), mInfrared.getPort(), SmartConfigs.password, operate, irID, irName, remoteID,mInfrared.getGatewayID(), irType));
					}
					
				}
			}
			// Reached when no entry matched; the prompt goes through HIDE_PROMPT like a reply.
			if(!isTrue){
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getString(R.string.hai_mei_xue_xi)).sendToTarget();
			}
		}
	}
}
