/*
 * Lists the devices of one gateway. getDeviceList empties the adapter, asks NetSDK to refresh the
 * gateway's device list and starts a timeout; DeviceEvents from the EventBus then fill and update
 * the adapter on the main thread. Pull-to-refresh reruns getDeviceList, and so does a 313 event
 * when no request is pending. Tapping a row serializes its DeviceInfo to JSON and opens
 * WulianDetailActivity with it under "device_info". Connection exceptions (306) lengthen the
 * timeout used by later requests.
 */
package com.welmelor.app.wulian;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.brirolor.global.okhttp.convert.JsonConvert;
import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.wulian.adapter.WulianDeviceAdapter;
import com.welmelor.app.wulian.event.DeviceEvent;
import com.welmelor.app.wulian.util.WulianDeviceTool;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 设备列表
 */

public class WulianDeviceActivity extends EventBaseActivity {
    /**
     * Timeout after a list request: starts at 10 000 ms and grows toward 60 000 ms on 306 events.
     */
    public static final int DEFAULT_SHOULD_WAIT_MILLIS_FROM_LAST = 1000 * 10;
    public static final int MAX_SHOULD_WAIT_MILLIS_FROM_LAST = 1000 * 60;
    /**
     * Read when each request posts its timeout, so a changed value affects only later requests.
     */
    private long SHOULD_WAIT_MILLIS_FROM_LAST = DEFAULT_SHOULD_WAIT_MILLIS_FROM_LAST;

    private String gwID;//网关ID 获取设备列表必须传入
    private ListView lv;
    private WulianDeviceAdapter adapter;
    private SwipeRefreshLayout srl;

    private long mOnStartTime;
    /**
     * Timestamp of the latest list request, used as a token so that only the newest timeout
     * runnable acts.
     */
    private long mOnStopTime;
    /**
     * This is set when a list request goes out and cleared when a device reports or none has
     * within the wait; a 313 event reloads the list only while it is false.
     */
    private boolean isReConnecting = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wulian_device;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Falls back to an empty ID when the key is missing.
        gwID = bundle.getString("gateway_id","");
    }
    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.equipment_list);
        // SwipeRefreshLayout
        srl = (SwipeRefreshLayout) findViewById(R.id.srl_device);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getDeviceList();
            }
        });

        lv = (ListView) findViewById(R.id.lv_smart);
    }

    @Override
    protected void initData() {
        // The adapter must exist before getDeviceList runs, because getDeviceList clears it.
        adapter = new WulianDeviceAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The detail screen parses this JSON back into a DeviceInfo in its initBundle.
                bundle.putString("device_info",JsonConvert.toJson((DeviceInfo) adapter.getItem(position)));
                startActivity(WulianDetailActivity.class,bundle);
            }
        });
        WulianDeviceTool.initProperties(this);
        getDeviceList();
    }

    @Override
    protected void onXmlClick(View v) {

    }


    /**
     * 获取设备列表
     */
    private void getDeviceList() {
        // The list is emptied first and then refilled by 303 events. If no device reports within
        // the wait, the spinner and the dialog stop and a later 313 may reload the list.
        showCancelProgressDialog();
        adapter.removeAllDeviceInfo();
        NetSDK.sendRefreshDevListMsg(gwID,null);
        // Example: requests go out at t=0 and t=3000 ms. When the first runnable fires at 10 000
        // ms, mOnStopTime is 3000, so it does nothing; the second runnable decides at 13 000 ms.
        final long sentTime = mOnStopTime = System.currentTimeMillis();
        isReConnecting = true;
        srl.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isReConnecting && sentTime == mOnStopTime) {
                    hideProgressDialog();
                    srl.setRefreshing(false);
                    isReConnecting = false;
                }
            }
        }, SHOULD_WAIT_MILLIS_FROM_LAST);
        Timber.d("getDeviceList: ");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event) {
        DeviceInfo devInfo = event.deviceInfo;
        switch (event.action) {

            case 307: // 尝试连接
                Timber.d("handleMessage: ATTEMP_CONNECT");
                break;

            case 301: // 连接失败
                Timber.d("handleMessage: CONNECT_FAILED");
                break;

            // Clearing isReConnecting here makes the pending timeout do nothing. Entries are keyed
            // by devID, so a repeat report for the same device uses the same key.
            case 303: // 设备上报在线 新增设备刷新
                hideProgressDialog();
                isReConnecting = false;
                srl.setRefreshing(false);
                adapter.addDeviceInfo(devInfo.getDevID(), devInfo);
                Timber.d("DEVICE_UP gwID:" + devInfo.getGwID() + ", devID:"
                        + devInfo.getDevID() + ", type:" + devInfo.getType()
                        + ", category:" + devInfo.getCategory() + ", name:"
                        + devInfo.getName() + ", roomID:"
                        + devInfo.getRoomID() + ", idOnline:"
                        + devInfo.getIsOnline() + ", epData:"
                        + devInfo.getEpData() + ", interval:"
                        + devInfo.getInterval());
                break;

            case 304: // 设备离线 通知刷新界面
                hideProgressDialog();
                // Removes by the event's own devID field rather than through event.deviceInfo.
                adapter.removeDeviceInfo(event.devID);
                Timber.d("handleMessage: device_down");
                break;
            case 305: // 设备属性刷新 修改数据源后更新适配器
                hideProgressDialog();
                // Updates the entry under the reported devID; the log line reads the incoming
                // event's endpoint info.
                adapter.setDeviceInfo(devInfo.getDevID(), devInfo);
                final String gwID = devInfo.getGwID();
                final String devType = devInfo.getType();
                final String devID = devInfo.getDevID();
                DeviceEPInfo devEPInfo = devInfo.getDevEPInfo();
                Timber.d("DeviceData: gwID:" + gwID + ", devID:" + devID
                        + ", devType:" + devType + ", ep:" + devEPInfo.getEp()
                        + ", epType:" + devEPInfo.getEpType() + ", epName:"
                        + devEPInfo.getEpName() + ", epData:"
                        + devEPInfo.getEpData() + ", epStatus:"
                        + devEPInfo.getEpStatus() + ", epMsg:"
                        + devEPInfo.getEpMsg() + ", time:"
                        + devEPInfo.getTime() + ", interval:"
                        + devEPInfo.getInterval() + "");
                break;

            case 302: //网关登陆成功
                Timber.d("handleMessage: 网关登陆成功");
                break;
            case 306: // 异常重连
                Timber.d("handleMessage: EXECEPTION");
                // Grows the wait by 10% per exception while it is below 60 000 ms. The last step
                // can overshoot, e.g. 58 000 becomes 63 800, and after that growth stops. Nothing
                // in this activity resets it to the default.
                if (SHOULD_WAIT_MILLIS_FROM_LAST < MAX_SHOULD_WAIT_MILLIS_FROM_LAST) {
                    SHOULD_WAIT_MILLIS_FROM_LAST = (long) (SHOULD_WAIT_MILLIS_FROM_LAST * 1.1);
                }
                break;
            case 313:
                // Skipped while a request is pending, so a 313 during a refresh does not clear the
                // list a second time.
                if (!isReConnecting) {
                    getDeviceList();
                }
                break;
        }
    }
}
