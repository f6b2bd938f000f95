/*
 * Lists the scenes stored on one infrared gateway and lets the user add, rename or delete them
 * over UDP. The gateway comes from the "infrared" intent extra. getLocalScene sends the list
 * request, and replies arrive as ReceiveData events on the main thread. There, list packets are
 * parsed into mScenes and the shared SmartConfigs.scenes, and edit results update those lists. The
 * initial load, a pull and each edit start a TimeoutThread; a reply or a timeout then posts to
 * MyHander, which closes the dialog, stops the countdown and ends a pull. Rename and delete store
 * their target in mScene so the result handler can apply the change.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.smarthome.adapter.SceneEditAdapter;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.entity.Scene;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 情景列表
 */
public class SceneEditActivity extends EventBaseActivity {

	private RelativeLayout left_rl;
	private RelativeLayout right_rl;
	private RefreshableView refreshableView;
	private ListView listScene;
	private Button btnEqLinkage;

	// 消息
	private MyHander mHandler;
	/**
	 * MyHander handles these two codes; HIDE_PROMPT may carry a String in obj that is shown as a
	 * toast.
	 */
	private static final int HANDLER_MSG_HIDE_PROMPT = 10;
	private static final int HANDLER_MSG_LOAD_DATA = 20;

	/**
	 * This is static so that _showModifyDialog and _showDeleteDialog can reach the open activity.
	 * It is set in initView and cleared in onDestroy.
	 */
	private static SceneEditActivity instance;
	private List<Scene> mScenes;// 模式集合
	private SceneEditAdapter mSceneEditAdapter;
	/**
	 * Created in initData and used to build every request sent from this screen.
	 */
	public static UDPProtocol udpProtocol;
	public static Infrared mInfrared;
	private LoadingDialog mLoadingDialog;
	private TimeoutThread mTimeoutThread;

	public SceneEditActivity() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.scene_edit;
	}

	@Override
	public void initView() {

		// initData reads the intent and builds the adapter and dialogs through instance, so it
		// relies on this assignment having run first.
		instance = this;
		left_rl = (RelativeLayout) findViewById(R.id.left_rl);
		right_rl = (RelativeLayout) findViewById(R.id.right_rl);

		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		listScene = (ListView) findViewById(R.id.listScene);
		btnEqLinkage = (Button) findViewById(R.id.btnEqLinkage);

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
				// 在监听器中执行刷新操作
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						getLocalScene();

						startTimeOutThread(5000,
								getString(R.string.get_scene_fail));// 启动超时
					}
				});
			}
		}, 0);

		listScene.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {// 跳转到具体mode
				Bundle data = new Bundle();
				data.putSerializable("infrared", mInfrared);// 红外
				// position indexes mScenes directly because it is the same list the adapter
				// displays.
				data.putSerializable("scene", (Serializable) mScenes.get(position));// 模式

				startActivity(TimeSceneActivity.class, data);
			}
		});
		btnEqLinkage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putSerializable("infrared", mInfrared);// 红外

				startActivity(EqLinkageActivity.class, data);
			}
		});
	}

	@Override
	public void initData() {
		// The extras must hold a Serializable "infrared"; every request on this screen goes to its
		// gateway IP and carries its gateway ID.
		mInfrared = (Infrared) instance.getIntent().getExtras()
				.getSerializable("infrared");
		mHandler = new MyHander();
		udpProtocol = new UDPProtocol();

		mScenes = new ArrayList<Scene>();

		mSceneEditAdapter = new SceneEditAdapter(instance, mScenes);
		listScene.setAdapter(mSceneEditAdapter);

		mLoadingDialog = new LoadingDialog(instance,
				getString(R.string.jia_zai_zhong), false);
		mLoadingDialog.showDialog();
		getLocalScene();

		startTimeOutThread(5000,
				getString(R.string.get_scene_fail));// 启动超时
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The reference is cleared only if it still points here, so destroying an older instance
		// does not wipe a newer one.
		if (instance == this) {
			instance = null;
		}
	}

	// 获取模式列表
	private void getLocalScene() {
		// Resetting receivePacket lets the next list reply size a fresh array. The shown list and
		// SmartConfigs.scenes are emptied so the reply refills both.
		receivePacket = null;
		mScenes.clear();
		mSceneEditAdapter.notifyDataSetChanged();
		SmartConfigs.scenes.clear();
		UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),
				SmartConfigs.port,
				udpProtocol.getSceneList(SmartConfigs.password, 0, 0));
	}

	/**
	 * 启动超时线程
	 * 
	 * @param msg
	 */
	public void startTimeOutThread(int time, final String msg) {
		// The field keeps only the newest countdown, and MyHander stops only that one, so the
		// previous countdown is interrupted first.
		if (mTimeoutThread != null) {
			mTimeoutThread.interrupt();
		}
		// 启动编辑超时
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
	 * Holds one flag per packet of the current list reply. It is created from the first packet's
	 * count, reset by getLocalScene and used to drop repeated packets.
	 */
	private boolean receivePacket[];
	/**
	 * Set from every list packet and reused by showAddDialog to number a new scene.
	 */
	private int sceneCnt;// 情景模式数量

	/**
	 * 接收UDP数据
	 * 
	 * @param recData
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ReceiveData recData) {
		byte[] receiveData = recData.getData();
		// Twenty bytes cover the type at offset 8 and the int at offset 16, which is the command
		// for list replies and the result for edit replies.
		if (receiveData == null || receiveData.length < 20) {
			return;
		}
		int type = ByteConvert.getInt(receiveData, 8);// 设备类型
		int cmd = ByteConvert.getInt(receiveData, 16);// 指令类型

		if (type == PackType.TP_ELECTRIC.getValue()
				&& Elec.ElEC_RETSCENCE.getValue() == cmd) {// 情景模式列表
			// A list reply needs 28 header bytes: packet count at 20, packet index at 22 and scene
			// count at 24.
			if (receiveData.length < 28) {
				return;
			}
			short packetCnt = ByteConvert.getShort(receiveData[20],
					receiveData[21]);// 数据包数量（从1开始）
			short packetIdx = ByteConvert.getShort(receiveData[22],
					receiveData[23]);// 数据包序号（从1开始）
			sceneCnt = ByteConvert.getInt(receiveData, 24);// 情景模式数量
			if (sceneCnt > 0 && packetCnt > 0) {

				if (receivePacket == null)
					receivePacket = new boolean[packetCnt];
				// Indices are 1-based, so with a packet count of 2 only indices 1 and 2 pass; any
				// other index is dropped before it can overrun the array.
				if (packetIdx < 1 || packetIdx > receivePacket.length) {
					return;
				}
				// A repeated packet is ignored so that its scenes are not added a second time.
				if (receivePacket[packetIdx - 1] == true) {
					return;
				}
				receivePacket[packetIdx - 1] = true;

				// Each entry takes 20 bytes from offset 28. A 88-byte packet therefore holds
				// (88-28)/20 = 3 entries, so with sceneCnt 5 only 3 are read; integer division
				// skips a partial trailing entry.
				int entryCnt = Math.min(sceneCnt,
						(receiveData.length - 28) / 20);
				for (int i = 0; i < entryCnt; i++) {
					try {
						Scene scene = new Scene();
						// Each scene is tagged with the gateway's name; the ID is the int at the
						// start of the entry, and the name is 16 GBK bytes that follow it.
						scene.setSceneDevID(mInfrared.getGatewayName());
						scene.setSceneID(String
								.valueOf(ByteConvert.getInt(receiveData, i * 20
										+ 28)));
						scene.setSceneName(new String(receiveData, i * 20 + 32,
								16, "GBK").trim());

						System.out.println("-----------情景模式---------------"
								+ scene.getSceneName());
						mScenes.add(scene);// 针对每一个红外微网关添加场景集合
						SmartConfigs.scenes.add(scene);// 用于设备联动使用
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// This runs after every accepted packet, even when more packets are still due, so
				// the dialog closes and the list redraws as soon as the first packet arrives.
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
				mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();// 加载数据
			} else {
				// A reply with zero scenes or a zero packet count is reported with the
				// network-error toast.
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
						getString(R.string.wang_luo_yi_chang)).sendToTarget();// 网络异常
			}
		}

		// Edit results come in success/failure pairs: 0 and 1 for add, 2 and 3 for rename, 4 and 5
		// for delete.
		if (type == PackType.TP_ZNBOX.getValue()) {// 情景模式添加、修改、删除结果返回

			int tp_znboxCmd = ByteConvert.getInt(receiveData, 12);// 指令码
			if (tp_znboxCmd == Gateway.CMD_ZNBOX_SCENE_REP.getValue()) {
				int result = ByteConvert.getInt(receiveData, 16);// 结果码
				switch (result) {
				case 0:// 成功
					mTimeoutThread.setTimeOut(false);
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
							getString(R.string.add_success)).sendToTarget();

					// The added scene reaches the list only through this reload, which starts no
					// countdown of its own.
					getLocalScene();
					break;
				case 1:// 失败
					mTimeoutThread.setTimeOut(false);
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
							getString(R.string.add_fail)).sendToTarget();
					break;
				case 2:// 成功
					// mScene and mSceneName were stored by showModifyDialog. The new name is
					// applied only after this confirmation, and also to any entry in mScenes that
					// has the same ID.
					mScene.setSceneName(mSceneName);
					mTimeoutThread.setTimeOut(false);
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
							getString(R.string.modify_success)).sendToTarget();

					for (Scene scene : mScenes) {
						if (scene.getSceneID().equals(mScene.getSceneID())) {
							scene.setSceneName(mScene.getSceneName());
						}
					}
					mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
					break;
				case 3:// 失败
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
							getString(R.string.modify_fail)).sendToTarget();
					break;
				case 4:// 成功
					mTimeoutThread.setTimeOut(false);
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
							getString(R.string.delete_success)).sendToTarget();

					// The mScene stored by showDeleteDialog is removed from both lists; matching
					// relies on Scene's equals.
					mScenes.remove(mScene);
					SmartConfigs.scenes.remove(mScene);
					mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
					break;
				case 5:// 失败
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
							getString(R.string.delete_fail)).sendToTarget();
					break;
				}
			}
		}
	}

	/**
	 * 显示添加对话框
	 */
	private void showAddDialog() {
		View v = LayoutInflater.from(instance).inflate(R.layout.modify_dialog,
				null);
		final AlertDialog alertDialog = new AlertDialog.Builder(instance)
				.create();
		alertDialog.setView(v, 0, 0, 0, 0);
		alertDialog.show();

		TextView txtView = (TextView) v.findViewById(R.id.txtView);
		final EditText edtName = (EditText) v.findViewById(R.id.edtName);
		Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);

		txtView.setText(R.string.add);

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String sceneName = edtName.getText().toString().trim();
				if (TextUtils.isEmpty(sceneName)) {
					showToast(R.string.add_scene_name);
				} else {
					alertDialog.dismiss();
					mLoadingDialog = new LoadingDialog(instance,
							getString(R.string.adding), false);
					mLoadingDialog.showDialog();

					startTimeOutThread(2000,
							getString(R.string.add_scene_fail));// 启动编辑超时，2秒无反应

					// sceneCnt is first raised to the highest listed scene ID, and the new scene is
					// sent with sceneCnt+1. The increment also updates sceneCnt, so a second add
					// before a reload uses the next number. For example, with 4 scenes numbered 1
					// to 4 the first add sends 5 and the second sends 6.
					for (Scene scene : mScenes) {
						// Integer.valueOf cannot fail here, because every ID in mScenes comes from
						// String.valueOf of an int in the list parser.
						sceneCnt = Math.max(sceneCnt,
								Integer.valueOf(scene.getSceneID()));
					}
					UHomeServiceImpl.sendUDPData(
							mInfrared.getGatewayIP(),
							SmartConfigs.port,
							udpProtocol.alterScene(SmartConfigs.password, 0,
									++sceneCnt, sceneName,
									mInfrared.getGatewayID()));
				}
			}
		});
	}

	/**
	 * 显示修改对话框
	 */
	public void showModifyDialog(final Scene scene) {
		View v = LayoutInflater.from(instance).inflate(R.layout.modify_dialog,
				null);
		final AlertDialog alertDialog = new AlertDialog.Builder(instance)
				.create();
		alertDialog.setView(v, 0, 0, 0, 0);
		alertDialog.show();

		TextView txtView = (TextView) v.findViewById(R.id.txtView);
		final EditText edtName = (EditText) v.findViewById(R.id.edtName);
		Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);

		txtView.setText(R.string.confirm_modify);
		edtName.setText(scene.getSceneName());

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String sceneName = edtName.getText().toString().trim();
				if (TextUtils.isEmpty(sceneName)) {
					showToast(R.string.add_scene_name);
				} else {
					alertDialog.dismiss();
					// The target and new name are stored for result case 2; the list keeps the old
					// name until the gateway confirms.
					mScene = scene;
					mSceneName = sceneName;
					mLoadingDialog = new LoadingDialog(instance,
							getString(R.string.modification), false);
					mLoadingDialog.showDialog();
					startTimeOutThread(2000,
							getString(R.string.modify_scene_fail));// 启动编辑超时，2秒无反应
					UHomeServiceImpl
							.sendUDPData(
									mInfrared.getGatewayIP(),
									SmartConfigs.port,
									udpProtocol.alterScene(SmartConfigs.password, 1,
											Integer.valueOf(scene.getSceneID()),
											sceneName, mInfrared.getGatewayID()));
				}
			}
		});

	}

	/**
	 * 显示删除对话框
	 */
	public void showDeleteDialog(final Scene scene) {
		View v = LayoutInflater.from(instance).inflate(
				R.layout.confirm_dialog, null);
		final AlertDialog alertDialog = new AlertDialog.Builder(instance)
				.create();
		alertDialog.setView(v, 0, 0, 0, 0);
		alertDialog.show();

		TextView txtView = (TextView) v.findViewById(R.id.txtView);
		Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);

		txtView.setText(R.string.if_delete_scene);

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
				// The target is stored so that result case 4 knows which scene to remove.
				mScene = scene;
				mLoadingDialog = new LoadingDialog(instance,
						getString(R.string.deleting), false);
				mLoadingDialog.showDialog();
				// Delete waits five seconds, while add and rename wait two.
				startTimeOutThread(5000,
						getString(R.string.delete_scene_fail));// 启动超时
				UHomeServiceImpl
						.sendUDPData(
								mInfrared.getGatewayIP(),
								SmartConfigs.port,
								udpProtocol.alterScene(SmartConfigs.password, 2,
										Integer.valueOf(scene.getSceneID()),
										scene.getSceneName(), mInfrared
												.getGatewayID()));
			}

		});

	}

	/**
	 * These static entry points open the dialogs on the current activity. They depend on instance
	 * being set by initView and not yet cleared by onDestroy.
	 */
	static public void _showModifyDialog(Scene scene) {
		instance.showModifyDialog(scene);
	}

	static public void _showDeleteDialog(Scene scene) {
		instance.showDeleteDialog(scene);
	}

	/**
	 * mScene is static, so the pending rename or delete target is shared by every instance;
	 * mSceneName is kept per instance.
	 */
	private static Scene mScene;
	private String mSceneName;

	class MyHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_HIDE_PROMPT:// 隐藏
				if (mLoadingDialog != null) {
					mLoadingDialog.closeDialog();
				}
				if (msg.obj != null) {
					String msgStr = (String) msg.obj;
					showToast(msgStr);
				}
				refreshableView.finishRefreshing();
				// Every HIDE_PROMPT stops the countdown, so failure results 3 and 5, which post no
				// stop of their own, end it here.
				mTimeoutThread.setTimeOut(false);// 停止彻底倒计时
				break;
			case HANDLER_MSG_LOAD_DATA:// 加载数据
				mSceneEditAdapter.notifyDataSetChanged();

				// Both messages end a pull, so whichever arrives first releases the refresh
				// header.
				refreshableView.finishRefreshing();

				break;
			}
		}
	}

}
