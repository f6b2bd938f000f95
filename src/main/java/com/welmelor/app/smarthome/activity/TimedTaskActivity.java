/*
 * Lists, adds, edits and deletes the timed tasks of one gateway over UDP, using the gateway IP and
 * ID from the Infrared passed in the intent. initData and pull-to-refresh send the task-list and
 * scene-list requests. onEventMainThread parses the replies into mTimeTaskInfos and the shared
 * SmartConfigs.scenes, then asks MyHander to refresh the adapter. The add, modify and delete
 * dialogs each show a loading dialog, start a timer with startTimeOutThread and send a taskSetting
 * packet; the gateway's reply code then updates the list or shows the failure text. Every reply or
 * timer expiry ends in MyHander's hide-prompt case, which closes the loading dialog and the
 * refresh indicator.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.smarthome.adapter.TimeTaskAdapter;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.entity.Scene;
import com.welmelor.app.smarthome.entity.TimeTaskInfo;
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
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimedTaskActivity extends EventBaseActivity {

	private String TAG = "TimedTaskActivity";
	
	/**
	 * Set in initView and used as the Context for dialogs and adapters. onDestroy clears it only
	 * if it still points at this activity, so destroying an older instance does not wipe a newer
	 * one's value.
	 */
	private static TimedTaskActivity instance;
	private RelativeLayout left_rl,right_rl;
	
	/**
	 * Source of the gateway IP and gateway ID for every packet this screen sends; read from the
	 * intent extra "infrared" in initData.
	 */
	public static Infrared mInfrared;
	public static UDPProtocol udpProtocol;
	
	/**
	 * Backing list of the adapter; changes to it show only after a HANDLER_MSG_LOAD_DATA message
	 * calls notifyDataSetChanged.
	 */
	private List<TimeTaskInfo> mTimeTaskInfos;
	/**
	 * Task the last modify or delete request was about. Reply codes 2 and 4 use it to update
	 * mTimeTaskInfos, so it must be set before that request is sent.
	 */
	private TimeTaskInfo mTimeTaskInfo;
	
	private ListView listTimedTask;
	private RefreshableView refreshableView; 
	private TimeTaskAdapter mTimeTaskAdapter;
	private MyHander mHandler;
	
	/**
	 * Message codes for MyHander; only the hide-prompt and load-data codes do work there.
	 */
	private static final int HANDLER_MSG_HIDE_PROMPT=10;
	private static final int HANDLER_MSG_LOAD_DATA=20;
	private static final int HANDLER_MSG_SET_SUCCESS=30;
	private static final int HANDLER_MSG_ADD_SUCCESS=40;
	
	private LoadingDialog mLoadingDialog;
	/**
	 * Only the most recently started timer is kept here; starting a new one interrupts the
	 * previous one.
	 */
	private TimeoutThread mTimeoutThread;
	
	/**
	 * One flag per packet of the current scene-list reply, indexed by packet number minus one.
	 * Null means the next scene packet starts a new round and sizes the array from its packet
	 * count.
	 */
	private boolean receivePacket[]; 
	/**
	 * Incremented before each add request and sent as the new task's ID, so the first add in this
	 * activity uses 1.
	 */
	private int taskCnt;
	/**
	 * Four-byte weekday field for taskSetting. Only byte 0 is filled, by the last add or modify
	 * confirm, and the delete request sends whatever it holds at that moment (all zeros before any
	 * add or modify).
	 */
	private byte[] cyclic=new byte[4];
	@Override
	protected int getLayoutId() {
		return R.layout.timed_task;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
	@Override
	public void initView() {
		// initData dereferences instance to read the intent and to build the adapter and loading
		// dialog, so it relies on this assignment having run first.
		instance=this;
		left_rl=(RelativeLayout) findViewById(R.id.left_rl);
		right_rl=(RelativeLayout) findViewById(R.id.right_rl);
		refreshableView=(RefreshableView) findViewById(R.id.refreshable_view);
		listTimedTask=(ListView) findViewById(R.id.listTimedTask);
		setListener();
	}

	public void setListener() {
		left_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		right_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAddDialog();
			}
		});
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

			@Override
			public void onRefresh() {
				// The reload runs on the UI thread, so mTimeTaskInfos, which the adapter shows, is
				// cleared there and the timer is started there.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						getData();
						startTimeOutThread(5000,getString(R.string.get_timedtask_fail));
					}

				});

			}
		}, 0);
		listTimedTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Positions map straight onto mTimeTaskInfos because the adapter was built over
				// that same list.
				showModifyDialog(mTimeTaskInfos.get(position));
			}
		});
		
		listTimedTask.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
				showDeleteDialog(mTimeTaskInfos.get(position));
				// Returning true consumes the long press, so the normal item click does not also
				// open the modify dialog.
				return true;
			}
		});
	}

	@Override
	public void initData() {
		// Requires the launching intent to carry the Infrared as a Serializable extra under
		// "infrared".
		mInfrared =  (Infrared) instance.getIntent().getExtras().getSerializable("infrared");
		mHandler=new MyHander();
		udpProtocol=new UDPProtocol();
		mTimeTaskInfos=new ArrayList<TimeTaskInfo>();
		mTimeTaskAdapter=new TimeTaskAdapter(instance, mTimeTaskInfos);
		listTimedTask.setAdapter(mTimeTaskAdapter);
		mLoadingDialog=new LoadingDialog(instance, getString(R.string.jia_zai_zhong),true);
		mLoadingDialog.showDialog();
		// Scene names are cached across screens in SmartConfigs.scenes, so they are requested only
		// when that list is empty; the task list is requested every time.
		if (SmartConfigs.scenes.size()==0) {
			UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,udpProtocol.getSceneList(SmartConfigs.password, 0, 0));
		}
		
		
		UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,udpProtocol.getTask(SmartConfigs.password,mInfrared.getGatewayID()));
		// If no reply closes the loading dialog within 5000 ms, the timer's callback hides it and
		// shows the fetch-failure text.
		startTimeOutThread(5000,getString(R.string.get_timedtask_fail));
	}
	
	private void getData(){
		// Clearing receivePacket lets the next scene reply start a fresh round. Both lists are
		// emptied because the parsing only appends, and scenes are added without a duplicate
		// check.
		receivePacket=null;
		SmartConfigs.scenes.clear();
		mTimeTaskInfos.clear();
		UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,udpProtocol.getTask(SmartConfigs.password,mInfrared.getGatewayID()));
		UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,udpProtocol.getSceneList(SmartConfigs.password, 0, 0));
	}

	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ReceiveData recData) {
		System.out.println("---------------TimingTask-onRecord--------------------");
		byte[] buff=recData.getData();
		if (buff == null || buff.length < 20) return;
		int type = ByteConvert.getInt(buff, 8);
		if(type == PackType.TP_ELECTRIC.getValue()){
			int cmd = ByteConvert.getInt(buff, 16);
			if(Elec.ElEC_RETSCENCE.getValue()==cmd){
				// Scene replies need the 8-byte header at 20..27: packet count and packet index
				// (both shorts), then the scene count.
				if(buff.length < 28) return;
				short packetCnt = ByteConvert.getShort(buff[20], buff[21]);
				short packetIdx = ByteConvert.getShort(buff[22], buff[23]);
				int sceneCnt = ByteConvert.getInt(buff, 24);
				Log.v(TAG, "packetCnt="+packetCnt+" packetIdx="+packetIdx+" sceneCnt="+sceneCnt);
				if(sceneCnt<=0 || packetCnt<=0) return;
				if(receivePacket==null) {
					receivePacket = new boolean[packetCnt];
				}
				// Indexes are 1-based. A packet outside 1..packetCnt of the first packet of the
				// round, or one already recorded, is ignored, so a resent packet does not add its
				// scenes twice.
				if(packetIdx<1 || packetIdx>receivePacket.length || receivePacket[packetIdx-1]) {
					return;
				}
				receivePacket[packetIdx-1] = true;
				// Each scene record is 20 bytes from offset 28: a 4-byte ID, then a 16-byte GBK
				// name. The bound stops at the last complete record. For example, an 88-byte
				// buffer gives records at 28, 48 and 68; at i=3 the test is 108 > 88, so the loop
				// stops even if sceneCnt is larger.
				for (int i = 0; i < sceneCnt && 48+i*20 <= buff.length; i++) {
					try {
						Scene scene=new Scene();
						scene.setSceneID((int)(ByteConvert.getInt(buff, 28+i*20))+"");
						scene.setSceneName(new String(buff,32+i*20,16,"GBK").trim());
						System.out.println("-----------情景模式---------------"+scene.getSceneName());
						SmartConfigs.scenes.add(scene);
					} catch (Exception e) {
						e.printStackTrace();
					}
				 }
				// Both messages go out after every accepted packet, so the prompt closes on the
				// first scene packet even when more are still pending.
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
				mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
			}
		}else  if(type == PackType.TP_ZNBOX.getValue()){
			int cmd =ByteConvert.getInt(buff, 12);
			if (cmd == Gateway.CMD_ZNBOX_GET_TIMING_REP.getValue()) {
				int TaskCnt=ByteConvert.getInt(buff, 16);
				System.out.println("TaskCnt----------------"+" "+TaskCnt);
				// Task records are 28 bytes from offset 20: ID, status, hour, minute and second as
				// ints at +0..+16, a weekday byte at +20 and a scene ID at +24. The bound needs
				// all four bytes of the scene ID; a 75-byte buffer holds only record 0, because
				// record 1 needs 76.
				for (int i = 0; i < TaskCnt && 48+i*28 <= buff.length; i++) {
					TimeTaskInfo info=new TimeTaskInfo();
					int taskID=ByteConvert.getInt(buff, 20+i*28);
					int taskStatus=ByteConvert.getInt(buff, 24+i*28);
					int time_H=ByteConvert.getInt(buff, 28+i*28);
					// An hour of -1 marks an empty slot, which is skipped.
					if (time_H==-1) {
						continue;
					}
					int time_M=ByteConvert.getInt(buff, 32+i*28);
					int time_S=ByteConvert.getInt(buff, 0+36+i*28);
					String cyclic=ByteConvert.byteToBit(buff[40+i*28]);
					int sceneID=ByteConvert.getInt(buff, 0+44+i*28);
					info.setTaskID(taskID);
					info.setTaskStatus(taskStatus);
					info.setTime_H(time_H);
					info.setTime_M(time_M);
					info.setTime_S(time_S);
					info.setCyclic(cyclic);
					info.setSceneID(sceneID);
					// contains uses TimeTaskInfo.equals, so a task already listed is not added
					// again.
					if (!mTimeTaskInfos.contains(info)) {
						mTimeTaskInfos.add(info);
					}
				}
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
				mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
			}else if (cmd == Gateway.CMD_ZNBOX_TIMING_REP.getValue()) {
				// Reply code at offset 16: 0 and 1 mean add success and failure, 2 and 3 modify, 4
				// and 5 delete. Success codes call setTimeOut(false) on the timer before the
				// prompt closes; failure codes only close the prompt with their text.
				switch (ByteConvert.getInt(buff, 16)) {
				case 0:
					mTimeoutThread.setTimeOut(false);
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getString(R.string.add_timed_task_success)).sendToTarget();
					// After an add the whole list and the scene list are fetched again, because
					// only the reply code is read from this packet.
					getData();
					break;
				case 1:
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getString(R.string.add_timed_task_fail)).sendToTarget();
					break;
				case 2:
					mTimeoutThread.setTimeOut(false);
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getString(R.string.modify_success)).sendToTarget();
					// Replaces every entry whose taskID matches the edited copy, so reply 2
					// depends on mTimeTaskInfo still holding the copy made by the last modify.
					for (int i = 0; i < mTimeTaskInfos.size(); i++) {
						if (mTimeTaskInfos.get(i).getTaskID()==mTimeTaskInfo.getTaskID()) {
							mTimeTaskInfos.set(i, mTimeTaskInfo);
						}
					}
					mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
					break;
				case 3:
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getString(R.string.modify_timed_task_fail)).sendToTarget();
					break;
				case 4:
					mTimeoutThread.setTimeOut(false);
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getString(R.string.delete_timed_task_success)).sendToTarget();
					// remove uses equals. The delete dialog stored the list's own object in
					// mTimeTaskInfo, so that entry is found.
					mTimeTaskInfos.remove(mTimeTaskInfo);
					mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
					break;
				case 5:
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getString(R.string.delete_timed_task_fail)).sendToTarget();
					break;
				}
			}
		}
	}

	/**
	 * Each call replaces the tracked timer: the old one is interrupted, and the new one, after
	 * time ms, posts HIDE_PROMPT with msg as the toast text.
	 */
	public void startTimeOutThread(int time,final String msg) {
		if (mTimeoutThread != null) {
			mTimeoutThread.interrupt();
		}
		mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
			
			@Override
			public void timeOutCall() {
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,msg).sendToTarget();
			}
		}, time, true);
		mTimeoutThread.start();
	}
	
	class MyHander extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_HIDE_PROMPT:
				if (mLoadingDialog != null) {
					mLoadingDialog.closeDialog();
					// The toast appears only when the loading dialog exists and a text was
					// attached; plain list loads attach none.
					if(msg.obj != null) {
						String msgStr = (String)msg.obj;
						showToast(msgStr);
					}
				}
				refreshableView.finishRefreshing();
				// mTimeoutThread is dereferenced without a check, so a timer must have been
				// started before any hide-prompt message arrives.
				mTimeoutThread.setTimeOut(false);
				break;
			case HANDLER_MSG_LOAD_DATA:
				mTimeTaskAdapter.notifyDataSetChanged();
				refreshableView.finishRefreshing();
				break;
			case HANDLER_MSG_SET_SUCCESS:
				break;
			case HANDLER_MSG_ADD_SUCCESS:
				break;
			default:
				break;
			}

		}
	}
	/**
	 * Builds the add dialog with the time preset to now in the default zone and the spinner filled
	 * from SmartConfigs.scenes, keeping sceneIDs parallel to the spinner entries. Confirm encodes
	 * the weekday boxes into cyclic, looks up the scene ID and sends taskSetting with the next
	 * taskCnt as the ID and seconds 0.
	 */
	public void showAddDialog(){
		final LayoutInflater inflater = LayoutInflater.from(instance);
		final View v = inflater.inflate(R.layout.timed_task_modify_dialog,null);
		final AlertDialog alertDialog=new AlertDialog.Builder(instance).create();
		alertDialog.setView(v,0,0,0,0);
		alertDialog.show();
		final TextView txtView=(TextView) v.findViewById(R.id.txtView);
		final Spinner spScene=(Spinner) v.findViewById(R.id.spScene);
		final CheckBox cbOpen=(CheckBox) v.findViewById(R.id.cbOpen);
		final CheckBox cbMonday=(CheckBox) v.findViewById(R.id.cbMonday);
		final CheckBox cbTuesday=(CheckBox) v.findViewById(R.id.cbTuesday);
		final CheckBox cbWednesday=(CheckBox) v.findViewById(R.id.cbWednesday);
		final CheckBox cbThursday=(CheckBox) v.findViewById(R.id.cbThursday);
		final CheckBox cbFriday=(CheckBox) v.findViewById(R.id.cbFriday);
		final CheckBox cbSaturday=(CheckBox) v.findViewById(R.id.cbSaturday);
		final CheckBox cbSunday=(CheckBox) v.findViewById(R.id.cbSunday);
		final TimePicker timePicker=(TimePicker) v.findViewById(R.id.timePicker);
		timePicker.setIs24HourView(true);
		Calendar calendar =Calendar.getInstance(TimeZone.getDefault());	
		int hour=calendar.get(Calendar.HOUR_OF_DAY);
		int minute=calendar.get(Calendar.MINUTE);	
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		final Button btnConfirm=(Button) v.findViewById(R.id.btnConfirm);
		Button btnCancel=(Button) v.findViewById(R.id.btnCancel);
		
		txtView.setText(getString(R.string.add_timed_task));
		List<String> sceneName=new ArrayList<String>();
		final List<Integer> sceneIDs=new ArrayList<Integer>();
		if (SmartConfigs.scenes!=null) {
			for (int i = 0; i < SmartConfigs.scenes.size(); i++) {
				sceneName.add(SmartConfigs.scenes.get(i).getSceneName());
				sceneIDs.add(Integer.parseInt(SmartConfigs.scenes.get(i).getSceneID()));
				
			}
			ArrayAdapter<String> adapter=new ArrayAdapter<String>(instance, android.R.layout.simple_spinner_item,  sceneName);  
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
	        spScene.setAdapter(adapter);  
		}
		
		
		
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no scenes there is nothing to index, so confirm does nothing and the dialog
				// stays open.
				if (sceneIDs.isEmpty()) {
					return;
				}
				// weekday bits, high to low: unused, Sat, Fri, Thu, Wed, Tue, Mon, Sun
				String cyc="0";				
				if (cbSaturday.isChecked()) {
					cyc+="1";
				}else {
					cyc+="0";
				}
				if (cbFriday.isChecked()) {
					cyc+="1";				
				}else {
					cyc+="0";
				}
				if (cbThursday.isChecked()) {
					cyc+="1";
				}else {
					cyc+="0";
				}			
				if (cbWednesday.isChecked()) {
					cyc+="1";
				}else {
					cyc+="0";
				}
				if (cbTuesday.isChecked()) {
					cyc+="1";
				}else {
					cyc+="0";
				}
				if (cbMonday.isChecked()) {
					cyc+="1";
				}else {
					cyc+="0";
				}
				if (cbSunday.isChecked()) {
					cyc+="1";
				}else {
					cyc+="0";
				}
				// For example, Monday and Friday checked give "00100010"; that byte goes into
				// week[0], and bytes 1..3 stay zero.
				byte[] week =new byte[4];
				week[0]=ByteConvert.BitToByte(cyc);
				cyclic=week;
				int hour=timePicker.getCurrentHour();
				int minute=timePicker.getCurrentMinute();
				// ArrayAdapter item IDs equal positions, so this indexes sceneIDs in step with the
				// spinner.
				int position=(int) spScene.getSelectedItemId();
				int sceneid=sceneIDs.get(position);
				int taskStatus=0;
				if (cbOpen.isChecked()) {
					taskStatus=1;
				}else {
					taskStatus=0;
				}
				alertDialog.dismiss();
				mLoadingDialog=new LoadingDialog(instance, getString(R.string.adding),false);
				mLoadingDialog.showDialog();
				// The timer is started before the packet is sent, so a reply always finds a
				// current timer to stop.
				startTimeOutThread(2000,getString(R.string.add_timed_task_fail));
				UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,udpProtocol.taskSetting(SmartConfigs.password,++taskCnt,0,taskStatus,hour,minute,0, cyclic,sceneid,mInfrared.getGatewayID()));
				
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	
	}
	
	
	/**
	 * Uses the same layout as the add dialog, prefilled from timeTaskInfo: hour and minute,
	 * weekday boxes, scene and on state. Confirm sends a request for the same task ID and records
	 * the edited copy in mTimeTaskInfo.
	 */
	public void showModifyDialog(final TimeTaskInfo timeTaskInfo){
		final LayoutInflater inflater = LayoutInflater.from(instance);
		final View v = inflater.inflate(R.layout.timed_task_modify_dialog,null);
		final AlertDialog alertDialog=new AlertDialog.Builder(instance).create();
		alertDialog.setView(v,0,0,0,0);
		alertDialog.show();
		final TextView txtView=(TextView) v.findViewById(R.id.txtView);
		final Spinner spScene=(Spinner) v.findViewById(R.id.spScene);
		final CheckBox cbOpen=(CheckBox) v.findViewById(R.id.cbOpen);
		final CheckBox cbMonday=(CheckBox) v.findViewById(R.id.cbMonday);
		final CheckBox cbTuesday=(CheckBox) v.findViewById(R.id.cbTuesday);
		final CheckBox cbWednesday=(CheckBox) v.findViewById(R.id.cbWednesday);
		final CheckBox cbThursday=(CheckBox) v.findViewById(R.id.cbThursday);
		final CheckBox cbFriday=(CheckBox) v.findViewById(R.id.cbFriday);
		final CheckBox cbSaturday=(CheckBox) v.findViewById(R.id.cbSaturday);
		final CheckBox cbSunday=(CheckBox) v.findViewById(R.id.cbSunday);
		final TimePicker timePicker=(TimePicker) v.findViewById(R.id.timePicker);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(timeTaskInfo.getTime_H());
		timePicker.setCurrentMinute(timeTaskInfo.getTime_M());
		final Button btnConfirm=(Button) v.findViewById(R.id.btnConfirm);
		Button btnCancel=(Button) v.findViewById(R.id.btnCancel);
		
		txtView.setText(R.string.modify_timed_task);
		String cyc=timeTaskInfo.getCyclic().toString();
		System.out.println("---------------"+cyc);
		// Reads the string in the order the confirm handlers write it: index 0 is unused, 1..6 are
		// Saturday through Monday and 7 is Sunday. A string that is not exactly 8 characters
		// leaves every box unchecked.
		if (cyc!=null&&cyc.length()==8) {
			if (cyc.substring(6, 7).equals("1")) {
				cbMonday.setChecked(true);
			}
			if (cyc.substring(5, 6).equals("1")) {
				cbTuesday.setChecked(true);
			}
			if (cyc.substring(4, 5).equals("1")) {
				cbWednesday.setChecked(true);
			}
			if (cyc.substring(3, 4).equals("1")) {
				cbThursday.setChecked(true);
			}
			if (cyc.substring(2, 3).equals("1")) {
				cbFriday.setChecked(true);
			}
			if (cyc.substring(1, 2).equals("1")) {
				cbSaturday.setChecked(true);
			}
			if (cyc.substring(7, 8).equals("1")) {
				cbSunday.setChecked(true);
			}	
		}
		
		
		List<String> sceneName=new ArrayList<String>();
		final List<Integer> sceneIDs=new ArrayList<Integer>();
		if (SmartConfigs.scenes!=null) {
			for (int i = 0; i < SmartConfigs.scenes.size(); i++) {
				sceneName.add(SmartConfigs.scenes.get(i).getSceneName());
				sceneIDs.add(Integer.parseInt(SmartConfigs.scenes.get(i).getSceneID()));
			}
			// Picks the last scene whose ID string matches the task's scene ID and falls back to
			// the first entry when none does.
			int position=0;
			for (int i = 0; i < SmartConfigs.scenes.size(); i++) {
				if (SmartConfigs.scenes.get(i).getSceneID().equals(timeTaskInfo.getSceneID()+"")) {
					position=i;
				}
			}
			ArrayAdapter<String> adapter=new ArrayAdapter<String>(instance, android.R.layout.simple_spinner_item,  sceneName);  
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
	        spScene.setAdapter(adapter);  
	        spScene.setSelection(position);
	        
		}
		if (timeTaskInfo.getTaskStatus()==1) {
			cbOpen.setChecked(true);
		}else {
			cbOpen.setChecked(false);
		}
		
		
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (sceneIDs.isEmpty()) {
					return;
				}
				String cyc="0";
				
				if (cbSaturday.isChecked()) {
					cyc+="1";
				}else {
					cyc+="0";
				}
				if (cbFriday.isChecked()) {
					cyc+="1";				
				}else {
					cyc+="0";
				}
				if (cbThursday.isChecked()) {
					cyc+="1";
				}else {
					cyc+="0";
				}			
				if (cbWednesday.isChecked()) {
					cyc+="1";
				}else {
					cyc+="0";
				}
				if (cbTuesday.isChecked()) {
					cyc+="1";
				}else {
					cyc+="0";
				}
				if (cbMonday.isChecked()) {
					cyc+="1";
				}else {
					cyc+="0";
				}
				if (cbSunday.isChecked()) {
					cyc+="1";
				}else {
					cyc+="0";
				}
				byte[] week =new byte[4];
				week[0]=ByteConvert.BitToByte(cyc);
				cyclic=week;
				int hour=timePicker.getCurrentHour();
				int minute=timePicker.getCurrentMinute();
				// Same position-to-ID lookup as in the add dialog.
				int position=(int) spScene.getSelectedItemId();
				int sceneid=sceneIDs.get(position);
				int taskStatus=0;
				if (cbOpen.isChecked()) {
					taskStatus=1;
				}else {
					taskStatus=0;
				}
				alertDialog.dismiss();
				mLoadingDialog=new LoadingDialog(instance, getString(R.string.modification),false);
				mLoadingDialog.showDialog();
				startTimeOutThread(2000,getString(R.string.modify_timed_task_fail));
				// The edits go to a copy of timeTaskInfo. Reply code 2 puts the copy into
				// mTimeTaskInfos, and the adapter refresh then shows it.
				mTimeTaskInfo=new TimeTaskInfo();
				mTimeTaskInfo.setTaskID(timeTaskInfo.getTaskID());
				mTimeTaskInfo.setTime_S(0);
				mTimeTaskInfo.setSceneID(sceneid);
				mTimeTaskInfo.setTaskStatus(taskStatus);
				mTimeTaskInfo.setCyclic(cyc);
				mTimeTaskInfo.setTime_H(hour);
				mTimeTaskInfo.setTime_M(minute);
				// The third argument here is 1, where the add dialog passes 0 and the delete
				// dialog passes 2, and the task keeps its own ID. The 2000 ms timer shows the
				// failure text if no reply arrives.
				UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,udpProtocol.taskSetting(SmartConfigs.password,timeTaskInfo.getTaskID(),1,taskStatus,hour,minute,0,cyclic,sceneid,mInfrared.getGatewayID()));
				
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});	
	}
	
	/**
	 * Asks for confirmation, then sends a delete request for timeTaskInfo under a 5000 ms timeout.
	 */
	public void showDeleteDialog(final TimeTaskInfo timeTaskInfo){
		final LayoutInflater inflater = LayoutInflater.from(instance);
		final View v = inflater.inflate(R.layout.confirm_dialog,null);
		final AlertDialog alertDialog=new AlertDialog.Builder(instance).create();
		alertDialog.setView(v,0,0,0,0);
		alertDialog.show();
		final TextView txtView=(TextView) v.findViewById(R.id.txtView);
		final Button btnConfirm=(Button) v.findViewById(R.id.btnConfirm);
		Button btnCancel=(Button) v.findViewById(R.id.btnCancel);
		txtView.setText(R.string.if_delete_timed_task);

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
				// Stored before sending so that reply code 4 can remove this exact object from the
				// list.
				mTimeTaskInfo=timeTaskInfo;
				mLoadingDialog=new LoadingDialog(instance, getString(R.string.deleting),false);
				mLoadingDialog.showDialog();
				startTimeOutThread(5000,getString(R.string.delete_timed_task_fail));
				// The ID, the third argument 2 and the task's stored fields come from
				// timeTaskInfo, but the weekday bytes come from the cyclic field.
				UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,udpProtocol.taskSetting(SmartConfigs.password,timeTaskInfo.getTaskID(),2,timeTaskInfo.getTaskStatus(),timeTaskInfo.getTime_H(),timeTaskInfo.getTime_M(),0,cyclic,timeTaskInfo.getSceneID(),mInfrared.getGatewayID()));
				
			}
		});
	
	}
}
