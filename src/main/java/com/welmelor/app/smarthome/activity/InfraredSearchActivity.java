/*
 * Finds infrared gateways on the local network. A UDP search is broadcast, and gateway replies
 * arrive as ReceiveData events on the main thread, where they are parsed into Infrared entries for
 * the list. Each search, whether on opening or on a pull, sends the broadcast and then starts a
 * five-second TimeoutThread. Either the first matching reply or the timeout posts to MyHander,
 * which closes the loading dialog, ends any pull-to-refresh and stops the countdown.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.smarthome.adapter.InfraredAdapter;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.udp.ReceiveData;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.until.IRHostManager;
import com.welmelor.app.smarthome.until.LoadingDialog;
import com.welmelor.app.smarthome.until.RefreshableView;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.smarthome.until.TimeoutThread;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索局域网红外设备（UDP）
 */
public class InfraredSearchActivity extends EventBaseActivity {
	private RelativeLayout left_rl;
	private RefreshableView refreshableView;
	private ListView listInfrared;
	// 消息
	private MyHander mHandler;
	/**
	 * MyHander handles these two codes; HIDE_PROMPT may carry a String in obj that is shown as a
	 * toast.
	 */
	private static final int HANDLER_MSG_HIDE_PROMPT = 10;
	private static final int HANDLER_MSG_LOAD_DEV = 20; // 加载设备
	private InfraredSearchActivity instance = this;
	private LoadingDialog mLoadingDialog;
	/**
	 * This is the same list object the adapter was built with, so adding to it and then calling
	 * notifyDataSetChanged shows the new gateway.
	 */
	private List<Infrared> mInfrareds;// 红外微网关
	private InfraredAdapter mInfraredAdapter;
	private TimeoutThread mTimeoutThread;

	@Override
	protected int getLayoutId() {
		return R.layout.infrared_search;
	}

	@Override
	public void initView() {
		left_rl = (RelativeLayout) findViewById(R.id.left_rl);

		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		listInfrared = (ListView) findViewById(R.id.listInfrared);

		setListener();
	}

	public void setListener() {
		left_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

			@Override
			public void onRefresh() {
				// 在监听器中执行刷新操作
				try {
					getLocalInfrared();
					// As on opening, the pull ends when a gateway answers or 5 seconds pass.
					startTimeOutThread(getString(R.string.no_dev_in_local));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 0);

	}

	@Override
	public void initData() {
		mHandler = new MyHander();
		mInfrareds = new ArrayList<Infrared>();

		mInfraredAdapter = new InfraredAdapter(instance, mInfrareds);
		listInfrared.setAdapter(mInfraredAdapter);

		mLoadingDialog = new LoadingDialog(instance,
				getString(R.string.jia_zai_zhong), false);
		mLoadingDialog.showDialog();

		getLocalInfrared();
		this.startTimeOutThread(getString(R.string.no_dev_in_local));// 启动超时
	}

	/**
	 * Empties the shown list and the shared IRHostManager.udpInfrareds before the broadcast, so
	 * both hold only gateways that answer this search; onEventMainThread refills them from the
	 * replies.
	 */
	private void getLocalInfrared() {
		this.mInfrareds.clear();
		mInfraredAdapter.notifyDataSetChanged();
		IRHostManager.udpInfrareds.clear();
		// 广播搜索局域网设备
		UHomeServiceImpl.sendUDPData(SmartConfigs.searchIp,
				7800, new UDPProtocol().searchEquipment());
	}

	/**
	 * 启动超时线程
	 * 
	 * @param msg
	 */
	private void startTimeOutThread(final String msg) {
		// The field keeps only the newest countdown, and MyHander stops only that one, so the old
		// countdown is interrupted before it is replaced.
		if (mTimeoutThread != null) {
			mTimeoutThread.interrupt();
		}
		// 启动超时，5秒无反应
		mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
			@Override
			public void timeOutCall() {
				// The handler closes the dialog, shows msg and ends a pull on the main thread.
				mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg).sendToTarget();
			}
		}, 5 * 1000, true);

		mTimeoutThread.start();

	}

	/**
	 * UDP接收数据
	 * 
	 * @param recData
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ReceiveData recData) {
		String addr = recData.getAddress().getHostAddress();
		byte[] buff = recData.getData();
		// Packets under 16 bytes cannot hold the type and command read at offsets 8 and 12, so
		// they are ignored.
		if (buff == null || buff.length < 16) {
			return;
		}
		int type = ByteConvert.getInt(buff, 8);// 设备类型
		int cmd = ByteConvert.getInt(buff, 12);// 指令类型

		// Only a device-check reply with command 1 answers the search; other UDP traffic delivered
		// on the bus falls through untouched.
		if (type == PackType.TP_DEVCHECK.getValue() && cmd == 1) {// 搜索局域网红外设备
			Infrared info;
			try {
				info = new Infrared();
				// The name is 16 bytes from offset 36 and the body number is 24 bytes from offset
				// 104, both decoded as GBK with trim() removing padding; the log line below prints
				// 32 bytes from offset 36 instead.
				String name = new String(buff, 36, 16, "GBK").trim();
				String devID = new String(buff, 104, 24, "GBK").trim();// 机身号
				System.out.println("微网关名称为:" + new String(buff, 36, 32, "GBK").trim());
				System.out.println("微网关IP为:" + addr);
				System.out.println("机身号：" + devID);
				System.out.println("设备类型------------------------"
						+ ByteConvert.getInt(buff, 16));
				if (ByteConvert.getInt(buff, 16) == 8) {// 只添加红外设备
					info.setGatewayID(devID);
					info.setGatewayIP(addr);
					info.setGatewayName(name);

					// contains() goes through Infrared.equals, so whether a repeated reply from
					// one gateway adds a second row depends on that method.
					if (!mInfrareds.contains(info))
						mInfrareds.add(info);

					SmartConfigs.mIRHostManager.addUDPList(info);

					// HIDE_PROMPT without obj closes the dialog and stops the countdown with no
					// toast; LOAD_DEV then redraws the list.
					mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT)
							.sendToTarget();
					mHandler.obtainMessage(HANDLER_MSG_LOAD_DEV).sendToTarget();// 加载设备
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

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
				// After a gateway reply, this keeps the five-second countdown from later showing
				// the no-device toast.
				mTimeoutThread.setTimeOut(false);// 停止彻底倒计时
				break;
			case HANDLER_MSG_LOAD_DEV:// 加载设备
				mInfraredAdapter.notifyDataSetChanged();

				// Both messages end a pull, so whichever arrives first releases the refresh
				// header.
				refreshableView.finishRefreshing();

				break;
			}
		}
	}
}
