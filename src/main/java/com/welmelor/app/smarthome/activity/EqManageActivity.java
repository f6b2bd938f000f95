/*
 * Shows a device list that merges locally cached infrared devices with host devices fetched from
 * the server, displayed through DevManageAdapter. getEquipment rebuilds the whole list on the
 * first load, on pull-to-refresh, and when a SmartEvent for host or infrared devices arrives.
 * Tapping an item opens an editor chosen by its dtid. The title bar and online button lead to the
 * add flows.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import com.welmelor.app.smarthome.adapter.DevManageAdapter;
import com.welmelor.app.smarthome.until.RefreshableView;
import com.welmelor.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备管理
 */
public class EqManageActivity extends EventBaseActivity {
    /**
     * Backs the list view; getEquipment replaces its content through setItem.
     */
    private DevManageAdapter mDevManageAdapter;
    private List<Equipment> mEquipments;

    private RelativeLayout left_rl, right_rl;
    private RefreshableView refreshableView;
    private ListView listEquipment;
    private Button btnOnline;

    private EqManageActivity instance = this;

    @Override
    protected int getLayoutId() {
        return R.layout.device_management;
    }


    @Override
    public void initView() {
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        right_rl = (RelativeLayout) findViewById(R.id.right_rl);
        refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
        listEquipment = (ListView) findViewById(R.id.listEquipment);
        btnOnline = (Button) findViewById(R.id.btnOnline);
        // Listeners are attached here, right after the views are found.
        setListener();
    }


    public void setListener() {

        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        right_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加设备
                startActivity(EqAddGuideActivity.class);
            }
        });

        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // getEquipment shows a progress dialog and updates the adapter, so the reload is
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //获取设备数据
                        getEquipment();
                    }
                });

            }
        }, 0);

        listEquipment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Equipment equipment = mEquipments.get(position);
                Bundle bundle = new Bundle();
                // EqAddModifyActivity reads this key in initBundle. Items with dtid 4 open
                // InfraredModifyActivity and all others open EqAddModifyActivity.
                bundle.putSerializable("equipment", equipment);
                // 修改设备
                if (equipment.getDtid() == 4) {
                    startActivity(InfraredModifyActivity.class, bundle);
                } else {
                    startActivity(EqAddModifyActivity.class, bundle);
                }
            }
        });

        btnOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加在线设备
                startActivity(InfraredSearchActivity.class);
            }
        });
    }


    @Override
    public void initData() {

        // The adapter starts empty; getEquipment fills it once the request returns.
        mEquipments = new ArrayList<>();
        mDevManageAdapter = new DevManageAdapter(instance, mEquipments);
        listEquipment.setAdapter(mDevManageAdapter);

        getEquipment();
    }

    private void getEquipment() {
        // A new list is built on every call, so a reload never keeps stale rows. Cached infrared
        // devices come first and server devices are appended; for example, 2 cached and 3 from the
        // server show 5 rows, cached first.
        final List<Equipment> tempList = new ArrayList<>();
        String str_infrared = SPUtils.get().getString("equipmentInfrared");
        if (!TextUtils.isEmpty(str_infrared)) {
            // The cached JSON under "equipmentInfrared" is read as a list of Equipment; it is
            // added only when the parsed list is non-empty.
            List<Equipment> equipments = (List<Equipment>) JsonConvert.fromJson(str_infrared, new TypeToken<List<Equipment>>() {
            }.getType());
            if (Utils.isListNotNull(equipments))
                tempList.addAll(equipments);
        }
        OkHttpRequest.getHostDeviceList(this, new JsonCallback<ResultList<Equipment>>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<Equipment> obj, Call call, Response response) {
                // On a success code, server devices are appended when present. Otherwise the
                // cached devices alone are shown, and the no_equipment toast appears only when
                // that list is empty too.
                if (Utils.isState(obj.getResultCode())) {
                    if (Utils.isListNotNull(obj.getData())) {
                        tempList.addAll(obj.getData());
                        mDevManageAdapter.setItem(tempList);
                    } else if (Utils.isListNotNull(tempList)) {
                        mDevManageAdapter.setItem(tempList);
                    } else {
                        mDevManageAdapter.setItem(tempList);
                        showToast(R.string.no_equipment);
                    }
                } else {
                    // On a failure code, cached devices are still shown if there are any; only an
                    // empty list shows the server message.
                    if (Utils.isListNotNull(tempList)) {
                        mDevManageAdapter.setItem(tempList);
                    } else {
                        showToast(obj.getMsg());
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // On a request error, cached devices are shown if present; otherwise the base
                // JsonCallback error handling runs.
                if (Utils.isListNotNull(tempList)) {
                    mDevManageAdapter.setItem(tempList);
                } else {
                    super.onError(call, response, e);
                }
            }

            @Override
            public void onAfter(ResultList<Equipment> obj, Exception e) {
                // Ends the pull-to-refresh state and hides the progress dialog.
                refreshableView.finishRefreshing();
                hideProgressDialog();
            }
        });
    }

    /**
     * 根据EventBus接收事件，刷新设备列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(SmartEvent event) {
        // REFRESH_HOST_DEVICE comes from EqAddModifyActivity after a successful add, update or
        // delete, so the list reloads when the user returns.
        if (SmartEventConstants.REFRESH_HOST_DEVICE == event.action || SmartEventConstants.REFRESH_INFRARED_DEVICE == event.action) {
            getEquipment();
        }
    }
}
