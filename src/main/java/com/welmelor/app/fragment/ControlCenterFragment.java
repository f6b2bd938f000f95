/*
 * Shows the user's devices, except those with dtid 4, as pages of a rotating ViewPager, with an
 * extra add-device page at the end. The initial list comes from the fragment arguments; a
 * REFRESH_HOST_DEVICE event delivered on the main thread reloads it from the host-device request
 * and rebuilds the pager. mEquipments is the one list shared by the bundle filter, the pager
 * adapter and the refresh callback, and initViewPager needs mViewPager from initView to be set
 * first.
 */
package com.welmelor.app.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.ResultList;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.welmelor.app.R;
import com.welmelor.app.adapter.ControlEqPagerAdapter;
import com.welmelor.app.base.EventBaseFragment;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.event.SmartEventConstants;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.RotateYTransformer;
import com.welmelor.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：设备中心服务
 */

public class ControlCenterFragment extends EventBaseFragment{

    private ViewPager mViewPager;

    private ControlEqPagerAdapter mAdapter;

    /**
     * Backs the adapter directly; the placeholder entry appended by initViewPager lives in this
     * same list.
     */
    private List<Equipment> mEquipments = new ArrayList<>();


    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_ufamily_center;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            List<Equipment> equipments = (List<Equipment>) bundle.getSerializable("equipments");
            // Example: arguments holding devices with dtid 3, 4 and 1 keep the 3 and 1, which
            // later show as three pages once the add entry is appended.
            if (Utils.isListNotNull(equipments)) {
                for (Equipment equipment : equipments) {
                    if (equipment.getDtid() != 4){
                        mEquipments.add(equipment);
                    }
                }
            }
        }
    }

    @Override
    protected void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.id_viewpager);
    }

    @Override
    protected void initData() {
        initViewPager();
    }


    private void initViewPager() {
        // Each call appends one placeholder named by the addterminal string with id add001, so the
        // list must be cleared before a second call or a second add page appears.
        Equipment equipment = new Equipment();
        equipment.setDevice_name(getResources().getString(R.string.addterminal));
        equipment.setId("add001");
        mEquipments.add(equipment);

        mAdapter = new ControlEqPagerAdapter(getActivity(),mEquipments);
        mViewPager.setPageMargin(10);
        // Keeps up to three pages on each side of the current one created; the false passed below
        // keeps the normal drawing order.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mAdapter);

        mViewPager.setPageTransformer(false, new RotateYTransformer());
    }

    /**
     * Clears the list when a response arrives and rebuilds the pager afterwards. A refresh keeps
     * the same entries as the initBundle filter (not 4).
     */
    private void getEquipment() {
        OkHttpRequest.getHostDeviceList(this, new JsonCallback<ResultList<Equipment>>() {
            @Override
            public void onBefore(BaseRequest request) {
            }

            @Override
            public void onSuccess(ResultList<Equipment> equipmentResultList, Call call, Response response) {
                // Clearing comes before the result-code check, so a response with a failing code
                // still empties the list.
                mEquipments.clear();
                if (Utils.isState(equipmentResultList.getResultCode())) {
                    List<Equipment> data = equipmentResultList.getData();
                    if (Utils.isListNotNull(data)) {
                        for (Equipment equipment:data){
                            if (equipment.getDtid() != 4){
                                mEquipments.add(equipment);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Log.d(TAG, "onError: ");
            }

            // Rebuilds from whatever the list holds. After a failed request the current pages
            // stay as they are.
            @Override
            public void onAfter(ResultList<Equipment> equipmentResultList, Exception e) {
                if (e == null) {
                    initViewPager();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(SmartEvent event){
        if (SmartEventConstants.REFRESH_HOST_DEVICE == event.action){
            getEquipment();
        }
    }
}
