/*
 * Shows a DVD remote with 23 keys, each tied to a fixed key id from 91 to 113, and talks to an
 * infrared gateway over UDP to learn or send those keys. The intent's isCtrl extra picks the mode
 * for the whole screen: in control mode a tap sends the stored key code, and in learn mode a tap
 * asks the gateway to learn that key and opens a 60-second countdown dialog. Gateway replies
 * arrive through EventBus in onEventMainThread, which parses them and posts messages to MyHander;
 * the handler closes the loading dialog, shows toasts and redraws the key backgrounds. The learned
 * key ids live in the static list SmartConfigs.keyState, which is shared with code outside this
 * activity and is filled from the gateway only when it is empty. initData must run first, because
 * it creates the handler and protocol object that every later step uses.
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

public class InfraredDVDActivity extends EventBaseActivity{
	
	/**
	 * Message codes for MyHander. HANDLER_MSG_HIDE_PROMPT may carry a String in obj, which is then
	 * shown as a toast.
	 */
	private static final int HANDLER_MSG_HIDE_PROMPT = 10;
	private static final int HANDLER_MSG_UPDATEVIEW = 20;
	private static final int HANDLER_MSG_QUIT_LEARNING = 30;
	private static final int HANDLER_MSG_SHOWTEXTIME = 40;
	private InfraredDVDActivity instance = this;
	/**
	 * Set in initData from the intent. Its isLan() flag decides whether packets go straight to the
	 * gateway or through the relay at SmartConfigs.ddnsIp.
	 */
	public static Infrared mInfrared;
	private MyHander mHandler;
	public static UDPProtocol udpProtocol;
	private TimeoutThread mTimeoutThread;
	private LoadingDialog mLoadingDialog;
	/**
	 * Last status word read at offset 16 of an IR or clear reply.
	 */
	private int state = 0;//接受状态
	private AlertDialog show60Dialog;//60秒弹窗
	/**
	 * Fixed remote number, sent in every setInfrared packet from this screen.
	 */
	private int telecontrollerNO = 4;//遥控器编号
	private RelativeLayout left_rl;
	/**
	 * irID, irName and irType keep the key currently being learned, so the dialog's cancel button
	 * can resend the same key with operate 8.
	 */
	private int irID;//设置按键ID
	private String irName;//设置按键名称
	private int irType;//设置按键类型
	private boolean isLearn = false;//是否在学习
	private boolean isCtrl = false;	//是否为控制
	private Button btnRemoteID1;//电源
	private Button btnRemoteID2;//静音
	private Button btnRemoteID3;//上
	private Button btnRemoteID4;//左
	private Button btnRemoteID5;//确定
	private Button btnRemoteID6;//右
	private Button btnRemoteID7;//下
	private Button btnRemoteID8;//储存
	private Button btnRemoteID9;//音量减
	private Button btnRemoteID10;//音量+
	private Button btnRemoteID11;//声道
	private Button btnRemoteID12;//暂停
	private Button btnRemoteID13;//播放
	private Button btnRemoteID14;//停止
	private Button btnRemoteID15;//返回
	private Button btnRemoteID16;//上一首
	private Button btnRemoteID17;//快退
	private Button btnRemoteID18;//快进
	private Button btnRemoteID19;//下一首
	private Button btnRemoteID20;//A
	private Button btnRemoteID21;//B
	private Button btnRemoteID22;//C
	private Button btnRemoteID23;//D
	private int time;
	private TextView txtTime;
	/**
	 * Each countdown thread compares itself with this field. Opening a new dialog replaces it, so
	 * the older thread stops at its next check.
	 */
	private volatile Thread mCountdownThread;

	
	/**
	 * Runs on the main thread. LAN packets are used whole; any other packet has its first 20 bytes
	 * stripped. The remainder needs a 20-byte header whose ints at offsets 8, 12 and 16 give the
	 * type, the command and a status or count.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ReceiveData recData) {
		System.out.println("---------------ConditionControl-onRecord--------------------");
		byte[] buff;
		byte[] data = recData.getData();
		if (data == null) {
			return;
		}
		if (mInfrared.isLan()) {
			buff = data;
		} else {
			if (data.length < 20) {
				return;
			}
			// Keeps everything after the first 20 bytes. For example, a 48-byte packet gives a
			// 28-byte buff copied from index 20.
			buff = new byte[data.length - 21 + 1];
			System.arraycopy(data, 20, buff, 0, buff.length);
		}
		if (buff.length < 20) {
			return;
		}

		int type = ByteConvert.getInt(buff, 8);
		int cmd = ByteConvert.getInt(buff, 12);
		if (type == PackType.TP_ZNBOX.getValue()) {
			if (cmd == Gateway.CMD_ZNBOX_IR_REP.getValue()) {
				state = ByteConvert.getInt(buff, 16);
				// In control mode, status 0 means success and 1 means failure. Any other status is
				// ignored, so the loading dialog stays open until the timeout thread fires.
				if (isCtrl) {//控制
					switch (state) {
					case 0:
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
								getString(R.string.control_success)).sendToTarget();
						break;
					case 1:
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
								getString(R.string.control_fail)).sendToTarget();
						break;

					default:
						break;
					}
				}else{//添加
					if (state == 2) {//成功
						if (SmartConfigs.keyState == null) {
							SmartConfigs.keyState = new ArrayList<Integer>();
						}
						// irID was set by setInfra() for the key currently being learned. The id
						// is appended only when it is not already present.
						if (!SmartConfigs.keyState.contains(irID)) {
							SmartConfigs.keyState.add(irID);
						}
						// Clearing isLearn makes the countdown thread leave its loop at its next
						// check, and that thread then dismisses the dialog.
						isLearn = false;
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
								getString(R.string.xue_xi_cheng_gong)).sendToTarget();
						// Redraws the keys so the newly learned one gets its learned background.
						mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
						
					} else if (state == 3) {//失败
						mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
								getString(R.string.xue_xi_shi_bai)).sendToTarget();
					} else if (state == 8) {//退出
						// Status 8 follows the cancel button's operate-8 request. The handler acts
						// only if a countdown dialog exists.
						mHandler.obtainMessage(HANDLER_MSG_QUIT_LEARNING).sendToTarget();
					}
				}
			} else if (cmd == Gateway.CMD_ZNBOX_GET_IR_OK_REP.getValue()) {//获取按键状态
				// The count is capped by the bytes present after the header. For example, a count
				// of 5 in a 32-byte buff gives min(5, 12/4) = 3 ids, read at offsets 20, 24 and
				// 28.
				int keyCount = Math.min(ByteConvert.getInt(buff, 16), (buff.length - 20) / 4);
				// This test uses the raw count, so a positive count with no id bytes enters this
				// branch and adds nothing.
				if (ByteConvert.getInt(buff, 16) > 0) {//有已学习的按键
					// When a list already exists, incoming ids are merged in, each added only if
					// it is absent. Nothing is removed here.
					if(SmartConfigs.keyState!=null && SmartConfigs.keyState.size()>0){
						for (int i = 0; i < keyCount; i++) {//遍历按键
							if (!SmartConfigs.keyState.contains(ByteConvert.getInt(buff,(i * 4 + 20)))) {
								SmartConfigs.keyState.add(ByteConvert.getInt(buff,(i * 4 + 20)));
								System.out.println("收到：" + ByteConvert.getInt(buff,(i * 4 + 20)));
							}
						}
					}else{
						// When the list is null or empty, a fresh list is filled from the reply,
						// with no duplicate check.
						SmartConfigs.keyState = new ArrayList<Integer>();
						for (int i = 0; i < keyCount; i++) {//遍历按键
							SmartConfigs.keyState.add(ByteConvert.getInt(buff,(i * 4 + 20)));
							System.out.println("收到：" + ByteConvert.getInt(buff,(i * 4 + 20)));
						}
					}

				} else {//红外无数据
					// A count of zero or less empties the learned set. A new empty list is created
					// if none is usable, so later code sees a non-null list.
					if (SmartConfigs.keyState!=null && SmartConfigs.keyState.size()>0) {
						SmartConfigs.keyState.clear();
					} else {
						SmartConfigs.keyState = new ArrayList<Integer>();
					}
				}
				
				// No obj is attached, so the loading dialog closes without a toast, and the keys
				// are redrawn from the updated list.
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
				mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
			}  else if (cmd == Gateway.CMD_ZNBOX_CLR_IR_DATA_REP.getValue()) {
				// A clear reply only records its status; nothing on screen changes.
				state = ByteConvert.getInt(buff, 16);
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.infrared_dvd;
	}

	@Override
	public void initView() {
		instance = this;
		left_rl = (RelativeLayout) findViewById(R.id.left_rl);
		btnRemoteID1 = (Button) findViewById(R.id.btnRemoteID1);
		btnRemoteID2 = (Button) findViewById(R.id.btnRemoteID2);
		btnRemoteID3 = (Button) findViewById(R.id.btnRemoteID3);
		btnRemoteID4 = (Button) findViewById(R.id.btnRemoteID4);
		btnRemoteID5 = (Button) findViewById(R.id.btnRemoteID5);
		btnRemoteID6 = (Button) findViewById(R.id.btnRemoteID6);
		btnRemoteID7 = (Button) findViewById(R.id.btnRemoteID7);
		btnRemoteID8 = (Button) findViewById(R.id.btnRemoteID8);
		btnRemoteID9 = (Button) findViewById(R.id.btnRemoteID9);
		btnRemoteID10 = (Button) findViewById(R.id.btnRemoteID10);
		btnRemoteID11 = (Button) findViewById(R.id.btnRemoteID11);
		btnRemoteID12 = (Button) findViewById(R.id.btnRemoteID12);
		btnRemoteID13 = (Button) findViewById(R.id.btnRemoteID13);
		btnRemoteID14 = (Button) findViewById(R.id.btnRemoteID14);
		btnRemoteID15 = (Button) findViewById(R.id.btnRemoteID15);
		btnRemoteID16 = (Button) findViewById(R.id.btnRemoteID16);
		btnRemoteID17 = (Button) findViewById(R.id.btnRemoteID17);
		btnRemoteID18 = (Button) findViewById(R.id.btnRemoteID18);
		btnRemoteID19 = (Button) findViewById(R.id.btnRemoteID19);
		btnRemoteID20 = (Button) findViewById(R.id.btnRemoteID20);
		btnRemoteID21 = (Button) findViewById(R.id.btnRemoteID21);
		btnRemoteID22 = (Button) findViewById(R.id.btnRemoteID22);
		btnRemoteID23 = (Button) findViewById(R.id.btnRemoteID23);
		setListener();
	}
	
	/**
	 * Tapping the left header area closes the activity.
	 */
	public void setListener() {
		left_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});	
	}
	
	/**
	 * Goes through every stored id and sets the matching button's learned background. Ids outside
	 * 91 to 113 are ignored, and buttons whose id is absent keep their layout background.
	 */
	private void updateView() {

		if (SmartConfigs.keyState!=null && SmartConfigs.keyState.size() != 0) {//有已学习的按键
			for (int i = 0; i < SmartConfigs.keyState.size(); i++) {
				// get(i) returns an Integer, and comparing it with an int literal unboxes it, so
				// the comparison is by value. Note the non-sequential ids: 94 maps to btnRemoteID7
				// and 95 to btnRemoteID4, the same as in onClick.
				if (SmartConfigs.keyState.get(i) == 91) {//电源
					btnRemoteID1.setBackgroundResource(R.drawable.switch_on);
				} else if (SmartConfigs.keyState.get(i) == 92) {//静音
					btnRemoteID2.setBackgroundResource(R.drawable.mute);
				} else if (SmartConfigs.keyState.get(i) == 93) {//上
					btnRemoteID3.setBackgroundResource(R.drawable.up);
				} else if (SmartConfigs.keyState.get(i) == 94) {//下
					btnRemoteID7.setBackgroundResource(R.drawable.down);
				} else if (SmartConfigs.keyState.get(i) == 95) {//左
					btnRemoteID4.setBackgroundResource(R.drawable.left);
				} else if (SmartConfigs.keyState.get(i) == 96) {//右
					btnRemoteID6.setBackgroundResource(R.drawable.right);
				} else if (SmartConfigs.keyState.get(i) == 97) {//确定
					btnRemoteID5.setBackgroundResource(R.drawable.forbid);
				} else if (SmartConfigs.keyState.get(i) == 98) {//储存
					btnRemoteID8.setBackgroundResource(R.drawable.universal);
				} else if (SmartConfigs.keyState.get(i) == 99) {//减
					btnRemoteID9.setBackgroundResource(R.drawable.volume_reduction);
				} else if (SmartConfigs.keyState.get(i) == 100) {//加
					btnRemoteID10.setBackgroundResource(R.drawable.volume);
				} else if (SmartConfigs.keyState.get(i) == 101) {//声道
					btnRemoteID11.setBackgroundResource(R.drawable.universal);
				} else if (SmartConfigs.keyState.get(i) == 102) {//暂停
					btnRemoteID12.setBackgroundResource(R.drawable.stop);
				} else if (SmartConfigs.keyState.get(i) == 103) {//播放
					btnRemoteID13.setBackgroundResource(R.drawable.play);
				} else if (SmartConfigs.keyState.get(i) == 104) {//停止
					btnRemoteID14.setBackgroundResource(R.drawable.reset);
				} else if (SmartConfigs.keyState.get(i) == 105) {//返回
					btnRemoteID15.setBackgroundResource(R.drawable.universal);
				} else if (SmartConfigs.keyState.get(i) == 106) {//上一首
					btnRemoteID16.setBackgroundResource(R.drawable.previous);
				} else if (SmartConfigs.keyState.get(i) == 107) {//快退
					btnRemoteID17.setBackgroundResource(R.drawable.rewind);
				} else if (SmartConfigs.keyState.get(i) == 108) {//快进
					btnRemoteID18.setBackgroundResource(R.drawable.fast_forward);
				} else if (SmartConfigs.keyState.get(i) == 109) {//下一首
					btnRemoteID19.setBackgroundResource(R.drawable.next);
				} else if (SmartConfigs.keyState.get(i) == 110) {//A
					btnRemoteID20.setBackgroundResource(R.drawable.universal);
				} else if (SmartConfigs.keyState.get(i) == 111) {//B
					btnRemoteID21.setBackgroundResource(R.drawable.universal);
				} else if (SmartConfigs.keyState.get(i) == 112) {//C
					btnRemoteID22.setBackgroundResource(R.drawable.universal);
				} else if (SmartConfigs.keyState.get(i) == 113) {//D
					btnRemoteID23.setBackgroundResource(R.drawable.universal);
				} 
			
			}
		}
	}
	
	/**
	 * Created in initData with the no-argument constructor, so it handles messages on the looper
	 * of the thread that built it. Worker threads post here instead of touching views themselves.
	 */
	class MyHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Closes any loading dialog, shows the optional text, and passes false to setTimeOut
			// on the current timeout thread.
			case HANDLER_MSG_HIDE_PROMPT:
				if (mLoadingDialog != null) {
					mLoadingDialog.closeDialog();
				}
				if (msg.obj != null) {
					String msgStr = (String) msg.obj;
					showToast(msgStr);
				}
				if (mTimeoutThread != null) {
					mTimeoutThread.setTimeOut(false);
				}
				break;

			case HANDLER_MSG_UPDATEVIEW:
				updateView();
				break;
			case HANDLER_MSG_QUIT_LEARNING:
				if (show60Dialog != null) {
					showToast(R.string.quit_learning);
					isLearn = false;
					show60Dialog.dismiss();
				}
				break;
			// Shows the value of time that the countdown thread decrements once per second.
			case HANDLER_MSG_SHOWTEXTIME:
				txtTime.setText(time+"");
				break;
			}
		}
	}
	
	/**
	 * Only one timeout thread is kept: the previous one is interrupted before a new one starts.
	 * Every caller passes 3000. When the timeout fires, the callback posts HIDE_PROMPT with str,
	 * which closes the loading dialog and shows str as a toast.
	 */
	public void startTimeOutThread(int time, final String str) {
		if (mTimeoutThread != null) {
			mTimeoutThread.interrupt();
		}

		mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
			
			@Override
			public void timeOutCall() {
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, str).sendToTarget();
			}
		}, time, true);

		mTimeoutThread.start();
	}

	@Override
	public void initData() {
		// Expects extras holding an Infrared under "infrared" and a boolean "isCtrl". The handler
		// and protocol object are built before getKeyState, because it posts messages and builds
		// packets with them.
		Bundle data = instance.getIntent().getExtras();
		mInfrared =  (Infrared) data.getSerializable("infrared");
		isCtrl = data.getBoolean("isCtrl");
		mHandler = new MyHander();
		udpProtocol = new UDPProtocol();
		getKeyState();
	}

	/**
	 * Each button passes its fixed key id and label. Control mode calls control with operate 0;
	 * learn mode opens the countdown dialog and then sends the learn request.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnRemoteID1) {
			if (isCtrl) {
				control(0, 91, getString(R.string.close), 0, telecontrollerNO);
			}else{
				// irID is set by setInfra right after this call. The dialog's cancel listener
				// reads irID when clicked, so it still sees the new key.
				show60Dialog();
				setInfra(getString(R.string.close), 91, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID2) {
			if (isCtrl) {
				control(0, 92, getString(R.string.jin_yin), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getString(R.string.jin_yin), 92, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID3) {
			if (isCtrl) {
				control(0, 93, getString(R.string.up), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getString(R.string.up), 93, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID4) {
			if (isCtrl) {
				control(0, 95, getString(R.string.left), 0, telecontrollerNO);
			}else{
				show60Dialog();
				setInfra(getString(R.string.left), 95, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID5) {
			if (isCtrl) {
				control(0, 97, getString(R.string.que_ding), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getString(R.string.que_ding), 97, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID6) {
			if (isCtrl) {
				control(0, 96, getString(R.string.right), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getString(R.string.right), 96, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID7) {
			if (isCtrl) {
				control(0, 94, getString(R.string.down), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getString(R.string.down), 94, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID8) {
			if (isCtrl) {
				control(0, 98, getString(R.string.chu_cang), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getString(R.string.chu_cang), 98, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID9) {
			if (isCtrl) {
				control(0, 99, getString(R.string.vol_jian), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getString(R.string.vol_jian), 99, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID10) {
			if (isCtrl) {
				control(0, 100, getString(R.string.vol_jia), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getString(R.string.vol_jia), 100, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID11) {
			if (isCtrl) {
				control(0, 101, getString(R.string.sheng_dao), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getString(R.string.sheng_dao), 101, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID12) {
			if (isCtrl) {
				control(0, 102, getString(R.string.zan_ting), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getString(R.string.zan_ting), 102, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID13) {
			if (isCtrl) {
				control(0, 103, getString(R.string.bo_fang), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getString(R.string.bo_fang), 103, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID14) {
			if (isCtrl) {
				control(0, 104, getString(R.string.ting_zhi), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getString(R.string.ting_zhi), 104, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID15) {
			if (isCtrl) {
				control(0, 105, getString(R.string.back), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getString(R.string.back), 105, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID16) {
			if (isCtrl) {
				control(0, 106, getString(R.string.shang_yi_shou), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getString(R.string.shang_yi_shou), 106, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID17) {
			if (isCtrl) {
				control(0, 107, getString(R.string.kuai_tui), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getString(R.string.kuai_tui), 107, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID18) {
			if (isCtrl) {
				control(0, 108, getString(R.string.kuai_jin), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getString(R.string.kuai_jin), 108, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID19) {
			if (isCtrl) {
				control(0, 109, getString(R.string.xia_yi_shou), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getString(R.string.xia_yi_shou), 109, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID20) {
			if (isCtrl) {
				control(0, 110, getString(R.string.A), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getString(R.string.A), 110, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID21) {
			if (isCtrl) {
				control(0, 111, getString(R.string.B), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getString(R.string.B), 111, 0);
			}
		} else if (view.getId() == R.id.btnRemoteID22) {
			if (isCtrl) {
				control(0, 112, getString(R.string.C), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getString(R.string.C), 112, 0);
			}
		}  else if (view.getId() == R.id.btnRemoteID23) {
			if (isCtrl) {
				control(0, 113, getString(R.string.D), 0, telecontrollerNO);
			} else {
				show60Dialog();
				setInfra(getString(R.string.D), 113, 0);
			}
		} 

	}
	
	
	/**
	 * If the shared list already has ids, it only redraws the keys. Otherwise it shows a loading
	 * dialog, starts a 3000 timeout and requests the learned keys. The request goes straight to
	 * the gateway on LAN, or otherwise to the relay on port 9888 with the gateway's address and
	 * port inside the packet. The reply is handled in the CMD_ZNBOX_GET_IR_OK_REP branch.
	 */
	private void getKeyState() {
		if (SmartConfigs.keyState!=null && SmartConfigs.keyState.size() > 0) {
			mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
		} else {
			mLoadingDialog = new LoadingDialog(instance, getString(R.string.jia_zai_zhong), false);
			mLoadingDialog.showDialog();
			startTimeOutThread(3000,getString(R.string.get_keystate));//开始超时线程
			if (mInfrared.isLan()) {
				UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),SmartConfigs.port, 
						udpProtocol.getir(mInfrared.getGatewayID(), SmartConfigs.password));
			} else {
				UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888,
						udpProtocol.getir(mInfrared.getGatewayIP(), mInfrared.getPort(),
								mInfrared.getGatewayID(), SmartConfigs.password));
			}
		}
	}
		
	/**
	 * Remembers the key for the cancel button and sends the learn request with operate 2, always
	 * addressed to the gateway IP at SmartConfigs.port. The reply status 2, 3 or 8 is handled in
	 * onEventMainThread.
	 */
	private  void setInfra(String irName,int irID,int irType){
		this.irName = irName;
		this.irID = irID;
		this.irType = irType;
		UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),SmartConfigs.port,
				udpProtocol.setInfrared(SmartConfigs.password, 2, irID, irName,telecontrollerNO, mInfrared.getGatewayID(),irType));
	}
		
	/**
	 * 显示60s倒计时弹窗
	 */
	private void show60Dialog() {
		// Sets isLearn before starting the thread, because the thread's loop runs only while it is
		// true.
		isLearn = true;//在学习状态
		LayoutInflater inflater = LayoutInflater.from(instance);
		int layoutId = R.layout.infrared_60_dialog;
		View v = inflater.inflate(layoutId, null);
		show60Dialog = new AlertDialog.Builder(instance).create();
		show60Dialog.setView(v, 0, 0, 0, 0);
		show60Dialog.show();
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
		txtTime = (TextView) v.findViewById(R.id.txtTime);
		time = 60;
		txtTime.setText(time+"");
		
		//开线程实现60s倒计时
		final AlertDialog dialog = show60Dialog;
		mCountdownThread = new Thread(){
			@Override
			public void run() {
				try {
					for (int i = 0; i < 60; i++) {
						// Each pass waits one second and checks again that this thread is still
						// current before it decrements time. After 60 ticks time reaches 0, and at
						// i == 59 the timeout toast is posted.
						if (isLearn && mCountdownThread == this) {
							sleep(1000);
							if (mCountdownThread != this) {
								break;
							}
							time--;
							mHandler.obtainMessage(HANDLER_MSG_SHOWTEXTIME).sendToTarget();
							if (i==59) {//时间到
								mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.learning_time_out)).sendToTarget();
							}
						} else {
							break;
						}
					}
					// Runs both after a normal finish and after a break, so a learning success or
					// a newer dialog also closes this dialog.
					dialog.dismiss();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				
			};
		};
		mCountdownThread.start();
		
		// A long press ends learning on the device only; no packet is sent to the gateway.
		btnCancel.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				isLearn = false;
				show60Dialog.dismiss();
				return true;
			}
		});
		
		// A short press sends operate 8 for the remembered key. The dialog closes only when the
		// gateway answers with status 8.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),SmartConfigs.port,
						udpProtocol.setInfrared(SmartConfigs.password,8, irID, irName,telecontrollerNO, mInfrared.getGatewayID(),irType));
				
			}
		});

	}
	
	
	/**
	 * 控制按键
	 * 
	 * @param operate
	 *            操作
	 * @param irID
	 *            红外ID
	 * @param irName
	 *            红外名称
	 * @param irType
	 *            红外类型
	 * @param remoteID
	 *            遥控器编号
	 */
	private void control(int operate, int irID, String irName, int irType,
			int remoteID) {
		// Sends the key only if its id is in the learned list. A null list or an absent id shows
		// the not-learned toast instead.
		boolean isTrue = false;
		if (SmartConfigs.keyState == null) {
			mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getString(R.string.hai_mei_xue_xi)).sendToTarget();
			return;
		}
		// The packet is sent once for every matching entry in the list.
		for (int id : SmartConfigs.keyState) {
			if (id == irID) {
				isTrue = true;
				// The loading dialog stays open until a status 0 or 1 reply arrives or the 3000
				// timeout posts the failure toast.
				mLoadingDialog = new LoadingDialog(instance, getString(R.string.dev_controling), false);
				mLoadingDialog.showDialog();
				startTimeOutThread(3000,getString(R.string.control_fail));
				if (mInfrared.isLan()) {
					UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),SmartConfigs.port,
							udpProtocol.setInfrared(SmartConfigs.password,
									operate, irID, irName, remoteID,
									mInfrared.getGatewayID(), irType));
				} else {
					UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888,
							udpProtocol.setInfrared(mInfrared.getGatewayIP(),
									mInfrared.getPort(), SmartConfigs.password,
									operate, irID, irName, remoteID,
									mInfrared.getGatewayID(), irType));
				}
			}
		}
		if (!isTrue) {
			mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getString(R.string.hai_mei_xue_xi)).sendToTarget();
		}
	}

	/**
	 * Clears isLearn and interrupts the countdown thread so it stops, and closes the dialog before
	 * the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		isLearn = false;
		if (mCountdownThread != null) {
			mCountdownThread.interrupt();
		}
		if (show60Dialog != null) {
			show60Dialog.dismiss();
		}
		super.onDestroy();
	}

}
