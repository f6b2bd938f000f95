/*
 * Air-conditioner infrared remote screen: it loads the list of learned key ids from a gateway over
 * UDP, marks which buttons have keys, and sends the matching infrared key when a button is tapped.
 * Requests go straight to the gateway on a LAN, or through the proxy at SmartConfigs.ddnsIp port
 * 9888 otherwise. Replies come back through onEventMainThread, and both replies and timeout
 * threads report through MyHander, which closes the loading dialog and shows a toast.
 * SmartConfigs.keyState is the shared cache of learned ids: getKeyState fills it, updateView reads
 * it, and control sends only ids found in it. Temperature and mode persist in the "cfg"
 * preferences.
 */
package com.welmelor.app.smarthome.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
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

/**
 * 空调控制
 * 
 */
public class InfraredAirCtrlActivity extends EventBaseActivity {
	/**
	 * Set in initView; initData reads preferences and the intent through it, so it must be
	 * assigned first.
	 */
	private InfraredAirCtrlActivity instance;
	private RelativeLayout left_rl;
	private Button btnRefrigeration;
	private Button btnHeating;
	private Button btnRemoteID3;
	private Button btnRemoteID4;
	private Button btnRemoteID5;
	private Button btnRemoteID6;
	private Button btnRemoteID7;
	private Button btnRemoteID8;
	private Button btnRemoteID9;
	private TextView txt_air;/*空调温度*/

	private MyHander mHandler;
	private static final int HANDLER_MSG_HIDE_PROMPT = 10;
	private static final int HANDLER_MSG_UPDATEVIEW = 20;
	private TimeoutThread mTimeoutThread;
	/**
	 * Static and replaced each time initData runs; it builds every request packet this screen
	 * sends.
	 */
	public static UDPProtocol udpProtocol;
	private LoadingDialog mLoadingDialog;
	private int state = 0;
	public static Infrared mInfrared;

	/**
	 * Time of the last temperature tap; the debounce thread sends only once more than 500 ms have
	 * passed since it.
	 */
	private Long sendTime = 0l;
	/**
	 * True while a debounce thread is alive, so further taps only change the shown value and reset
	 * sendTime instead of starting more threads.
	 */
	private boolean is = false;/*是否在发送控制指令*/
	/**
	 * Passed as remoteID on every send; neither it nor operate is changed anywhere here.
	 */
	private int telecontrollerNO = 1;
	private int operate = 0;
	
	private int air;/*适中温度*/
	private int model;/*模式（1制冷/2制热）*/
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	@Override
	protected int getLayoutId() {
		return R.layout.infrared_air_ctrl;
	}

	@Override
	public void initView() {
		instance = this;
		
		left_rl = (RelativeLayout) findViewById(R.id.left_rl);
		btnRefrigeration = (Button) findViewById(R.id.btnRefrigeration);
		btnHeating = (Button) findViewById(R.id.btnHeating);
		btnRemoteID3 = (Button) findViewById(R.id.btnRemoteID3);
		btnRemoteID4 = (Button) findViewById(R.id.btnRemoteID4);
		btnRemoteID5 = (Button) findViewById(R.id.btnRemoteID5);
		btnRemoteID6 = (Button) findViewById(R.id.btnRemoteID6);
		btnRemoteID7 = (Button) findViewById(R.id.btnRemoteID7);
		btnRemoteID8 = (Button) findViewById(R.id.btnRemoteID8);		
		btnRemoteID9 = (Button) findViewById(R.id.btnRemoteID9);		
		txt_air = (TextView) findViewById(R.id.txt_air);		
				
		setListener();
	}

	public void setListener() {
		
		left_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
		
	}

	@Override
	public void initData() {
		// Defaults apply on first run: 25 degrees and mode 1 (cooling).
		sp = instance.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        editor = sp.edit();
        air = sp.getInt("air", 25);//适中温度
		model = sp.getInt("model", 1);//模式（1制冷/2制热）
		
		// The starting intent must carry a Serializable "infrared" extra, or every later send and
		// reply check fails on mInfrared.
		mInfrared = (Infrared) instance.getIntent().getExtras().getSerializable("infrared");
		mHandler = new MyHander();
		udpProtocol = new UDPProtocol();
		
		txt_air.setText(String.valueOf(air));//适中温度
		//模式设置（1制冷/2制热）
		if(model == 1){
			btnRefrigeration.setBackgroundResource(R.drawable.air_refrigeration);//制冷
		}else{
			btnHeating.setBackgroundResource(R.drawable.air_heating);//制热
		}
		getKeyState();
	}

	/** 获取可以控制的key */
	private void getKeyState() {
		// A non-empty cached list skips the network and redraws the buttons at once.
		if (SmartConfigs.keyState != null && SmartConfigs.keyState.size() > 0) {
			mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
		} else {
			// 开启等待界面
			mLoadingDialog = new LoadingDialog(instance,
					getString(R.string.jia_zai_zhong), false);
			mLoadingDialog.showDialog();
			// If no reply closes the dialog within 3 s, the timer posts HIDE_PROMPT with the
			// get_keystate text.
			startTimeOutThread(3000, getString(R.string.get_keystate));
			if (mInfrared.isLan()) { // 局域网

				UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),
						SmartConfigs.port, udpProtocol.getir(
								mInfrared.getGatewayID(), SmartConfigs.password));
			} else {// 广域网使用的代理
				UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888,
						udpProtocol.getir(mInfrared.getGatewayIP(), mInfrared.getPort(),mInfrared.getGatewayID(), SmartConfigs.password));
			}
		}
	}

	/** 启动超时计时器方法 */
	public void startTimeOutThread(int time, final String msg) {
		// Interrupts any earlier timer before replacing it, so only the newest request is tracked.
		if (mTimeoutThread != null) {
			mTimeoutThread.interrupt();
		}
		mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
			@Override
			public void timeOutCall() {
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg)
						.sendToTarget();
			}

		}, time, true);
		mTimeoutThread.start();
	}

	/**
	 * Resets the switch, swing, speed, A and B buttons to their "no" look, then lights each one
	 * whose id is cached; e.g. keyState [1, 33] lights only switch and wind speed. The temperature
	 * buttons are not changed.
	 */
	private void updateView() {
		btnRemoteID4.setBackgroundResource(R.drawable.switch_no);//开关
		btnRemoteID6.setBackgroundResource(R.drawable.universal_no);//扫风
		btnRemoteID7.setBackgroundResource(R.drawable.universal_no);//风速
		btnRemoteID8.setBackgroundResource(R.drawable.universal_no);//A
		btnRemoteID9.setBackgroundResource(R.drawable.universal_no);//B
		if (SmartConfigs.keyState != null && SmartConfigs.keyState.size() > 0) {
			for (int i = 0; i < SmartConfigs.keyState.size(); i++) {
				if(SmartConfigs.keyState.get(i) == 1){//开关
					btnRemoteID4.setBackgroundResource(R.drawable.switch_on);//开关
				}else if(SmartConfigs.keyState.get(i) == 32){//扫风
					btnRemoteID6.setBackgroundResource(R.drawable.universal);
				}else if(SmartConfigs.keyState.get(i) == 33){//风速
					btnRemoteID7.setBackgroundResource(R.drawable.universal);
				}else if(SmartConfigs.keyState.get(i) == 34){//A
					btnRemoteID8.setBackgroundResource(R.drawable.universal);
				}else if(SmartConfigs.keyState.get(i) == 35){//B
					btnRemoteID9.setBackgroundResource(R.drawable.universal);
				}
				
			}
		}

	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnRefrigeration) {//制冷
			model = 1;//（1制冷/2制热）
			btnRefrigeration.setBackgroundResource(R.drawable.air_refrigeration);//制冷
			btnHeating.setBackgroundResource(R.drawable.air_heating_no);//制热
			editor.putInt("model", model);
			editor.commit();
			
		}
		else if (v.getId() == R.id.btnHeating) {//制热
			model = 2;//（1制冷/2制热）
			btnRefrigeration.setBackgroundResource(R.drawable.air_refrigeration_no);//制冷
			btnHeating.setBackgroundResource(R.drawable.air_heating);//制热
			editor.putInt("model", model);
			editor.commit();
			
		}		
		else if (v.getId() == R.id.btnRemoteID3) {//降温
			// The shown value is clamped to 16..30; at 16 the tap leaves the text unchanged but
			// still restarts the send delay.
			air = Integer.valueOf(txt_air.getText().toString());
			if (air - 1 >= 16) {
				txt_air.setText(String.valueOf(air - 1));
			}
			
			// Debounce trace: taps at 0, 200 and 400 ms start one thread; it wakes at about 500
			// (100 ms since last tap, waits) and at about 1000 (600 ms, sends the final
			// temperature once).
			sendTime = System.currentTimeMillis();
			if(is == false){
				is = true;
				new Thread(){
				    public void run() {
				        while (!Thread.currentThread().isInterrupted()){
				        	try {
						    	sleep(500);
						    	if(System.currentTimeMillis() - sendTime > 500){
						    		int air = 0;
						    		String airName = null;
						    		if(model == 1){
						    			// Cooling key ids are temperature minus 14, so 16 to 30
						    			// degrees give ids 2 to 16; heating ids are temperature
						    			// plus 1, giving 17 to 31. Neither range meets the fixed
						    			// keys 1 and 32 to 35.
						    			air = Integer.valueOf(txt_air.getText().toString()) - 15 + 1;
						    			airName = getString(R.string.cold)+txt_air.getText().toString()+"℃";//制冷
						    		}else if(model == 2){
						    			air = Integer.valueOf(txt_air.getText().toString()) +1;
						    			airName = getString(R.string.hot)+txt_air.getText().toString()+"℃";//制热
						    		}
						    		// The key goes out from the main thread, where its loading dialog
						    		// lives, and this thread ends with its poll loop.
						    		final int irID = air;
						    		final String irName = airName;
						    		runOnUiThread(new Runnable() {
						    			public void run() {
						    				control(operate, irID, irName, 0, telecontrollerNO);
						    			}
						    		});
								    // The flag is cleared before the thread interrupts itself
								    // outside sleep, so the while check sees the interrupt and the
								    // loop ends.
								    is=false;
							    	Thread.currentThread().interrupt();
						    	}			    	
				        	} catch (InterruptedException e) {
							    e.printStackTrace();
						    }
				        }
				    }
				}.start();
			}
		} 
		else if (v.getId() == R.id.btnRemoteID4) {//开关
			// Key id 1 is the power key, the same id updateView checks for the switch button.
			control(operate, 1, getString(R.string.close), 0, telecontrollerNO);
		}else if (v.getId() == R.id.btnRemoteID5) {//升温
			// Same delayed send as the lower-temperature branch, with the upper bound 30.
			air = Integer.valueOf(txt_air.getText().toString());
			if (air + 1 <= 30) {
				txt_air.setText(String.valueOf(air + 1));
			}
			
			sendTime = System.currentTimeMillis();
			if(is == false){
				is = true;
				new Thread(){
				    public void run() {
				        while (!Thread.currentThread().isInterrupted()){
				        	try {
						    	sleep(500);
						    	if(System.currentTimeMillis() - sendTime > 500){
						    		int air = 0;
						    		String airName = null;
						    		if(model == 1){
						    			air = Integer.valueOf(txt_air.getText().toString()) - 15 + 1;
						    			airName = getString(R.string.cold)+txt_air.getText().toString()+"℃";//制冷
						    		}else if(model == 2){
						    			air = Integer.valueOf(txt_air.getText().toString()) +1;
						    			airName = getString(R.string.hot)+txt_air.getText().toString()+"℃";//制热
						    		}
						    		// The key goes out from the main thread, where its loading dialog
						    		// lives, and this thread ends with its poll loop.
						    		final int irID = air;
						    		final String irName = airName;
						    		runOnUiThread(new Runnable() {
						    			public void run() {
						    				control(operate, irID, irName, 0, telecontrollerNO);
						    			}
						    		});
								    is=false;
							    	Thread.currentThread().interrupt();
						    	}			    	
				        	} catch (InterruptedException e) {
							    e.printStackTrace();
						    }
				        }
				    }
				}.start();
			}
		} 
		else if (v.getId() == R.id.btnRemoteID6) {//扫风
			// Ids 32 to 35 are the swing, speed, A and B keys that updateView lights.
			control(operate, 32, getString(R.string.sao_feng), 0, telecontrollerNO);
		}
		else if (v.getId() == R.id.btnRemoteID7) {//风速
			control(operate, 33, getString(R.string.feng_su), 0, telecontrollerNO);
		}
		else if (v.getId() == R.id.btnRemoteID8) {//A
			control(operate, 34, getString(R.string.A), 0, telecontrollerNO);
		}		
		else if (v.getId() == R.id.btnRemoteID9) {//B
			control(operate, 35, getString(R.string.B), 0, telecontrollerNO);
		}
	}
	
	/*******************************************************************************
	 * 事件处理
	 ********************************************************************************/
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ReceiveData data) {
		System.out.println("---------------ConditionControl-onRecord--------------------");
		byte[] buff;
		if (mInfrared.isLan()) { // 局域网

			// 设置(返回响应值为0则表示成功)
			buff = data.getData();

		} else {// 广域网

			// Replies through the proxy carry 20 extra leading bytes, which are cut off so both
			// paths parse the same layout.
			if (data.getData() == null || data.getData().length < 20) {
				return;
			}
			// 创建一个byte数组，将data里的第20位开始的按顺序取出并赋值给byte数组
			buff = new byte[data.getData().length - 20];
			System.arraycopy(data.getData(), 20, buff, 0, buff.length);
		}
		// The common header needs 20 bytes: type at offset 8, command at 12, and result or key
		// count at 16.
		if (buff == null || buff.length < 20) {
			return;
		}
		int type = ByteConvert.getInt(buff, 8);
		int cmd = ByteConvert.getInt(buff, 12);
		if (type == PackType.TP_ZNBOX.getValue()) {
			if (cmd == Gateway.CMD_ZNBOX_IR_REP.getValue()) {// 推送修改结果
				// Result 0 saves the shown temperature as the new "air" default; results other
				// than 0 and 1 post nothing, so the dialog waits for the timeout.
				state = ByteConvert.getInt(buff, 16);
				switch (state) {
				case 0: // 修改成功
					
					// This local editor shadows the field; both write the same "cfg" preferences.
					SharedPreferences.Editor editor = sp.edit();  
		            editor.putInt("air", Integer.valueOf(txt_air.getText().toString()));
		            editor.commit();			//保存适中温度			
					
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
							getString(R.string.control_success))
							.sendToTarget();
					break;
				case 1: // 修改失败
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
							getString(R.string.control_fail)).sendToTarget();
					break;

				}
			} else if (cmd == Gateway.CMD_ZNBOX_GET_IR_OK_REP.getValue()) { // 推送获取结果
				// Key ids follow the header in 4-byte steps from offset 20, so the count is capped
				// by the bytes present; e.g. a 32-byte buffer holds at most (32-20)/4 = 3 ids even
				// if it claims 5.
				int keyCount = ByteConvert.getInt(buff, 16);
				int maxKeyCount = (buff.length - 20) / 4;
				if (keyCount > maxKeyCount) {
					keyCount = maxKeyCount;
				}
				// The test uses the raw count; ids are merged into an existing list without
				// repeats, or copied into a new list when the cache is empty.
				if (ByteConvert.getInt(buff, 16) > 0) {// 有可以控制的key
					if (SmartConfigs.keyState != null
							&& SmartConfigs.keyState.size() > 0) {// 已有key时，只添加新的key
						for (int i = 0; i < keyCount; i++) {
							if (SmartConfigs.keyState.contains(ByteConvert.getInt(buff, i * 4 + 20)) == false) {
								SmartConfigs.keyState.add(ByteConvert.getInt(buff, i * 4 + 20));
								System.out.println("收到："+ByteConvert.getInt(buff, i * 4 + 20));
							}
							
						}
					} else {
						SmartConfigs.keyState = new ArrayList<Integer>();
						for (int i = 0; i < keyCount; i++) {
							SmartConfigs.keyState.add(ByteConvert.getInt(buff, i * 4 + 20));
							System.out.println("收到："+ByteConvert.getInt(buff, i * 4 + 20));
						}
					}
				} else { // 清空
					if (SmartConfigs.keyState != null
							&& SmartConfigs.keyState.size() > 0) // 引用不为空的时候，清空
						SmartConfigs.keyState.clear();
					else
						SmartConfigs.keyState = new ArrayList<Integer>();
				}
				// Closes the dialog with no toast, then redraws the buttons from the updated list.
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
				mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
				
			}
		}
	}

	/** 控制 */
	private void control(int operate, int irID, String irName, int irType, int remoteID) {
		
		
		// Sends only when irID is in the cached list, starting a new dialog and 3 s failure timer
		// for each matching entry; otherwise it posts the not-learned message.
		boolean isTrue = false;
		// A null list means no key list has been loaded, so nothing is sent.
		if (SmartConfigs.keyState == null) {
			mHandler.obtainMessage(
					HANDLER_MSG_HIDE_PROMPT,
					getString(R.string.hai_mei_xue_xi))
					.sendToTarget();

		} else {
			for (int id:SmartConfigs.keyState) {
				if (id == irID) {
					isTrue = true;
					mLoadingDialog = new LoadingDialog(instance,
							getString(R.string.dev_controling), false);
					mLoadingDialog.showDialog();
					// If no result reply arrives within 3 s, the timer closes the dialog with the
					// control_fail text.
					startTimeOutThread(3000,
							getString(R.string.control_fail));
					if (mInfrared.isLan()) {// 局域网

						UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),
								SmartConfigs.port,udpProtocol.setInfrared(
										SmartConfigs.password, operate, irID, irName, remoteID, mInfrared.getGatewayID(), irType));
					} else {// 广域网使用的代理
						UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888,
								udpProtocol.setInfrared(mInfrared.getGatewayIP(), mInfrared.getPort(),
										SmartConfigs.password, operate, irID, irName, remoteID, mInfrared.getGatewayID(), irType));
					}
				}
			}
			if (isTrue == false) {
				mHandler.obtainMessage(
						HANDLER_MSG_HIDE_PROMPT,
						getString(R.string.hai_mei_xue_xi))
						.sendToTarget();
			}

		}
	}

	/**
	 * Built in initData on the thread running it; timeout threads and the event handler post here
	 * so dialog and toast changes run on that thread.
	 */
	class MyHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_HIDE_PROMPT:

				// The dialog may be null when only a cached refresh happened, since no dialog was
				// created then.
				if (mLoadingDialog != null)
					mLoadingDialog.closeDialog();

				if (msg.obj != null) {
					String msgStr = (String) msg.obj;
					showToast(msgStr);
				}

				// Runs on both reply and timeout paths, telling the current timer through
				// setTimeOut(false).
				if (mTimeoutThread != null)
					mTimeoutThread.setTimeOut(false);
				break;
			case HANDLER_MSG_UPDATEVIEW:
				
				updateView();
				break;

			}
		}
	}

}
