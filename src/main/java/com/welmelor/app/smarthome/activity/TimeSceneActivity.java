/*
 * Loads, edits and saves the timed entries of one scene held by a gateway, talking to it over UDP.
 * Loading runs as a chain of requests: the device list, then the infrared remotes, then the
 * supported key IDs, then key names for six remote categories in turn, and finally the scene's
 * timed entries. Each reply arrives through onEventMainThread and is parsed by a synchronized deal
 * method that records which numbered packets have come; when all have come, it posts a MyHander
 * message that sends the next request. Parsed devices and filtered keys land in static
 * SmartConfigs lists, which clearData empties before every reload. Saving splits the list into
 * packets of 20 entries and resends only the packets the gateway reports as lost.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.smarthome.adapter.TimeSceneAdapter;
import com.welmelor.app.smarthome.entity.DevInfo;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.entity.IrRedInfo;
import com.welmelor.app.smarthome.entity.Scene;
import com.welmelor.app.smarthome.entity.TimeScene;
import com.welmelor.app.smarthome.udp.ReceiveData;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.udp.enums.Elec;
import com.welmelor.app.smarthome.udp.enums.Gateway;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.until.LoadingDialog;
import com.welmelor.app.smarthome.until.RefreshableView;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.smarthome.until.TimeoutThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 时间情景控制界面
 */
public class TimeSceneActivity extends EventBaseActivity{
	/**
	 * Set in initView and cleared in onDestroy only when it still points at this instance; used as
	 * the Context for dialogs and the adapter, and to read the launching Intent.
	 */
	private static TimeSceneActivity instance;
	private RelativeLayout left_rl, right_rl;
	private RefreshableView refreshableView;
	private TextView txtTitle;
	private ListView lvTimeScene;
	private Button btnsave;
	private MyHander mHandler;
	private TimeoutThread mTimeoutThread;
	/**
	 * Gateway address and ID for every request; filled from the Intent extras in initData, so no
	 * request may be sent before initData runs.
	 */
	public static Infrared mInfrared;
	
	public static Scene mScene;
	//用于存放红外遥控器的所有信息
	private List<IrRedInfo> airRedInfos = new ArrayList<IrRedInfo>();
	/**
	 * These per-category lists collect every key parsed from that category's reply packets; a
	 * MyHander case later copies only the supported keys into the matching SmartConfigs list.
	 */
	private List<IrRedInfo> tvRedInfos = new ArrayList<IrRedInfo>();
	private List<IrRedInfo> topBoxRedInfos = new ArrayList<IrRedInfo>();
	private List<IrRedInfo> dvdRedInfos = new ArrayList<IrRedInfo>();
	private List<IrRedInfo> com1RedInfos = new ArrayList<IrRedInfo>();
	private List<IrRedInfo> com2RedInfos = new ArrayList<IrRedInfo>();
	//用于存放时间情景信息
	private List<TimeScene> mTimeScenes;
	// 用于与网关进行信息交互
	public static UDPProtocol udpProtocol;
	//展示时间情景列表的adapter
	private TimeSceneAdapter mTimeSceneAdapter;
	private LoadingDialog mLoadingDialog;
	/**
	 * One flag per time-scene reply packet, indexed by packet number minus one; null until the
	 * first packet arrives and sizes it from that packet's count.
	 */
	private boolean[] receiveTimeScenePacket;
	private boolean finishRecInfrared;
	/**
	 * Static counter bumped on each added row; nothing in this class reads it.
	 */
	public static int num = 0;
	//空调操作类型
	private int operate1 = 1;
	//电视机操作类型
	private int operate2 = 2;
	//机顶盒操作类型
	private int operate3 = 3;
	//DVD操作类型
	private int operate4 = 4;
	//自定义1操作类型
	private int operate5 = 5;
	//自定义2操作类型
	private int operate6 = 6;
	
	/**
	 * Each of these retry timers is created on the first packet of its reply and cancelled and
	 * nulled once every packet of that reply has come; cancelTimers also clears them all.
	 */
	private Timer airTimer = null;
	private Timer tvTimer = null;
	private Timer topBoxTimer = null;
	private Timer dvdTimer = null;
	private Timer com1Timer = null;
	private Timer com2Timer = null;
	private Timer timeSceneTimer = null;

	/**
	 * The what codes used by MyHander; the GET_AIR to GET_COM2 codes each mark one finished key
	 * category and trigger the request for the next one.
	 */
	private static final int HANDLER_MSG_HIDE_PROMPT = 10; 
	private static final int HANDLER_MSG_LOAD_DATA = 20;
	private static final int HANDLER_MSG_ADD_SUCCESS = 40;
	private static final int HANDLER_MSG_SET_SUCCESS = 30;
	private static final int HANDLER_MSG_GET_INFRARED = 50;
	private static final int HANDLER_MSG_GET_INFRARED_KEY = 60;
	private static final int HANDLER_MSG_GET_INFRARED_KEY_NAME = 70;
	private static final int HANDLER_MSG_GET_TIMESCENE = 80;
	private static final int HANDLER_MSG_GET_AIR = 90;
	private static final int HANDLER_MSG_GET_TV = 100;
	private static final int HANDLER_MSG_GET_TOPBOX = 110;
	private static final int HANDLER_MSG_GET_DVD =120;
	private static final int HANDLER_MSG_GET_COM1 = 130;
	private static final int HANDLER_MSG_GET_COM2 = 140;
	private static final int HANDLER_MSG_SAVE_TIMESCENE = 150;
	private static final int HANDLER_MSG_ADD_TIMESCENE = 160;
	//保存时网关返回的丢包编号
	private int[] lost;
	/**
	 * Set true once every packet of that category's key reply has come; read at the GET_IR_REP
	 * branch to route a reply with zero entries to the first unfinished category.
	 */
	private boolean finishAirRecInfraredKey;
	private boolean finishTVRecInfraredKey;
	private boolean finishTopBoxRecInfraredKey;
	private boolean finishDVDRecInfraredKey;
	private boolean finishCOM1RecInfraredKey;
	private boolean finishCOM2RecInfraredKey;
	/**
	 * Per-category packet-received flags, indexed by packet number minus one; nulled by clearData
	 * so the next reply allocates a fresh array.
	 */
	private boolean[] receiveAirInfraredPacket;
	private boolean[] receiveTVInfraredPacket;
	private boolean[] receiveTopBoxInfraredPacket;
	private boolean[] receiveDVDInfraredPacket;
	private boolean[] receiveCOM1InfraredPacket;
	private boolean[] receiveCOM2InfraredPacket;
	/**
	 * Flags for the device-list reply packets; once all are true, the remote-list request follows.
	 */
	private boolean[] receiveDevPacket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views must be found before initData runs, because initData writes the title and
		// attaches the adapter; initData also creates mHandler, which every reply handler posts
		// to.
		super.onCreate(savedInstanceState);
		// setListener also runs from inside initView, so each listener is set twice; the second
		// call replaces the first with an equivalent one.
		setContentView(R.layout.time_scence);
	    initView();
	    setListener();
	    initData();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.time_scence;
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timers stops any pending resend task from firing after the screen is
		// gone.
		super.onDestroy();
		cancelTimers();
		// The identity check stops an older instance that is being destroyed from clearing the
		// static reference held by a newer one.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void initView() {
		// Must be assigned before initData, which reads the Intent through this static reference.
		instance = this;
		left_rl = (RelativeLayout) findViewById(R.id.left_rl);
		right_rl = (RelativeLayout) findViewById(R.id.right_rl);
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		lvTimeScene = (ListView) findViewById(R.id.lvTimeScene);
		btnsave=(Button) findViewById(R.id.btnsave);
		setListener();
	}

	public void setListener() {
		left_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TimeSceneActivity.this.finish();
			}
		});
		
		right_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// New rows can only pick from loaded devices, so adding is refused while the
				// shared device list is empty.
				if (SmartConfigs.mDevInfos == null
						|| SmartConfigs.mDevInfos.size() == 0) {
					showToast(R.string.zan_wu_she_bei);
				}else{
					// This caps the list at 100 entries: with 99 entries the add goes ahead, and
					// with 100 it shows a toast.
					if(mTimeScenes.size()>99){
						showToast(R.string.add_devid);
					}else{
						num += 1;
						TimeScene timeScene=new TimeScene();
						// A new row starts with device and remote IDs of 0; the save button
						// rejects any row still in that state.
						timeScene.setDeviceID(0);
						timeScene.setRemoteID(0);
						timeScene.setStatus(0);
						timeScene.setTime(0);
						mTimeScenes.add(timeScene);
						mHandler.obtainMessage(HANDLER_MSG_ADD_TIMESCENE).sendToTarget();
					}
				}
			}
		});
		
		btnsave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the rows back through the adapter rather than mTimeScenes, so it saves
				// whatever the adapter currently holds.
				TimeSceneAdapter adapter = ((TimeSceneAdapter)lvTimeScene.getAdapter());
				// 遍历listview获取所有的item信息
				List<TimeScene> list=new ArrayList<TimeScene>();
				for (int i = 0; i < adapter.getCount(); i++) {
					TimeScene timeSceneDevice=(TimeScene)adapter.getItem(i);
					list.add(timeSceneDevice);
				}
				// The size is the number of 20-entry packets, rounded up. For example, 45 rows
				// give num 2 and a remainder of 5, so size is 3, and the packets carry 20, 20 and
				// 5 entries.
				int num=list.size()/20;
				int size=0;
				if(list.size()%20==0){
					size=num;
				}else{
					size=num+1;
				}
				// An empty list skips the per-packet path and sends a single empty-scene request
				// in the else branch.
				if(size>=1){
					for (TimeScene timeScene : list) {
						// Any row whose device and remote IDs are both still 0 aborts the whole
						// save before anything is sent.
						if(timeScene.getDeviceID()==0&&timeScene.getRemoteID()==0){
							showToast(R.string.list_set_lose);
							return;
						}
					}
					//显示进度条
					mLoadingDialog = new LoadingDialog(instance,
							getString(R.string.adding), true);
					// The loading dialog and the 3 s timeout start before sending; if no result
					// arrives in time, the timeout callback closes the dialog and shows the
					// failure text.
					mLoadingDialog.showDialog();
					startTimeOutThread(3000,getString(R.string.save_fail));
					// Packet numbers are 1-based and each request carries the total count, so the
					// gateway can report missing numbers. The resend code in MyHander rebuilds the
					// same slices from those numbers.
					for (int i = 1; i < size+1; i++) {
						//按包存放
						List<TimeScene> sendList = new ArrayList<TimeScene>();
						// Indices past the list end are skipped, so only the last packet can be
						// short. For the 45-row example, i = 3 covers indices 40 to 59 but keeps
						// only 40 to 44.
						for (int j = (i-1)*20; j < i*20; j++) {
							TimeScene ts = new TimeScene();
							if (j < list.size()) {
								ts = list.get(j);
								sendList.add(ts);
							}
						}
						// The scene ID is converted with Integer.valueOf, so it must be numeric,
						// or the conversion throws before the send.
						UHomeServiceImpl.sendUDPData(
								mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.setTimeScene(SmartConfigs.password, 
										size, i, Integer.valueOf(mScene.getSceneID()), sendList.size(),sendList));
						sendList.clear();
					}
				}else{
					mLoadingDialog = new LoadingDialog(instance,
							getString(R.string.adding), true);
					mLoadingDialog.showDialog();
					startTimeOutThread(3000,getString(R.string.save_fail));
					// An empty save is sent as packet 1 of 1 with an entry count of 0.
					UHomeServiceImpl.sendUDPData(
							mInfrared.getGatewayIP(), SmartConfigs.port,udpProtocol.setEmptyTimeScene(SmartConfigs.password,1,1,Integer.valueOf(mScene.getSceneID()),0));
					
				}
				
			}
		});
		// Pulling to refresh reruns the whole load chain from the device list; any exception is
		// only printed, and the refresh indicator is cleared only by MyHander.
		refreshableView.setOnRefreshListener(
				new RefreshableView.PullToRefreshListener() {
					@Override
					public void onRefresh() {
						try {
							getData();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 0);
	}
	
	@Override
	public void initData() {
		// Requires the Intent to carry the "infrared" and "scene" extras; without an extras
		// Bundle, this line throws.
		Bundle data = instance.getIntent().getExtras();
		mInfrared = (Infrared) data.getSerializable("infrared");
		mScene = (Scene) data.getSerializable("scene");
		// The Handler is created on the main thread, so every message posted to it, including
		// those posted from the timeout callback, is handled on the main thread.
		mHandler = new MyHander();
		udpProtocol = new UDPProtocol();
		txtTitle.setText(mScene.getSceneName());
		// The adapter wraps this same list, so later additions to mTimeScenes appear after
		// notifyDataSetChanged.
		mTimeScenes = new ArrayList<TimeScene>();
		mTimeSceneAdapter = new TimeSceneAdapter(instance,mTimeScenes);
		lvTimeScene.setAdapter(mTimeSceneAdapter);
		mLoadingDialog = new LoadingDialog(instance,
				getString(R.string.jia_zai_zhong), true);
		mLoadingDialog.showDialog();
		// Starts the load chain with the loading dialog already showing; the final time-scene
		// packet or the timeout closes it.
		getData();
	}

	private void getData() {
		// Resetting first makes the packet arrays null, so each reply in the new chain sizes its
		// array from its own packet count.
		clearData();
		UHomeServiceImpl.sendUDPData(
				mInfrared.getGatewayIP(), SmartConfigs.port,
				udpProtocol.getDeviceList(SmartConfigs.password, 0, mInfrared.getGatewayID(), 0));
		// Allows 10 s for the whole chain; if it does not finish in time, the timeout callback
		// shows the fetch-failure message.
		startTimeOutThread(10000, getString(R.string.get_tiem_scene_fail));
	}

	public void clearData() {
		// Timers go first, so no resend task from an earlier load keeps reading the arrays that
		// are nulled next.
		cancelTimers();
		receiveAirInfraredPacket = null;
		receiveTVInfraredPacket = null;
		receiveTopBoxInfraredPacket = null;
		receiveDVDInfraredPacket = null;
		receiveCOM1InfraredPacket = null;
		receiveCOM2InfraredPacket = null;
		receiveDevPacket = null;
		receiveTimeScenePacket=null;
		finishRecInfrared = false;
		finishAirRecInfraredKey = false;
		finishTVRecInfraredKey = false;
		finishTopBoxRecInfraredKey = false;
		finishDVDRecInfraredKey = false;
		finishCOM1RecInfraredKey = false;
		finishCOM2RecInfraredKey = false;
		
		// These shared lists are emptied in place, so any other holder of the same list objects
		// sees them empty too; SmartConfigs.mDevInfos and keyState must already be non-null here.
		SmartConfigs.mDevInfos.clear();
		airRedInfos.clear();
		tvRedInfos.clear();
		topBoxRedInfos.clear();
		dvdRedInfos.clear();
		com1RedInfos.clear();
		com2RedInfos.clear();
		
		SmartConfigs.airRedInfos.clear();
		SmartConfigs.tvRedInfos.clear();
		SmartConfigs.topBoxRedInfos.clear();
		SmartConfigs.dvdRedInfos.clear();
		SmartConfigs.com1RedInfos.clear();
		SmartConfigs.com2RedInfos.clear();
		
		SmartConfigs.keyState.clear();
		mTimeScenes.clear();
	}

	private synchronized void cancelTimers() {
		// Synchronized on the activity, like the deal methods, so it cannot run between a deal
		// method's timer creation and its completion check.
		Timer[] timers = {airTimer, tvTimer, topBoxTimer, dvdTimer, com1Timer, com2Timer, timeSceneTimer};
		for (Timer timer : timers) {
			if (timer != null) {
				timer.cancel();
			}
		}
		airTimer = null;
		tvTimer = null;
		topBoxTimer = null;
		dvdTimer = null;
		com1Timer = null;
		com2Timer = null;
		timeSceneTimer = null;
	}

	public void startTimeOutThread(int time, final String msg) {
		// Only one timeout is pending at a time: starting a new one interrupts the previous
		// thread.
		if (mTimeoutThread != null) {
			mTimeoutThread.interrupt();
		}
		mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {

			@Override
			public void timeOutCall() {
				// The callback posts through mHandler so the dialog and toast work runs on the
				// main thread, with msg as the toast text.
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg)
						.sendToTarget();
			}
		}, time, true);
		mTimeoutThread.start();
	}
	
	/**
	 * 处理所有的消息
	 * 
	 * @param recData
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ReceiveData recData) {
		byte[] receiveData = recData.getData();
		// Header layout assumed here: the packet type as an int at offset 8, a sub-command at 12
		// and, for device replies, the command at 16.
		int type = ByteConvert.getInt(receiveData, 8);
		int cmd = ByteConvert.getInt(receiveData, 16);
		// 设备
		if (type == PackType.TP_ELECTRIC.getValue()) {
			// A room reply is accepted but ignored; only device-list replies are parsed.
			if (cmd == Elec.ELEC_RETROOM.getValue()) {
			} else if (cmd == Elec.ELEC_RETDEVICE.getValue()){
				dealDevData(receiveData);
			}
		}
		// 红外
		if (type == PackType.TP_ZNBOX.getValue()) {
			// Infrared-box replies select their handler by the int at offset 12, while offset 16
			// carries a count or status whose meaning depends on that command.
			int verCmd = ByteConvert.getInt(receiveData, 12);
			if (verCmd == Gateway.CMD_ZNBOX_GET_IR_OK_REP.getValue()) {
				// A positive count lists that many supported key IDs as ints from offset 20. For
				// example, a count of 2 reads IDs at offsets 20 and 24.
				if (ByteConvert.getInt(receiveData, 16) > 0) {//有支持情景设备
					// When keyState already has entries, only unseen IDs are added; the else
					// branch adds every ID without a duplicate check.
					if(SmartConfigs.keyState!=null&&SmartConfigs.keyState.size()>0){
						for (int i = 0; i < ByteConvert.getInt(receiveData, 16); i++) {
							if(!SmartConfigs.keyState.contains(ByteConvert.getInt(receiveData, 20+i*4))){
								SmartConfigs.keyState.add(ByteConvert.getInt(receiveData, 20+i*4));
								System.out.println("收到："+ByteConvert.getInt(receiveData, 20+i*4));
							}
						}
					}else{
						SmartConfigs.keyState = new ArrayList<Integer>();
						for (int i = 0; i < ByteConvert.getInt(receiveData, 16); i++) {
							SmartConfigs.keyState.add(ByteConvert.getInt(receiveData, 20+i*4));
							System.out.println("收到："+ByteConvert.getInt(receiveData, 20+i*4));
						}
					}
					// Key IDs are known, so the chain moves on to key names, starting with the
					// first category.
					mHandler.obtainMessage(HANDLER_MSG_GET_INFRARED_KEY_NAME).sendToTarget();
				} else {//没有情景设备
					// With no supported keys, the key-name steps are skipped and the chain goes
					// straight to the time-scene request.
					mHandler.obtainMessage(HANDLER_MSG_GET_TIMESCENE).sendToTarget();
				}
			} else if (verCmd == Gateway.CMD_ZNBOX_GET_IR_REMOTE_REP.getValue()) {
				// The remote list goes through dealirData, which either asks for key IDs or jumps
				// to the time-scene request.
				dealirData(receiveData);
			} else if (verCmd == Gateway.CMD_ZNBOX_GET_SCENE_SEQUENCE_REP.getValue()) {
				dealTimeSceneData(receiveData);
			}else if(verCmd == Gateway.CMD_ZNBOX_SCENE_SEQUENCE_REP.getValue()){
				saveTimeSceneData(receiveData);
			} else if (verCmd == Gateway.CMD_ZNBOX_GET_IR_REP.getValue()) {
				// the list's remote is its first entry's; an empty list's is the one asked, the first whose keys have not all come
				int remote = ByteConvert.getInt(receiveData, 56);
				// The first entry's remote ID sits at 24 + 32 = 56. For an empty reply, when air
				// is finished and TV is not, remote becomes 2 and goes to dealTVKey.
				if (ByteConvert.getInt(receiveData, 20) == 0) remote = !finishAirRecInfraredKey ? 1 : !finishTVRecInfraredKey ? 2
						: !finishTopBoxRecInfraredKey ? 3 : !finishDVDRecInfraredKey ? 4 : !finishCOM1RecInfraredKey ? 5 : 6;
				// Values 1 to 6 match operate1 to operate6, the category codes sent in each
				// key-name request.
				if (remote == 1) {
					dealAirKey(receiveData);
				} else if (remote == 2) {
					dealTVKey(receiveData);
				} else if (remote == 3) {
					dealTopBoxKey(receiveData);
				} else if (remote == 4) {
					dealDVDKey(receiveData);
				} else if (remote == 5) {
					dealCOM1Key(receiveData);
				} else if (remote == 6) {
					dealCOM2Key(receiveData);
				}
			}
		}
	}
	
	//处理设备信息
	private synchronized void dealDevData(byte[] receiveData){
		System.out.println("收到设备包");
		// The packet count and the 1-based index are shorts at offsets 20 to 23 in device replies,
		// which is 4 bytes later than in the other reply types.
		short packetCnt = ByteConvert.getShort(receiveData[20],
				receiveData[21]);
		short packetIdx = ByteConvert.getShort(receiveData[22],
				receiveData[23]);
		Log.d(TAG, 
				"device data [ packetCnt " + packetCnt + " packetIdx "
						+ packetIdx);
		// An index of 0 or one above the count is dropped, which keeps the array access below in
		// range.
		if (packetCnt < packetIdx || packetIdx < 1) {
			return;
		}
		// The first packet sizes the array; a packet already marked received is ignored, so resent
		// or duplicated packets add nothing twice.
		if (receiveDevPacket == null) {
			receiveDevPacket = new boolean[packetCnt];
		} else {
			if (receiveDevPacket[packetIdx - 1]) {
				return;
			}
		}
		// Records start at offset 28 and are 32 bytes each; a count of -1 drops the packet without
		// marking it received.
		int devCnt = ByteConvert.getInt(receiveData, 24);
		System.out.println("-----devCnt------"+devCnt);
		if (devCnt == -1) {
			return;
		}
		for (int i = 0; i < devCnt; i++) {
			try {
				DevInfo dev = new DevInfo();
				// For record i = 1, the ID is read at 60, the unit at 64, the code at 68, the
				// 16-byte GBK name at 72, and the room and status shorts at 88 and 90.
				dev.setDevId(ByteConvert.getInt(receiveData, 28 + i * 32));
				dev.setDevUnit(ByteConvert.getInt(receiveData, 32 + i * 32));
				dev.setDevCode(ByteConvert.getInt(receiveData, 36 + i * 32));
				dev.setDevName(new String(receiveData, 40 + i * 32, 16, "GBK")
						.trim());
				dev.setRoomId(ByteConvert.getShort(receiveData[56 + i * 32],
						receiveData[57 + i * 32]));
				dev.setStatus(ByteConvert.getShort(receiveData[58 + i * 32],
						receiveData[59 + i * 32]));
				// Entries already in the list, unnamed entries and device codes 11, 13, 14 and 20
				// are left out; a record that fails to parse is skipped without stopping the loop.
				if (!SmartConfigs.mDevInfos.contains(dev)) {
					if(!dev.getDevName().equals("")){//过滤未命名
						if(dev.getDevCode()!=11&&
								dev.getDevCode()!=13&&
								dev.getDevCode()!=14&&
								dev.getDevCode()!=20){//过滤不参与时间情景的设备类型
							SmartConfigs.mDevInfos.add(dev);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Marking happens after parsing, so a packet counts as received even when some of its
		// records were skipped.
		receiveDevPacket[packetIdx - 1] = true;
		// The list is complete only when every flag is true; the first false flag stops the scan.
		boolean finish = true;
		for (boolean flag : receiveDevPacket) {
			if (!flag) {
				finish = flag;
				break;
			}
		}
		// The remote-list request is sent only after the last missing device packet arrives.
		if (finish) {
			mHandler.obtainMessage(HANDLER_MSG_GET_INFRARED).sendToTarget();
		}
	}

	// 处理桌面红外遥控器信息
	private synchronized void dealirData(byte[] recData) {
		System.out.println("收到红外遥控器回包");
		// Remote records start at offset 20 and are 28 bytes each: ID, code and a 16-byte GBK
		// name.
		int remoteCnt = ByteConvert.getInt(recData, 16);
		if(remoteCnt>0){
			for (int i = 0; i < remoteCnt; i++) {
				try {
					DevInfo dev=new DevInfo();
					dev.setDevId(ByteConvert.getInt(recData,20+i*28)); //红外遥控器ID 
					dev.setDevCode(ByteConvert.getInt(recData,24+i*28));//红外遥控器类型 
					dev.setDevName(new String(recData, 28+i*28, 16,"GBK").trim());//红外遥控器名称
					// Remotes get a fixed room ID of 1 and status 100 so they can sit in the same
					// device list as the real devices.
					dev.setRoomId(1); //红外遥控器的房间ID 
					dev.setStatus(100);//红外遥控器的状态  
					if (!SmartConfigs.mDevInfos.contains(dev)) {
						if(!dev.getDevName().equals("")){//红外遥控器名称不为空
							SmartConfigs.mDevInfos.add(dev);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Key IDs are requested only when none are known yet; since clearData empties
			// keyState, a fresh load always asks.
			if(SmartConfigs.keyState.size()==0){
				mHandler.obtainMessage(HANDLER_MSG_GET_INFRARED_KEY).sendToTarget();
			}
		}else{
			// With no remotes, the key steps are skipped and the chain fetches the time scene
			// next.
			mHandler.obtainMessage(HANDLER_MSG_GET_TIMESCENE).sendToTarget();
		}
	}
	
	// 处理空调信息
	private synchronized void dealAirKey(byte[] receiveData) {
		System.out.println("收到空调红外按键回包");
		// Key-name replies carry the packet count and 1-based index as shorts at offsets 16 to 19.
		short packetCnt = ByteConvert.getShort(receiveData[16],
				receiveData[17]);
		short packetIdx = ByteConvert.getShort(receiveData[18],
				receiveData[19]);
		Log.d(TAG, 
				"room data packetCnt " + packetCnt + " packetIdx "
						+ packetIdx);
		// Same guards as dealDevData: indices out of range are dropped, the first packet sizes the
		// array, and repeated packets are ignored.
		if (packetCnt < packetIdx || packetIdx < 1) {
			return;
		}
		if (receiveAirInfraredPacket == null) {
			receiveAirInfraredPacket = new boolean[packetCnt];
		} else {
			if (receiveAirInfraredPacket[packetIdx - 1]) {
				return;
			}
		}
		// Key records start at 24 and are 40 bytes each. For i = 1: the ID is at 64, the 16-byte
		// name at 68, the type at 84 and the remote ID at 96.
		int infraredCnt = ByteConvert.getInt(receiveData, 20);
		// A count of -1 leaves the packet unmarked, so the resend task below asks for it again.
		if (infraredCnt != -1) {
			for (int i = 0; i < infraredCnt; i++) {
				try {
					IrRedInfo info = new IrRedInfo();
					info.setIrID(ByteConvert.getInt(receiveData, 24+i*40));
					info.setIrName(new String(receiveData, 28 + i * 40, 16,"GBK").trim());
					info.setIrType(ByteConvert.getInt(receiveData, 44 + i * 40));
					info.setRemoteID(ByteConvert.getInt(receiveData, 56 + i * 40));

					// contains depends on IrRedInfo.equals, which decides what counts as a
					// duplicate key.
					if (!airRedInfos.contains(info)) {
						airRedInfos.add(info);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The packet is marked received only after all its records have been tried.
			receiveAirInfraredPacket[packetIdx - 1] = true;
		}
		
		// The timer is created only while the field is null, so it is set up once per reply. Its
		// one-shot task is not rescheduled until completion or cancelTimers nulls the field.
		if(airTimer==null){
			airTimer = new Timer();
			// After 2 s, on the timer thread, the task re-requests each packet whose flag is still
			// false, using the 1-based packet number, whereas the first request sent 0.
			airTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					System.out.println("空调");
					for (int i = 0; i < receiveAirInfraredPacket.length; i++) {
						System.out.println("红外空调重发包：--boolean-->"+receiveAirInfraredPacket[i]);
						if("".equals(receiveAirInfraredPacket[i])||receiveAirInfraredPacket[i] == false){
							System.out.println("红外空调重发包：---->"+(i+1));
							UHomeServiceImpl.sendUDPData(
									mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getKeyInformationByRemoteID(SmartConfigs.password, operate1, i+1,mInfrared.getGatewayID()));
						}
					}
				}
			},2000);
		}
		// The completion check runs on every accepted packet, so the last missing packet, whether
		// first-sent or resent, triggers the next step.
		boolean finish = true;
		for (boolean flag : receiveAirInfraredPacket) {
			if (!flag) {
				finish = flag;
				break;
			}
		}
		// This flag also guides the routing of empty GET_IR_REP replies in onEventMainThread.
		finishAirRecInfraredKey = finish;
		if (finishAirRecInfraredKey) {
			// The timer is always non-null here, because the block above created it on this or an
			// earlier packet.
			airTimer.cancel();
			airTimer = null;
			mHandler.obtainMessage(HANDLER_MSG_GET_AIR).sendToTarget();
		}
	}

	// 处理电视机信息
	private synchronized void dealTVKey(byte[] receiveData) {
		// Same packet handling as dealAirKey, but for the TV category: it fills tvRedInfos and
		// resends with operate2.
		System.out.println("收到电视机红外按键回包");
		short packetCnt = ByteConvert.getShort(receiveData[16],
				receiveData[17]);
		short packetIdx = ByteConvert.getShort(receiveData[18],
				receiveData[19]);
		Log.d(TAG, 
				"room data packetCnt " + packetCnt + " packetIdx "
						+ packetIdx);
		if (packetCnt < packetIdx || packetIdx < 1) {
			return;
		}
		if (receiveTVInfraredPacket == null) {
			receiveTVInfraredPacket = new boolean[packetCnt];
		} else {
			if (receiveTVInfraredPacket[packetIdx - 1]) {
				return;
			}
		}
		int infraredCnt = ByteConvert.getInt(receiveData, 20);
		if (infraredCnt != -1) {
			for (int i = 0; i < infraredCnt; i++) {
				try {
					IrRedInfo info = new IrRedInfo();
					info.setIrID(ByteConvert.getInt(receiveData, 24+i*40));
					info.setIrName(new String(receiveData, 28 + i * 40, 16,"GBK").trim());
					info.setIrType(ByteConvert.getInt(receiveData, 44 + i * 40));
					info.setRemoteID(ByteConvert.getInt(receiveData, 56 + i * 40));

					if (!tvRedInfos.contains(info)) {
						tvRedInfos.add(info);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			receiveTVInfraredPacket[packetIdx - 1] = true;
		}
		
		if(tvTimer==null){
			tvTimer = new Timer();
			tvTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					System.out.println("电视机");
					for (int i = 0; i < receiveTVInfraredPacket.length; i++) {
						System.out.println("电视机重发包：--bollean-->"+receiveTVInfraredPacket[i]);
						if("".equals(receiveTVInfraredPacket[i])||receiveTVInfraredPacket[i] == false){
							System.out.println("电视机重发包：---->"+(i+1));
							UHomeServiceImpl.sendUDPData(
									mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getKeyInformationByRemoteID(SmartConfigs.password, operate2, i+1,mInfrared.getGatewayID()));
						}
					}
				}
			},2000);
		}
		boolean finish = true;
		for (boolean flag : receiveTVInfraredPacket) {
			if (!flag) {
				finish = flag;
				break;
			}
		}
		finishTVRecInfraredKey = finish;
		if (finishTVRecInfraredKey) {
			//主动取消定时任务
			tvTimer.cancel();
			tvTimer = null;
			mHandler.obtainMessage(HANDLER_MSG_GET_TV).sendToTarget();
		}
	}

	//处理机顶盒信息
	private synchronized void dealTopBoxKey(byte[] receiveData) {
		// Same packet handling as dealAirKey, but for the set-top box: it fills topBoxRedInfos and
		// resends with operate3.
		System.out.println("收到机顶盒红外按键回包");
		short packetCnt = ByteConvert.getShort(receiveData[16],
				receiveData[17]);
		short packetIdx = ByteConvert.getShort(receiveData[18],
				receiveData[19]);
		Log.d(TAG, 
				"room data packetCnt " + packetCnt + " packetIdx "
						+ packetIdx);
		if (packetCnt < packetIdx || packetIdx < 1) {
			return;
		}
		if (receiveTopBoxInfraredPacket == null) {
			receiveTopBoxInfraredPacket = new boolean[packetCnt];
		} else {
			if (receiveTopBoxInfraredPacket[packetIdx - 1]) {
				return;
			}
		}
		int infraredCnt = ByteConvert.getInt(receiveData, 20);
		if (infraredCnt != -1) {
			for (int i = 0; i < infraredCnt; i++) {
				try {
					IrRedInfo info = new IrRedInfo();
					info.setIrID(ByteConvert.getInt(receiveData, 24+i*40));
					info.setIrName(new String(receiveData, 28 + i * 40, 16,"GBK").trim());
					info.setIrType(ByteConvert.getInt(receiveData, 44 + i * 40));
					info.setRemoteID(ByteConvert.getInt(receiveData, 56 + i * 40));

					if (!topBoxRedInfos.contains(info)) {
						topBoxRedInfos.add(info);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			receiveTopBoxInfraredPacket[packetIdx - 1] = true;
		}
		
		if(topBoxTimer==null){
			topBoxTimer = new Timer();
			topBoxTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					System.out.println("机顶盒");
					for (int i = 0; i < receiveTopBoxInfraredPacket.length; i++) {
						System.out.println("机顶盒重发包：---boolean->"+receiveTopBoxInfraredPacket[i]);
						if("".equals(receiveTopBoxInfraredPacket[i])||receiveTopBoxInfraredPacket[i] == false){
							System.out.println("机顶盒重发包：---->"+(i+1));
							UHomeServiceImpl.sendUDPData(
									mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getKeyInformationByRemoteID(SmartConfigs.password, operate3, i+1,mInfrared.getGatewayID()));
						}
					}
				}
			},2000);
		}
		
		boolean finish = true;
		for (boolean flag : receiveTopBoxInfraredPacket) {
			if (!flag) {
				finish = flag;
				break;
			}
		}
		finishTopBoxRecInfraredKey = finish;
		if (finishTopBoxRecInfraredKey) {
			topBoxTimer.cancel();
			topBoxTimer = null;
			mHandler.obtainMessage(HANDLER_MSG_GET_TOPBOX).sendToTarget();
		}
	}

	// 处理DVD信息
	private synchronized void dealDVDKey(byte[] receiveData) {
		// Same packet handling as dealAirKey, but for DVD: it fills dvdRedInfos and resends with
		// operate4.
		System.out.println("收到DVD红外按键回包");
		short packetCnt = ByteConvert.getShort(receiveData[16],
				receiveData[17]);
		short packetIdx = ByteConvert.getShort(receiveData[18],
				receiveData[19]);
		Log.d(TAG, 
				"room data packetCnt " + packetCnt + " packetIdx "
						+ packetIdx);
		if (packetCnt < packetIdx || packetIdx < 1) {
			return;
		}
		if (receiveDVDInfraredPacket == null) {
			receiveDVDInfraredPacket = new boolean[packetCnt];
		} else {
			if (receiveDVDInfraredPacket[packetIdx - 1]) {
				return;
			}
		}
		int infraredCnt = ByteConvert.getInt(receiveData, 20);
		if (infraredCnt != -1) {
			for (int i = 0; i < infraredCnt; i++) {
				try {
					IrRedInfo info = new IrRedInfo();
					info.setIrID(ByteConvert.getInt(receiveData, 24+i*40));
					info.setIrName(new String(receiveData, 28 + i * 40, 16,"GBK").trim());
					info.setIrType(ByteConvert.getInt(receiveData, 44 + i * 40));
					info.setRemoteID(ByteConvert.getInt(receiveData, 56 + i * 40));

					if (!dvdRedInfos.contains(info)) {
						dvdRedInfos.add(info);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			receiveDVDInfraredPacket[packetIdx - 1] = true;
		}
		
		if(dvdTimer==null){
			dvdTimer = new Timer();
			dvdTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					for (int i = 0; i < receiveDVDInfraredPacket.length; i++) {
						System.out.println("DVD重发包：--boolwan-->"+receiveDVDInfraredPacket[i]);
						if("".equals(receiveDVDInfraredPacket[i])||receiveDVDInfraredPacket[i] == false){
							System.out.println("DVD重发包：---->"+(i+1));
							UHomeServiceImpl.sendUDPData(
									mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getKeyInformationByRemoteID(SmartConfigs.password, operate4, i+1,mInfrared.getGatewayID()));
						}
					}
				}
			},2000);
		}
		boolean finish = true;
		for (boolean flag : receiveDVDInfraredPacket) {
			if (!flag) {
				finish = flag;
				break;
			}
		}
		finishDVDRecInfraredKey = finish;
		if (finishDVDRecInfraredKey) {
			dvdTimer.cancel();
			dvdTimer = null;
			mHandler.obtainMessage(HANDLER_MSG_GET_DVD).sendToTarget();
		}
	}

	// 处理自定义1信息
	private synchronized void dealCOM1Key(byte[] receiveData) {
		// Same packet handling as dealAirKey, but for the first custom remote: it fills
		// com1RedInfos and resends with operate5.
		System.out.println("收到自定义1红外按键回包");
		short packetCnt = ByteConvert.getShort(receiveData[16],
				receiveData[17]);
		short packetIdx = ByteConvert.getShort(receiveData[18],
				receiveData[19]);
		Log.d(TAG, 
				"room data packetCnt " + packetCnt + " packetIdx "
						+ packetIdx);
		if (packetCnt < packetIdx || packetIdx < 1) {
			return;
		}
		if (receiveCOM1InfraredPacket == null) {
			receiveCOM1InfraredPacket = new boolean[packetCnt];
		} else {
			if (receiveCOM1InfraredPacket[packetIdx - 1]) {
				return;
			}
		}
		int infraredCnt = ByteConvert.getInt(receiveData, 20);
		if (infraredCnt != -1) {
			for (int i = 0; i < infraredCnt; i++) {
				try {
					IrRedInfo info = new IrRedInfo();
					info.setIrID(ByteConvert.getInt(receiveData, 24+i*40));
					info.setIrName(new String(receiveData, 28 + i * 40, 16,"GBK").trim());
					info.setIrType(ByteConvert.getInt(receiveData, 44 + i * 40));
					info.setRemoteID(ByteConvert.getInt(receiveData, 56 + i * 40));

					if (!com1RedInfos.contains(info)) {
						com1RedInfos.add(info);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			receiveCOM1InfraredPacket[packetIdx - 1] = true;
		}
		
		if(com1Timer==null){
			com1Timer = new Timer();
			com1Timer.schedule(new TimerTask() {
				@Override
				public void run() {
					System.out.println("自定义1");
					for (int i = 0; i < receiveCOM1InfraredPacket.length; i++) {
						System.out.println("自定义1重发包：--boolean-->"+receiveCOM1InfraredPacket[i]);
						if("".equals(receiveCOM1InfraredPacket[i])||receiveCOM1InfraredPacket[i] == false){
							System.out.println("自定义1重发包：---->"+(i+1));
							UHomeServiceImpl.sendUDPData(
									mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getKeyInformationByRemoteID(SmartConfigs.password, operate5, i+1,mInfrared.getGatewayID()));
						}
					}
				}
			},2000);
		}
		boolean finish = true;
		for (boolean flag : receiveCOM1InfraredPacket) {
			if (!flag) {
				finish = flag;
				break;
			}
		}
		finishCOM1RecInfraredKey = finish;
		if (finishCOM1RecInfraredKey) {
			com1Timer.cancel();
			com1Timer = null;
			mHandler.obtainMessage(HANDLER_MSG_GET_COM1).sendToTarget();
		}
	}
	
	// 处理自定义2信息
	private synchronized void dealCOM2Key(byte[] receiveData) {
		// Same packet handling as dealAirKey, but for the second custom remote: it fills
		// com2RedInfos and resends with operate6; its completion leads to the time-scene request.
		System.out.println("收到自定义2红外按键回包");
		short packetCnt = ByteConvert.getShort(receiveData[16],
				receiveData[17]);
		short packetIdx = ByteConvert.getShort(receiveData[18],
				receiveData[19]);
		Log.d(TAG, 
				"room data packetCnt " + packetCnt + " packetIdx "
						+ packetIdx);
		if (packetCnt < packetIdx || packetIdx < 1) {
			return;
		}
		if (receiveCOM2InfraredPacket == null) {
			receiveCOM2InfraredPacket = new boolean[packetCnt];
		} else {
			if (receiveCOM2InfraredPacket[packetIdx - 1]) {
				return;
			}
		}
		int infraredCnt = ByteConvert.getInt(receiveData, 20);
		if (infraredCnt != -1) {
			for (int i = 0; i < infraredCnt; i++) {
				try {
					IrRedInfo info = new IrRedInfo();
					info.setIrID(ByteConvert.getInt(receiveData, 24+i*40));
					info.setIrName(new String(receiveData, 28 + i * 40, 16,"GBK").trim());
					info.setIrType(ByteConvert.getInt(receiveData, 44 + i * 40));
					info.setRemoteID(ByteConvert.getInt(receiveData, 56 + i * 40));

					if (!com2RedInfos.contains(info)) {
						com2RedInfos.add(info);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			receiveCOM2InfraredPacket[packetIdx - 1] = true;
		}
		
		if(com2Timer==null){
			com2Timer = new Timer();
			com2Timer.schedule(new TimerTask() {
				@Override
				public void run() {
					System.out.println("自定义2");
					for (int i = 0; i < receiveCOM2InfraredPacket.length; i++) {
						System.out.println("自定义2重发包：--boolean-->"+receiveCOM2InfraredPacket[i]);
						if("".equals(receiveCOM2InfraredPacket[i])||receiveCOM2InfraredPacket[i] == false){
							System.out.println("自定义2重发包：---->"+(i+1));
							UHomeServiceImpl.sendUDPData(
									mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getKeyInformationByRemoteID(SmartConfigs.password, operate6, i+1,mInfrared.getGatewayID()));
						}
					}
				}
			},2000);
		}
		boolean finish = true;
		for (boolean flag : receiveCOM2InfraredPacket) {
			if (!flag) {
				finish = flag;
				break;
			}
		}
		finishCOM2RecInfraredKey = finish;
		if (finishCOM2RecInfraredKey) {
			com2Timer.cancel();
			com2Timer = null;
			mHandler.obtainMessage(HANDLER_MSG_GET_COM2).sendToTarget();
		}
	}
	
	//处理时间情景信息
	private synchronized void dealTimeSceneData(byte[] receiveData) {
		// Time-scene replies use the same packet guards as the key replies; this is the last step
		// of the load chain.
		System.out.println("收到时间情景回包");
		short packetCnt = ByteConvert.getShort(receiveData[16],
				receiveData[17]);
		short packetIdx = ByteConvert.getShort(receiveData[18],
				receiveData[19]);
		Log.d(TAG, 
				"room data packetCnt " + packetCnt + " packetIdx "
						+ packetIdx);
		if (packetCnt < packetIdx || packetIdx < 1) {
			return;
		}
		if (receiveTimeScenePacket == null) {
			receiveTimeScenePacket = new boolean[packetCnt];
		} else {
			if (receiveTimeScenePacket[packetIdx - 1]) {
				return;
			}
		}
		// The entry count is an int at offset 24 and entries start at 28, 20 bytes apart.
		int sceneCnt = ByteConvert.getInt(receiveData, 24);
		if (sceneCnt != -1) {
			for (int i = 0; i < sceneCnt; i++) {
				try {
					TimeScene timeScene=new TimeScene();
					// For entry i = 1: device ID at 48, remote ID at 52, status at 56 and time at
					// 60; the last 4 bytes of each entry are not read.
					timeScene.setDeviceID(ByteConvert.getInt(receiveData, 28+i*20));
					timeScene.setRemoteID(ByteConvert.getInt(receiveData, 32+i*20));
					timeScene.setStatus(ByteConvert.getInt(receiveData, 36+i*20));
					timeScene.setTime(ByteConvert.getInt(receiveData, 40+i*20));

					if (!mTimeScenes.contains(timeScene)) {
						mTimeScenes.add(timeScene);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			receiveTimeScenePacket[packetIdx - 1] = true;
		}
		
		// Retries wait 2.5 s instead of 2 s and re-request the same scene by 1-based packet
		// number.
		if(timeSceneTimer==null){
			timeSceneTimer = new Timer();
			timeSceneTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					System.out.println("时间情景");
					for (int i = 0; i < receiveTimeScenePacket.length; i++) {
						System.out.println("时间情景重发包：-boolean--->"+receiveTimeScenePacket[i]);
						if("".equals(receiveTimeScenePacket[i])||receiveTimeScenePacket[i] == false){
							System.out.println("时间情景重发包：---->"+(i+1));
							UHomeServiceImpl.sendUDPData(
									mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getTimeScene(mInfrared.getGatewayID(),SmartConfigs.password, i+1, Integer.valueOf(mScene.getSceneID())));
						}
					}
				}
			},2500);
		}
		
		// When every packet is in, the retry timer is dropped, the loading dialog closes without a
		// toast, and the list view is refreshed.
		boolean finish = true;
		for (boolean flag : receiveTimeScenePacket) {
			if (!flag) {
				finish = flag;
				break;
			}
		}
		finishRecInfrared = finish;
		if (finishRecInfrared) {
			timeSceneTimer.cancel();
			timeSceneTimer = null;
			//隐藏进度条，处理超时提示
			mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
			// The list is redrawn only once, when all packets are in, not after each packet.
			mHandler.obtainMessage(
					HANDLER_MSG_LOAD_DATA).sendToTarget();
		}
	}
	
	//保存时间情景时网关返回的信息
	private synchronized void saveTimeSceneData(byte[] recData){
		System.out.println("收到操作保存时间情景");
		// The status is an int at offset 16: -1, 0 or 1, as handled in MyHander.
		int status = ByteConvert.getInt(recData, 16);
		// The lost count at offset 24 is limited to the ints that actually fit after offset 28.
		// For example, a 40-byte reply allows at most (40 - 28) / 4 = 3, and a negative or larger
		// count becomes 0.
		int lostCnt = ByteConvert.getInt(recData, 24);
		int maxLostCnt = recData.length > 28 ? (recData.length - 28) / 4 : 0;
		if (lostCnt < 0 || lostCnt > maxLostCnt) {
			lostCnt = 0;
		}
		// lost is replaced on every reply, so MyHander reads only the packet numbers from the
		// latest result.
		lost=new int[lostCnt];
		if(lost.length>0){
			for (int i = 0; i < lost.length; i++) {
				lost[i] = ByteConvert.getInt(recData,28+i*4);
			}
		}
		// The status is boxed into msg.obj, and MyHander casts it back to Integer.
		mHandler.obtainMessage(HANDLER_MSG_SAVE_TIMESCENE,Integer.valueOf(status)).sendToTarget();
	}
	
	/**
	 * Runs every step of the chain on the main thread: each completion message sends the request
	 * for the next stage.
	 */
	class MyHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Scrolls to the last row so the newly added row is visible.
			case HANDLER_MSG_ADD_TIMESCENE:
				mTimeSceneAdapter.notifyDataSetChanged();
				lvTimeScene.smoothScrollToPosition(lvTimeScene.getCount() - 1);
				break;
			// Used both by the timeout callback, with a message, and by successful completion,
			// without one; the toast appears only when obj is set and a dialog exists.
			case HANDLER_MSG_HIDE_PROMPT:
				if (mLoadingDialog != null) {
					mLoadingDialog.closeDialog();
					if (msg.obj != null) {
						String msgStr = (String) msg.obj;
						showToast(msgStr);
					}
				}
				refreshableView.finishRefreshing();
				// This relies on startTimeOutThread having run first; getData and both save paths
				// call it before any request goes out.
				mTimeoutThread.setTimeOut(false);
				break;
			case HANDLER_MSG_LOAD_DATA:
				mTimeSceneAdapter.notifyDataSetChanged();
				refreshableView.finishRefreshing();
				break;
			// The device list is complete, so the next request is for the infrared remote list.
			case HANDLER_MSG_GET_INFRARED:
				UHomeServiceImpl.sendUDPData(
						mInfrared.getGatewayIP(), SmartConfigs.port,
						udpProtocol.irGetControl(SmartConfigs.password, mInfrared.getGatewayID(), 0));
				break;
			case HANDLER_MSG_GET_INFRARED_KEY: //列出桌面红外遥控器所支持的按键
				UHomeServiceImpl.sendUDPData(
						mInfrared.getGatewayIP(), SmartConfigs.port,
						udpProtocol.getir(mInfrared.getGatewayID(),SmartConfigs.password));
				break;
			// Starts the key-name sequence with the air category and packet number 0; the reply is
			// routed by its remote ID.
			case HANDLER_MSG_GET_INFRARED_KEY_NAME: //获取空调的所有名称
				UHomeServiceImpl.sendUDPData(
						mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getKeyInformationByRemoteID(SmartConfigs.password, operate1, 0,mInfrared.getGatewayID()));
				break;
			// Reached when there are no supported keys or no remotes, skipping all key-name steps.
			case HANDLER_MSG_GET_TIMESCENE: //获取指定情景的所有时间情景的情况
				UHomeServiceImpl.sendUDPData(
						mInfrared.getGatewayIP(), SmartConfigs.port,
						udpProtocol.getTimeScene(mInfrared.getGatewayID(),SmartConfigs.password, 0, Integer.valueOf(mScene.getSceneID())));		
				break;
			// Copies only the keys whose ID is in keyState into the shared list, then requests the
			// next category. For example, IDs {5, 7} with keyState {7, 9} copy only key 7; an ID
			// listed twice in keyState copies the key twice.
			case HANDLER_MSG_GET_AIR:
				if (SmartConfigs.keyState != null && airRedInfos.size() > 0) {
					List<IrRedInfo> airInfos = new ArrayList<IrRedInfo>();
					for (IrRedInfo info : airRedInfos) {
						for (int key : SmartConfigs.keyState) {
							if (key == info.getIrID()) {
								airInfos.add(info);
							}
						}
					}
					SmartConfigs.airRedInfos.addAll(airInfos);
					System.out.println("SmartConfigs.irRedInfos-->"+SmartConfigs.airRedInfos.size());
				}
				// 获取电视机的所有名称
				UHomeServiceImpl.sendUDPData(
						mInfrared.getGatewayIP(),SmartConfigs.port,
						udpProtocol.getKeyInformationByRemoteID(SmartConfigs.password, operate2, 0,mInfrared.getGatewayID()));
				break;
			// Same filter as GET_AIR for TV keys, followed by the set-top box request.
			case HANDLER_MSG_GET_TV:
				if (SmartConfigs.keyState != null && tvRedInfos.size() > 0) {
					List<IrRedInfo> tvInfos = new ArrayList<IrRedInfo>();
					for (IrRedInfo info : tvRedInfos) {
						for (int key : SmartConfigs.keyState) {
							if (key == info.getIrID()) {
								tvInfos.add(info);
							}
						}
					}
					SmartConfigs.tvRedInfos.addAll(tvInfos);
					System.out.println("SmartConfigs.tvRedInfos-->"+SmartConfigs.tvRedInfos.size());
				}
				// 获取机顶盒的所有名称
				UHomeServiceImpl.sendUDPData(
						mInfrared.getGatewayIP(),SmartConfigs.port,
						udpProtocol.getKeyInformationByRemoteID(SmartConfigs.password, operate3, 0,mInfrared.getGatewayID()));
				break;
			// Same filter for set-top box keys, followed by the DVD request.
			case HANDLER_MSG_GET_TOPBOX:
				if (SmartConfigs.keyState != null && topBoxRedInfos.size() > 0) {
					List<IrRedInfo> topBoxInfos = new ArrayList<IrRedInfo>();
					for (IrRedInfo info : topBoxRedInfos) {
						for (int key : SmartConfigs.keyState) {
							if (key == info.getIrID()) {
								topBoxInfos.add(info);
							}
						}
					}
					SmartConfigs.topBoxRedInfos.addAll(topBoxInfos);
					System.out.println("SmartConfigs.topBoxRedInfos-->"+SmartConfigs.topBoxRedInfos.size());
				}
				// 获取DVD的所有名称
				UHomeServiceImpl.sendUDPData(
						mInfrared.getGatewayIP(),SmartConfigs.port,
						udpProtocol.getKeyInformationByRemoteID(SmartConfigs.password, operate4, 0,mInfrared.getGatewayID()));
				break;
			// Same filter for DVD keys, followed by the first custom remote request.
			case HANDLER_MSG_GET_DVD:
				if (SmartConfigs.keyState != null && dvdRedInfos.size() > 0) {
					List<IrRedInfo> dvdInfos = new ArrayList<IrRedInfo>();
					for (IrRedInfo info : dvdRedInfos) {
						for (int key : SmartConfigs.keyState) {
							if (key == info.getIrID()) {
								dvdInfos.add(info);
							}
						}
					}
					SmartConfigs.dvdRedInfos.addAll(dvdInfos);
					System.out.println("SmartConfigs.dvdRedInfos-->"+SmartConfigs.dvdRedInfos.size());
				}
				// 获取自定义1的所有名称
				UHomeServiceImpl.sendUDPData(
						mInfrared.getGatewayIP(),SmartConfigs.port,
						udpProtocol.getKeyInformationByRemoteID(SmartConfigs.password, operate5, 0,mInfrared.getGatewayID()));
				break;
			// Same filter for the first custom remote, followed by the second custom remote
			// request.
			case HANDLER_MSG_GET_COM1:
				if (SmartConfigs.keyState != null && com1RedInfos.size() > 0) {
					List<IrRedInfo> com1Infos = new ArrayList<IrRedInfo>();
					for (IrRedInfo info : com1RedInfos) {
						for (int key : SmartConfigs.keyState) {
							if (key == info.getIrID()) {
								com1Infos.add(info);
							}
						}
					}
					SmartConfigs.com1RedInfos.addAll(com1Infos);
					System.out.println("SmartConfigs.com1RedInfos-->"+SmartConfigs.com1RedInfos.size());
				}
				// 获取自定义2的所有名称
				UHomeServiceImpl.sendUDPData(
						mInfrared.getGatewayIP(),SmartConfigs.port,
						udpProtocol.getKeyInformationByRemoteID(SmartConfigs.password, operate6, 0,mInfrared.getGatewayID()));
				break;
			// Same filter for the second custom remote; this is the last category, so the next
			// request is for the time scene.
			case HANDLER_MSG_GET_COM2:
				if (SmartConfigs.keyState != null && com2RedInfos.size() > 0) {
					List<IrRedInfo> com2Infos = new ArrayList<IrRedInfo>();
					for (IrRedInfo info : com2RedInfos) {
						for (int key : SmartConfigs.keyState) {
							if (key == info.getIrID()) {
								com2Infos.add(info);
							}
						}
					}
					SmartConfigs.com2RedInfos.addAll(com2Infos);
					System.out.println("SmartConfigs.com2RedInfos-->"+SmartConfigs.com2RedInfos.size());
				}
				UHomeServiceImpl.sendUDPData(
						mInfrared.getGatewayIP(), SmartConfigs.port,
						udpProtocol.getTimeScene(mInfrared.getGatewayID(),SmartConfigs.password, 0, Integer.valueOf(mScene.getSceneID())));
				break;
			case HANDLER_MSG_SAVE_TIMESCENE:
				// The obj must be the Integer that saveTimeSceneData posted; any status other than
				// -1, 0 or 1 is ignored.
				int dealStatus = (Integer)msg.obj;
				System.out.println("dealStatus-->"+dealStatus);
				switch (dealStatus) {//status: -1 密码验证失败;0成功;1丢包
				// A wrong password only shows a toast; the loading dialog stays up until the
				// timeout callback runs.
				case -1:
					showToast(R.string.password_wrong);
					break;
				// Success closes the dialog through HIDE_PROMPT with the success text as its
				// toast.
				case 0:
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getString(R.string.save_success)).sendToTarget();
					break;
				// Status 1 rebuilds the same 20-entry slices as the save button and resends only
				// the numbers listed in lost, without restarting the timeout.
				case 1:
					if(lost.length>0){
						TimeSceneAdapter adapter = ((TimeSceneAdapter)lvTimeScene.getAdapter());
						// 遍历listview获取所有的item信息
						List<TimeScene> list=new ArrayList<TimeScene>();
						for (int i = 0; i < adapter.getCount(); i++) {
							TimeScene timeSceneDevice=(TimeScene)adapter.getItem(i);
							list.add(timeSceneDevice);
						}
						// Packet numbering must match the original save, so the list is read from
						// the adapter again and divided the same way. For example, 45 rows with
						// lost = {3} resend only the 5-row third packet.
						int num=list.size()/20;
						int size=0;
						if(list.size()%20==0){
							size=num;
						}else{
							size=num+1;
						}
						for (int i = 1; i < size+1; i++) {
							//按包存放
							List<TimeScene> sendList = new ArrayList<TimeScene>();
							for (int j = (i-1)*20; j < i*20; j++) {
								TimeScene ts = new TimeScene();
								if (j < list.size()) {
									ts = list.get(j);
									sendList.add(ts);
								}
							}
							// A number that appears twice in lost causes that packet to be sent
							// twice.
							for (int numBer : lost) {//numBer为丢包编号
								if (numBer == i) {
									UHomeServiceImpl.sendUDPData(
											mInfrared.getGatewayIP(),SmartConfigs.port,udpProtocol.setTimeScene(
													SmartConfigs.password,size,i, Integer.valueOf(mScene.getSceneID()),sendList.size(),sendList));
								}
							}
							sendList.clear();
						}
					}else{
						// A loss report with no packet numbers has nothing to resend, so it is
						// shown as a failure.
						showToast(R.string.save_fail);
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}
}
