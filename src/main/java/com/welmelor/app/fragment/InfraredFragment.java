/*
 * Shows the infrared hosts saved on the device as ViewPager pages, followed by a last page for
 * adding one. initData makes sure the shared IR host manager exists, reads the isPressRoom flag
 * into SmartConfigs, replaces the shared UDP service, starts a LAN search on a background thread
 * and then builds the list from cached JSON. Each cached host is also registered with the IR host
 * manager. A REFRESH_INFRARED_DEVICE event rebuilds the list and the pager. onDestroy releases the
 * shared UDP service and puts a new one in its place.
 */
package com.welmelor.app.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.adapter.InfraredPagerAdapter;
import com.welmelor.app.base.EventBaseFragment;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.event.SmartEventConstants;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.until.IRHostManager;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.ui.RotateYTransformer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InfraredFragment extends EventBaseFragment {

    private ViewPager mViewPager;

    private SharedPreferences sp;

    /**
     * Page order: cached hosts first, then the add entry that initViewPager appends last.
     */
    private List<Equipment> mEquipments = new ArrayList<>();
    private InfraredPagerAdapter mAdapter;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_ufamily_infrared;
    }

    @Override
    protected void initView(View childView) {
        mViewPager = (ViewPager) childView.findViewById(R.id.id_viewpager);
    }

    @Override
    public void initData() {
        // The manager is shared through SmartConfigs and is created only by the first screen that
        // finds it missing.
        if (SmartConfigs.mIRHostManager == null) {
            SmartConfigs.mIRHostManager = new IRHostManager(getActivity());
        }
        sp = getActivity().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        // Defaults to true when the key has never been written.
        SmartConfigs.isPressRoom = sp.getBoolean("isPressRoom", true);
        SmartConfigs.mUHomeServiceImpl = new UHomeServiceImpl(0);

        getLocalDev();
        getEquipment();
    }

    private void initViewPager() {
        Equipment equipment = new Equipment();
        equipment.setId("add001");
        equipment.setDevice_name("添加红外主机");
        mEquipments.add(equipment);
        mAdapter = new InfraredPagerAdapter(mContext, mEquipments);
        mViewPager.setPageMargin(10);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setPageTransformer(true, new RotateYTransformer());
    }


    /**
     * 获得局域网内的设备
     */
    private void getLocalDev() {
        // The UDP send runs off the main thread, sending UDPProtocol's search packet to
        // SmartConfigs.searchIp on port 7800.
        new Thread() {

            @Override
            public void run() {
                // 搜索局域网网关模块
                UHomeServiceImpl.sendUDPData(SmartConfigs.searchIp, 7800,
                        new UDPProtocol().searchEquipment());
            }
        }.start();
    }


    /**
     * 获取設備列表
     * 从本地缓存中
     */
    private void getEquipment() {
        // Clearing first lets a refresh event start over instead of adding duplicate pages;
        // initViewPager adds the add entry back.
        mEquipments.clear();
        String list = SPUtils.get().getString("equipmentInfrared");
        if (!TextUtils.isEmpty(list)) {
            // 有网关
            List<Equipment> equipmentList = (List<Equipment>) JsonConvert.fromJson(list, new TypeToken<List<Equipment>>() {
            }.getType());
            for (Equipment equipment : equipmentList) {
                Infrared infrared = new Infrared();
                infrared.setGatewayID(equipment.getDevice_num());
                infrared.setGatewayIP(equipment.getEquipmentIP());
                infrared.setGatewayName(equipment.getDevice_name());
                infrared.setGatewayPW(equipment.getDevice_pwd());
                // Each cached host is copied into the shared manager as an Infrared record built
                // from the same fields.
                SmartConfigs.mIRHostManager.addWEBList(infrared);

                // 将缓存中的网关设备存入集合中，准备渲染页面
                mEquipments.add(equipment);
            }
        }
        // Runs even when the cache is empty, so the pager always has at least the add page; each
        // call creates a new adapter.
        initViewPager();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (SmartConfigs.mUHomeServiceImpl != null) {
            SmartConfigs.mUHomeServiceImpl.release();
        }
        // A fresh service is left in SmartConfigs after the release, so code that reads it after
        // this page is gone still finds one.
        SmartConfigs.mUHomeServiceImpl = new UHomeServiceImpl(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(SmartEvent event) {
        if (SmartEventConstants.REFRESH_INFRARED_DEVICE != event.action) {
            return;
        }
        getEquipment();
    }
}
