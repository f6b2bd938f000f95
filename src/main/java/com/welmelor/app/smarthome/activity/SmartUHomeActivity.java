/*
 * Lists a user's smart-home equipment under two tabs: smart hosts fetched from the server, and
 * infrared gateways kept locally as JSON in shared preferences under "equipmentInfrared". The
 * isSmart flag selects the tab, and setSmartSelected flips it and reloads list, which the adapter
 * shows. Tapping a row opens the host room screen or the infrared control screen with a gateway
 * object built from the local IR manager or from the row. Deletions and refreshes arrive as
 * SmartEvents on the main thread, where event.position indexes the current list. On start the
 * screen also broadcasts a UDP equipment search and replaces the shared UDP service with its own.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.ResultList;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.adapter.SmartHomeAdapter;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.event.SmartEventConstants;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.until.IRHostManager;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 智能家居
 */

public class SmartUHomeActivity extends EventBaseActivity {

    private LinearLayout ll_gateway;
    private LinearLayout ll_infrared;

    private ListView lv;
    //是否是智能主机
    private boolean isSmart;
    /**
     * Shared by both tabs and replaced or cleared on every tab switch. Row positions from clicks
     * and delete events index into whatever it currently holds.
     */
    private List<Equipment> list;
    private SmartHomeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_home;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.smarthome);
        titleBar.setLineShow(false);
        titleBar.setRightIv(R.drawable.ic_title_add);
        titleBar.setOnRightIvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SmartHomeAddActivity.class);
            }
        });

        ll_gateway = (LinearLayout) findViewById(R.id.ll_smart_gateway);
        ll_infrared = (LinearLayout) findViewById(R.id.ll_smart_infrared);
        lv = (ListView) findViewById(R.id.lv_smart_home);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list, which must still match what the adapter was last given by
                // setData.
                Equipment equipment = list.get(position);
                Bundle bundle = new Bundle();
                if (isSmart) {
                    bundle.putSerializable("equipment", equipment);
                    startActivity(CtrlRoomActivity.class, bundle);
                } else {
                    // A gateway already known to the IR manager is reused and marked as on the
                    // local network. Otherwise a new gateway is built from the row's number, IP
                    // and name and marked as not local.
                    if (SmartConfigs.mIRHostManager.isInLocList(equipment.getDevice_num())) {
                        Timber.d("onItemClick: 1");
                        Infrared infrared = SmartConfigs.mIRHostManager.findInfrared(equipment.getDevice_num());
                        infrared.setLan(true);
                        bundle.putSerializable("infrared", infrared);
                    }
                    else {
                        Timber.d("onItemClick: 2");
                        Infrared infrared = new Infrared();
                        infrared.setGatewayID(equipment.getDevice_num());
                        infrared.setGatewayIP(equipment.getEquipmentIP());
                        infrared.setGatewayName(equipment.getDevice_name());
                        infrared.setLan(false);
                        bundle.putSerializable("infrared", infrared);
                    }
                    startActivity(CtrlInfraredActivity.class, bundle);
                }
            }
        });
    }

    @Override
    protected void initData() {

        // The IR manager is static and shared, so it is created only once and then kept across
        // screens.
        if (SmartConfigs.mIRHostManager == null) {
            SmartConfigs.mIRHostManager = new IRHostManager(this);
        }

        // Any service held in SmartConfigs is released before this activity opens its own on
        // SmartConfigs.appPort.
        if (SmartConfigs.mUHomeServiceImpl != null)
            SmartConfigs.mUHomeServiceImpl.release();
        wifiHomeServiceImpl = new UHomeServiceImpl(SmartConfigs.appPort);

        // The search runs on its own thread, so it does not wait for list or the adapter, which
        // are created next.
        getLocalDev();
        // list and adapter must exist before setSmartSelected, because the host request clears
        // list in onBefore and setData uses the adapter.
        list = new ArrayList<>();
        adapter = new SmartHomeAdapter(this);
        lv.setAdapter(adapter);
        setSmartSelected();//默认智能主机

    }

    @Override
    public void onClick(View v) {
        // The selected tab is made non-clickable, so a click can only come from the other tab, and
        // flipping isSmart always lands on the tab that was tapped.
        switch (v.getId()) {
            case R.id.ll_smart_gateway:
                Timber.d("onClick: 1");
                setSmartSelected();
                break;
            case R.id.ll_smart_infrared:
                Timber.d("onClick: 2");
                setSmartSelected();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the service opened in initData, then puts a new instance on port 0 into
        // SmartConfigs.
        if(wifiHomeServiceImpl != null) {
            wifiHomeServiceImpl.release();
        }
        SmartConfigs.mUHomeServiceImpl = new UHomeServiceImpl(0);
    }

    /**
     * Owned by this activity. It is created in initData and released in onDestroy.
     */
    private UHomeServiceImpl wifiHomeServiceImpl;

    private void getLocalDev() {
        new Thread() {
            @Override
            public void run() {
                UDPProtocol udpProtocol = new UDPProtocol();
                // Sends the search packet built by UDPProtocol to SmartConfigs.searchIp on port
                // 7800 and does not wait for replies.
                UHomeServiceImpl.sendUDPData(SmartConfigs.searchIp, 7800, udpProtocol.searchEquipment());

            }
        }.start();
    }

    /**
     * 主机或者红外
     */
    private void setSmartSelected() {
        isSmart = !isSmart;
        // The tab states are set as opposites of each other, as the example above shows for the
        // first call.
        ll_gateway.setSelected(isSmart);
        ll_gateway.setClickable(!isSmart);
        ll_infrared.setSelected(!isSmart);
        ll_infrared.setClickable(isSmart);
        if (isSmart) {
            getSmartList();
        } else {
            getInfraredList();
        }
    }

    private void setData() {
        adapter.setData(isSmart, list);
    }

    /**
     * 获取红外列表
     */
    private void getInfraredList() {
        // Each gateway read from preferences is registered with the IR manager, password included,
        // and added to list. An empty or missing entry leaves list empty, and the adapter is still
        // refreshed.
        list.clear();
        String infrared = SPUtils.get().getString("equipmentInfrared");
        if (!TextUtils.isEmpty(infrared)) {
            Timber.d("getInfraredList: " + infrared);
            List<Equipment> listTemp = JsonConvert.fromJson(infrared, new TypeToken<List<Equipment>>() {
            }.getType());

            for (Equipment equipment : listTemp) {
                Infrared gwInfo = new Infrared();
                gwInfo.setGatewayID(equipment.getDevice_num());
                gwInfo.setGatewayIP(equipment.getEquipmentIP());
                gwInfo.setGatewayName(equipment.getDevice_name());
                gwInfo.setGatewayPW(equipment.getDevice_pwd());
                SmartConfigs.mIRHostManager.addWEBList(gwInfo);
                list.add(equipment);
            }
        }
        setData();
    }

    /**
     * 删除红外
     */
    private void deleteInfrared(String deviceNum) {
        // Only the first row with that device number is removed. The remaining list is then
        // written back to preferences, so the stored JSON always matches what is shown.
        for (int i = 0; i < list.size(); i++) {
            if (deviceNum.equals(list.get(i).getDevice_num())) {
                list.remove(i);
                SPUtils.get().putString("equipmentInfrared", JsonConvert.toJson(list));
                setData();

                //通知刷新管理对象
                EventBus.getDefault().post(new SmartEvent(SmartEventConstants.REFRESH_INFRARED_DEVICE, 1));
                break;
            }
        }
    }

    /**
     * 获取智能主机列表
     */
    private void getSmartList() {
        OkHttpRequest.getHostDeviceList(this, new JsonCallback<ResultList<Equipment>>() {
            @Override
            public void onBefore(BaseRequest request) {
                // Cleared before the request, so a failed or empty reply leaves the host tab empty
                // after onAfter calls setData.
                list.clear();
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<Equipment> obj, Call call, Response response) {
                if (Utils.isState(obj.getResultCode())) {
                    if (Utils.isListNotNull(obj.getData())) {
                        // Replaces the list object itself rather than copying into it, so later
                        // deletes act on the server's list instance.
                        list = obj.getData();
                    } else {
                        showToast(R.string.no_more_data);
                    }
                } else {
                    showToast(obj.getMsg());
                }
            }

            @Override
            public void onAfter(ResultList<Equipment> obj, Exception e) {
                setData();
                hideProgressDialog();
            }
        });
    }

    /**
     * 删除智能主机
     */
    private void deleteSmart(String id) {
        OkHttpRequest.deleteHostDevice(this, id, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString obj, Call call, Response response) {
                showToast(obj.getMsg());
                // After a successful delete the host list is fetched again, not edited locally.
                if (Utils.isState(obj.getResultCode())) {
                    getSmartList();
                }
            }

            @Override
            public void onAfter(ResultString newResultString, Exception e) {

                hideProgressDialog();
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(SmartEvent event) {
        switch (event.action) {
            case SmartEventConstants.REFRESH_HOST_DEVICE:
                if (isSmart)
                    getSmartList();
                break;
            case SmartEventConstants.REFRESH_INFRARED_DEVICE:
                // Reloads only while the infrared tab is showing and the event did not come from
                // this screen's own delete.
                if (!isSmart && event.position != 1) {//红外删除是1，
                    getInfraredList();
                }
                break;
            case SmartEventConstants.DELETE_SMART_HOME:
                // The position must be valid for the tab currently shown, because the same index
                // picks a host id or an infrared device number depending on isSmart.
                Equipment equipment = list.get(event.position);
                if (isSmart) {
                    deleteSmart(equipment.getId());
                } else {
                    deleteInfrared(equipment.getDevice_num());
                }
                break;
        }
    }
}
