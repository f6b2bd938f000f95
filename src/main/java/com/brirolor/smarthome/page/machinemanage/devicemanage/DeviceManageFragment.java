/*
 * Loads the rooms and devices of the controlled host through AreaNetClient and groups the devices
 * by room ID. It then builds one scroll tab and one DeviceManageListPageFragment per room, and the
 * two stay matched by index. The data comes from the network when no restored rooms exist.
 * Otherwise it is rebuilt from the saved Bundle, with page fragments taken back from
 * FragmentCacheUtil under key 1. The toolbar's right button puts the host into add-device mode and
 * listens for new devices until that mode is left. Pull-to-refresh, a finished add and any
 * EventBus event with action 2 reload the data.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.AddDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDeviceAndRoomListCallBack;
import com.brirolor.areasdk.sdk.callback.ToAddDeviceStatusCallBack;
import com.brirolor.areasdk.sdk.callback.ToQuitAddDeviceStatusCallBack;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.util.FragmentCacheUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.base.CheckMachineFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.scrolltabview.RcvScrollTabView;
import com.brirolor.smarthome.ui.scrolltabview.TabViewPager;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @class describe  设备管理界面
 */

public class DeviceManageFragment extends CheckMachineFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private CustomToolBar toolBal;
    private SwipeRefreshLayout srl_deviceManage;
    private RcvScrollTabView mScrollTab;
    private TabViewPager mViewPager;

    /**
     * These lists are filled in place by the search callback. Page fragments hold references to
     * mRoomList and mDeviceList, so those references stay valid across reloads.
     */
    private List<Room> mRoomList = new ArrayList<>();
    private List<Device> mDeviceList = new ArrayList<>();
    /**
     * Entry i holds the devices of mRoomList entry i. It is rebuilt by reAppendDevices.
     */
    private List<List<Device>> mDeviceListGroupByRoom = new ArrayList<>();
    /**
     * Holds one page per room, at the same index as mRoomList.
     */
    private List<DeviceManageListPageFragment> pageFragmentList = new ArrayList<>();

    /**
     * This is a tab position restored from saved state, or -1 when there is none to apply.
     */
    private int lastPosition = -1;

    /**
     * This is the host currently in add-device mode, or null when no such mode is active.
     * onDestroyView uses it to leave the mode.
     */
    private Equipment mAddStatusEquipment;

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_device_manage;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // Registration is matched by the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
        if (savedInstanceState != null){
            recoverData(savedInstanceState);
        }
        initViews();
        initListeners();
        // When restored rooms exist, tabs and pages are rebuilt from them without a network call.
        // When no rooms exist, the data is fetched with the loading dialog shown.
        if (mRoomList.size() > 0){
            searchDataSuccess();
        }else {
            refresh(true);
        }
    }


    private void recoverData(Bundle savedInstanceState) {
        lastPosition = savedInstanceState.getInt("lastPosition");
        mRoomList = (List<Room>) savedInstanceState.getSerializable("mRoomList");
        mDeviceList = (List<Device>) savedInstanceState.getSerializable("mDeviceList");
        // onSaveInstanceState cached the page fragments under key 1. They are reused here and the
        // cache entry is removed, so it is used only once.
        if (FragmentCacheUtil.checkCache(1)){
            List<DeviceManageListPageFragment> fragmentList = (List<DeviceManageListPageFragment>) FragmentCacheUtil.getCacheFragmentList(1);
            pageFragmentList.clear();
            pageFragmentList.addAll(fragmentList);
            FragmentCacheUtil.removeFragmentListCache(1);
        }
    }

    @Override
    public void onDestroyView() {
        // Add-device mode is left when the view goes away. Otherwise the host stays in that mode
        // and the listener stays active.
        if (mAddStatusEquipment != null){
            quiteAddStatus(mAddStatusEquipment);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The selected tab is stored, and searchDataSuccess reselects it after the rebuild.
        outState.putInt("lastPosition", mScrollTab.getPosition());
        outState.putSerializable("mRoomList", (Serializable) mRoomList);
        outState.putSerializable("mDeviceList", (Serializable) mDeviceList);
        // The page list is cached only when it is non-empty. This matches the checkCache test in
        // recoverData.
        if (pageFragmentList.size() > 0){
            FragmentCacheUtil.cacheFragmentList(1, pageFragmentList);
        }
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        srl_deviceManage = (SwipeRefreshLayout) findView(R.id.srl_deviceManage);
        mScrollTab = (RcvScrollTabView) findView(R.id.scrollTab);
        mViewPager = (TabViewPager) findView(R.id.viewPager);
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        initViewPager();
    }

    private void initViewPager() {
        mViewPager.setScrollTabView(mScrollTab)
                .setSwipeRefreshLayout(srl_deviceManage)
                .setFragmentManager(getFragmentManager())
                .setFragment(pageFragmentList)
                .build();
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        srl_deviceManage.setOnRefreshListener(this);
        mScrollTab.setOnTabChangeListener(new RcvScrollTabView.OnTabChangeListener() {
            @Override
            public void onTabChange(int oldPosition, int newPosition) {
                // The pager moves only when the new tab has a page and is not already showing.
                // This keeps tab and pager from driving each other in a loop.
                if (mViewPager != null && mViewPager.getItemCount() > newPosition && mViewPager.getCurrentItem() != newPosition){
                    mViewPager.setCurrentItem(newPosition);
                }
            }
        });
    }

    private void refresh(boolean isShowLoading) {
        // When no controlling machine passes the check, no request is made and no loading dialog
        // is shown.
        if (checkControllingMachine()) {
            if (isShowLoading){
                LoadingUtil.showLoadingDialog(getContext());
            }
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            AreaNetClient.searchDeviceAndRoom(equipment.getAreaIP()
                    , equipment.getDevice_num(), equipment.getDevice_pwd()
                    , new SearchDeviceAndRoomListCallBack() {
                        @Override
                        public void onSuccess(List<Device> deviceList, List<Room> roomList) {
                            // The lists are cleared and refilled instead of replaced, so every
                            // list reference given to page fragments stays current.
                            mRoomList.clear();
                            mRoomList.addAll(roomList);
                            mDeviceList.clear();
                            mDeviceList.addAll(deviceList);
                            searchDataSuccess();
                        }
                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            // On failure, both the loading dialog and the swipe spinner are
                            // stopped so neither stays visible.
                            LoadingUtil.stopLoadingDialog();
                            srl_deviceManage.setRefreshing(false);
                            showShort("获取失败: " + errorMsg);
                        }
                    });
        }
    }

    private void searchDataSuccess() {
        // The current tab is read before the tabs are rebuilt.
        int position = mScrollTab.getPosition();

        reAppendDevices();
        refreshTopTab();
        refreshViewPager();

        // A restored position is used once and then reset to -1. Later reloads keep whichever tab
        // is selected at that time.
        if (lastPosition != -1){
            position = lastPosition;
            lastPosition = -1;
        }
        if (mRoomList.size() > 0){
            // A position out of range falls back to the first tab. For example, with 3 rooms a
            // saved position of 5 selects tab 0.
            if (position > 0 && mRoomList.size() > position){
                mScrollTab.setSelectedPosition(position);
            }else {
                mScrollTab.setSelectedPosition(0);
            }
        }
        // Both indicators are stopped here, whichever way the data was loaded.
        LoadingUtil.stopLoadingDialog();
        srl_deviceManage.setRefreshing(false);
    }

    /** 获取房间下所有的设备 */
    private void reAppendDevices() {
        // Every room gets a list, even an empty one, so index i always matches mRoomList index i.
        // For example, rooms with IDs 1 and 2 and devices in rooms 1, 1 and 3 give [[d1, d2], []].
        // The device in room 3 appears on no page.
        mDeviceListGroupByRoom.clear();
        if (mRoomList != null){
            for (Room room : mRoomList) {
                List<Device> deviceList = new ArrayList<>();
                if (mDeviceList != null){
                    for (Device device : mDeviceList) {
                        if (device.getRoomID() == room.getRoomID()){
                            deviceList.add(device);
                        }
                    }
                }
                mDeviceListGroupByRoom.add(deviceList);
            }
        }
    }

    private void refreshTopTab() {
        // The tabs are rebuilt from scratch in room order, so tab i names room i.
        mScrollTab.clearTab();
        if (mRoomList != null && mRoomList.size() > 0){
            for (Room room : mRoomList) {
                mScrollTab.addTab(room.getRoomName());
            }
        }
        mScrollTab.notifyDataSetChange();
    }

    private void refreshViewPager() {
        // When the page count differs from the room count, all pages are recreated. Otherwise the
        // existing pages are reused and each one gets the room and device group at its own index
        // through refreshData. For example, going from 3 rooms to 4 recreates all 4 pages, while 3
        // to 3 refreshes the 3 pages in place.
        if (mRoomList.size() != pageFragmentList.size()){
            pageFragmentList.clear();
            if (mRoomList != null && mRoomList.size() > 0){
                for (int i = 0, size = mRoomList.size(); i < size; i++) {
                    DeviceManageListPageFragment deviceManageListFragment = DeviceManageListPageFragment.newInstance(mRoomList.get(i), mRoomList, mDeviceListGroupByRoom.get(i), mDeviceList);
                    pageFragmentList.add(deviceManageListFragment);
                }
            }
            mViewPager.setFragment(pageFragmentList);
            mViewPager.notifyDataSetChanged();
        }else {
            for (int i = 0, size = pageFragmentList.size(); i < size; i++) {
                DeviceManageListPageFragment fragment = pageFragmentList.get(i);
                fragment.refreshData(mRoomList.get(i), mRoomList, mDeviceListGroupByRoom.get(i), mDeviceList);
            }
            mViewPager.notifyDataSetChanged();
        }
    }

    /**
     * Entering add-device mode goes in order: request the mode, record the host, start listening
     * for added devices, then show the tip dialog. The confirm callback leaves the mode, selects
     * the first tab and reloads. The cancel callback only leaves the mode.
     */
    private void toAddStatus() {
        if (checkControllingMachine()) {
            LoadingUtil.showLoadingDialog(getContext());
            final Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            AreaNetClient.toAddDeviceStatus(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new ToAddDeviceStatusCallBack() {
                @Override
                public void onSuccess() {
                    LoadingUtil.stopLoadingDialog();
                    mAddStatusEquipment = equipment;
                    AreaNetClient.startListenAddDevice(new AddDeviceCallBack() {
                        @Override
                        public void onSuccess(Device device) {
                            // Each reported device is checked with isAlive before touching views.
                            // It then triggers a reload without the loading dialog and moves to
                            // the first tab.
                            if (isAlive()){
                                showShort("添加" + (device == null ? "" : device.getName()) + "成功");
                                mScrollTab.setSelectedPosition(0);
                                refresh(false);
                            }
                        }
                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            showShort("添加失败:" + SmartHomeAreaUtil.getErrMsg(errorCode));
                        }
                    });
                    showTipDialog("主机已进入添加设备状态，请操作设备进行添加", false, "退出", "完成", new TipDialog.TipClickCallBack() {
                        @Override
                        public void onConfirm() {
                            if (isAlive()){
                                quiteAddStatus(equipment);
                                mScrollTab.setSelectedPosition(0);
                                refresh(false);
                            }
                        }
                        @Override
                        public void onCancel() {
                            quiteAddStatus(equipment);
                        }
                    });
                }
                @Override
                public void onFail(int errorCode, String errorMsg) {
                    showShort("进入添加设备状态失败:" + SmartHomeAreaUtil.getErrMsg(errorCode));
                    LoadingUtil.stopLoadingDialog();
                }
            });
        }
    }

    private void quiteAddStatus(Equipment equipment) {
        // The field is cleared first, so onDestroyView does not leave the mode a second time.
        // Listening stops before the host is asked to quit.
        mAddStatusEquipment = null;
        AreaNetClient.stopListenAddDevice();
        AreaNetClient.toQuitAddDeviceStatus(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new ToQuitAddDeviceStatusCallBack() {
            @Override
            public void onSuccess() {
            }
            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (isAlive()){
                    showShort("退出添加设备状态失败:" + SmartHomeAreaUtil.getErrMsg(errorCode));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tapped view's ID is compared with the toolbar buttons. The left button closes the
        // page and the right button starts add-device mode.
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == toolBal.getRightBtn().getId()) {
            toAddStatus();
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh shows only the swipe spinner, without the loading dialog.
        refresh(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData eventData) {
        // Page fragments post action 2 after a device is edited. The whole list is then reloaded
        // with the loading dialog shown.
        if (eventData.eventAction == 2) {
            refresh(true);
        }
    }

}
