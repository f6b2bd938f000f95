/*
 * Shows the smart-home control hosts in a pull-to-refresh grid. initData prepares the shared IR
 * host manager and UDP service, broadcasts a LAN device search, then calls getEquipment.
 * getEquipment merges infrared gateways cached in preferences with the host list returned by the
 * server and hands the result to the adapter. Pull-to-refresh and the two SmartEvent refresh
 * actions run getEquipment again. Tapping a type-4 entry opens the infrared screen with an
 * Infrared object, and tapping any other entry opens the room screen with the Equipment.
 */
package com.welmelor.app.smarthome.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.ResultList;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.event.SmartEventConstants;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.adapter.ControlTerminalAdapter;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.until.IRHostManager;
import com.welmelor.app.smarthome.until.RefreshableGridView;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 智能家居-控制主机界面
 */
public class CtrlHostActivity extends EventBaseActivity {

    /**
     * Created empty in initData and given to the adapter; the click handler reads the tapped entry
     * from this list by grid position.
     */
    private List<Equipment> mEquipments;
    private SharedPreferences sp;
    private GridView gridControlDev;
    private RefreshableGridView refreshableGridView;
    private ControlTerminalAdapter controlTerminalAdapter;

    /**
     * Refers to this activity and is used as the Context for the manager, preferences and adapter.
     */
    private CtrlHostActivity instance = this;

    @Override
    protected int getLayoutId() {
        return R.layout.control_host;
    }

    @Override
    public void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.smarthome);
        titleBar.showRightTv(getString(R.string.equipment_manager));
        titleBar.setOnRightTvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(EqManageActivity.class);
            }
        });
        refreshableGridView = (RefreshableGridView) findViewById(R.id.refreshable_GridView);
        gridControlDev = (GridView) findViewById(R.id.gridControlDev);
        setListener();
    }

    /**
     * Called from initView, before initData creates mEquipments; the click handler reads the list
     * only when an item is tapped.
     */
    public void setListener() {
        refreshableGridView.setOnRefreshListener(new RefreshableGridView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新需要做的操作
                runOnUiThread(new Runnable() {
                    public void run() {
                        getEquipment();
                    }
                });
            }
        }, 0);
        gridControlDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mEquipments.get(position).getDtid() == 4) {
                    Bundle bundle = new Bundle();
                    // A gateway already in the manager's LAN list reuses that Infrared marked as
                    // LAN; otherwise a new one is built from the server fields and marked not LAN.
                    if (SmartConfigs.mIRHostManager.isInLocList(mEquipments.get(position)
                            .getDevice_num())) {
                        Infrared mInfrared = SmartConfigs.mIRHostManager.findInfrared(mEquipments
                                .get(position).getDevice_num());
                        mInfrared.setLan(true);
                        bundle.putSerializable("infrared", mInfrared);
                    } else {
                        Infrared mInfrared = new Infrared();
                        mInfrared.setGatewayID(mEquipments.get(position).getDevice_num());
                        mInfrared.setGatewayIP(mEquipments.get(position).getEquipmentIP());
                        mInfrared.setGatewayName(mEquipments.get(position).getDevice_name());
                        mInfrared.setLan(false);
                        bundle.putSerializable("infrared", mInfrared);
                    }
                    startActivity(CtrlInfraredActivity.class, bundle);
                } else {
                    Equipment equipment = mEquipments.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("equipment", equipment);
                    startActivity(CtrlRoomActivity.class,bundle);
                }
            }
        });
    }

    @Override
    public void initData() {
        // The manager is static and created only once, so it survives later visits to this screen;
        // the UDP service is replaced each time.
        if (SmartConfigs.mIRHostManager == null) {
            SmartConfigs.mIRHostManager = new IRHostManager(instance);
        }
        sp = instance.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        // Defaults to true when the "cfg" preferences have no stored value.
        SmartConfigs.isPressRoom = sp.getBoolean("isPressRoom", true);
        SmartConfigs.mUHomeServiceImpl = new UHomeServiceImpl(0);
        // Sends the search to SmartConfigs.searchIp port 7800 on a new thread, because Android
        // forbids network I/O on the main thread.
        getLocalDev();
        mEquipments = new ArrayList<>();
        controlTerminalAdapter = new ControlTerminalAdapter(instance, mEquipments);
        gridControlDev.setAdapter(controlTerminalAdapter);
        getEquipment();
    }

    private void getLocalDev() {
        new Thread() {
            public void run() {
                UHomeServiceImpl.sendUDPData(SmartConfigs.searchIp, 7800,
                        new UDPProtocol().searchEquipment());
            }
        }.start();
    }

    /**
     * Builds tempList from the cached infrared gateways, then appends the server list when the
     * request succeeds. Example: 2 cached gateways and 3 server hosts give 5 items, with the
     * cached ones first. If the result code is rejected or the request fails, a non-empty cached
     * list is shown on its own; otherwise a toast or the callback's default error handling is
     * shown.
     */
    private void getEquipment() {
        final List<Equipment> tempList = new ArrayList<>();
        String equipmentInfrared = SPUtils.get().getString("equipmentInfrared");
        Timber.d("getEquipment: " + equipmentInfrared);
        if (!TextUtils.isEmpty(equipmentInfrared)) {
            List<Equipment> equipments = JsonConvert.fromJson(equipmentInfrared, new TypeToken<List<Equipment>>() {
            }.getType());
            for (Equipment equipment : equipments) {
                Infrared mInfrared = new Infrared();
                mInfrared.setGatewayID(equipment.getDevice_num());
                mInfrared.setGatewayIP(equipment.getEquipmentIP());
                mInfrared.setGatewayName(equipment.getDevice_name());
                mInfrared.setGatewayPW(equipment.getDevice_pwd());
                // Every reload registers these gateways with the manager again.
                SmartConfigs.mIRHostManager.addWEBList(mInfrared);
                tempList.add(equipment);
            }
        }
        OkHttpRequest.getHostDeviceList(this, new JsonCallback<ResultList<Equipment>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showCancelProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<Equipment> equipments, Call call, Response response) {
                // When Utils.isState rejects the code, the server's message appears only if there
                // are no cached gateways to show.
                if (!Utils.isState(equipments.getResultCode())) {
                    if (Utils.isListNotNull(tempList)) {
                        controlTerminalAdapter.setItem(tempList);
                    } else {
                        showToast(equipments.getMsg());
                    }
                    return;
                }
                if (Utils.isListNotNull(equipments.getData())) {
                    for (Equipment equipment : equipments.getData()) {
                        tempList.add(equipment);
                    }
                    controlTerminalAdapter.setItem(tempList);
                } else {
                    if (Utils.isListNotNull(tempList)) {
                        controlTerminalAdapter.setItem(tempList);
                    } else {
                        // The empty list is still passed to the adapter so rows left from an
                        // earlier load are cleared before the toast.
                        controlTerminalAdapter.setItem(tempList);
                        showToast(R.string.no_equipment);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (Utils.isListNotNull(tempList)) {
                    controlTerminalAdapter.setItem(tempList);
                } else {
                    // The default JsonCallback error handling runs only when there is nothing
                    // cached to display.
                    super.onError(call, response, e);
                }
            }

            @Override
            public void onAfter(ResultList<Equipment> equipmentResultList, Exception e) {
                // Runs after both success and error, ending the pull animation and closing the
                // dialog opened in onBefore.
                refreshableGridView.finishRefreshing();
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UDP service that initData created for this screen.
        if (SmartConfigs.mUHomeServiceImpl != null) {
            SmartConfigs.mUHomeServiceImpl.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(SmartEvent event) {
        // Either refresh action reloads the whole list through the same cached-plus-server merge.
        if (SmartEventConstants.REFRESH_HOST_DEVICE == event.action || SmartEventConstants.REFRESH_INFRARED_DEVICE == event.action) {
            getEquipment();
        }
    }
}
