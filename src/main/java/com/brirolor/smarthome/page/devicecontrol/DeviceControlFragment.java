/*
 * Shows the devices of the currently controlled host, one tab and one DeviceControlPageFragment
 * per room, and lets the user run scenes from the toolbar. refresh() chooses between a REST
 * request and the local AreaNetClient, based on the host type and
 * SmartHomeAreaUtil.currentNetMode. Each successful load fills mRoomList and mDeviceList and then
 * calls searchDevicesAndRoomsSuccess(), which groups devices by room and rebuilds the tabs and
 * pages in that order. Scenes load after devices; the active one becomes the toolbar label, and
 * tapping the label opens SceneControlDialog. EventBus events trigger reloads or open a control
 * page chosen by device type.
 */
package com.brirolor.smarthome.page.devicecontrol;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.callback.ControlSceneCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDeviceAndRoomListCallBack;
import com.brirolor.areasdk.sdk.callback.SearchInfraredCallBack;
import com.brirolor.areasdk.sdk.callback.SearchSceneCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.global.util.FragmentCacheUtil;
import com.brirolor.global.util.Utils;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.base.DestroyRemoveMachineFragment;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.ControlDeviceBean;
import com.brirolor.smarthome.bean.ControlRoom;
import com.brirolor.smarthome.bean.ControlScene;
import com.brirolor.smarthome.enums.FreshKey;
import com.brirolor.smarthome.page.devicecontrol.doorlock.DoorLockMainFragment;
import com.brirolor.smarthome.page.devicecontrol.infrared.InfraredAirControlFragment;
import com.brirolor.smarthome.page.devicecontrol.infrared.InfraredBgMusicControlFragment;
import com.brirolor.smarthome.page.devicecontrol.infrared.InfraredCustomControlFragment;
import com.brirolor.smarthome.page.devicecontrol.infrared.InfraredTopBoxControlFragment;
import com.brirolor.smarthome.page.devicecontrol.infrared.InfraredTvControlFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.scrolltabview.RcvScrollTabView;
import com.brirolor.smarthome.ui.scrolltabview.TabViewPager;
import com.brirolor.smarthome.util.DeviceTypeUtil;
import com.brirolor.smarthome.util.MachineUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.smarthome.util.TestUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment handles scene control through ISceneControl, clicks on the toolbar buttons, and
 * pull-to-refresh through SwipeRefreshLayout.
 */
public class DeviceControlFragment extends DestroyRemoveMachineFragment implements ISceneControl, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private List<ControlRoom> mRoomList = new ArrayList<>();
    private List<ControlDevice> mDeviceList = new ArrayList<>();
    private List<ControlScene> mSceneList = new ArrayList<>();

    /**
     * Index i holds the devices shown on the page for mRoomList.get(i). reAppendDevices() rebuilds
     * it, and it must be rebuilt before refreshViewPager() reads it.
     */
    private List<List<ControlDevice>> mDeviceListGroupByRoom = new ArrayList<>();

    /**
     * Stays index-aligned with mRoomList. It survives a configuration change through
     * FragmentCacheUtil rather than the Bundle.
     */
    private List<DeviceControlPageFragment> pageFragmentList = new ArrayList<>();

    private int mCurrentSceneID = 0; // 默认为0，没有激活的

    private CustomToolBar toolBal;
    private RcvScrollTabView mScrollTab;
    private TabViewPager mViewPager;
    private SwipeRefreshLayout srl_deviceManage;

    private ControlDeviceDialog controlDeviceDialog;

    /**
     * Holds a tab index restored from saved state. The value -1 means nothing is pending.
     * searchDevicesAndRoomsSuccess() uses it once and then resets it to -1.
     */
    private int lastPosition = -1;

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        ControllingMachineHolder.getInstance().getEquipment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Rooms and devices go into the Bundle, but scenes and the active scene id do not. A
        // restored instance therefore shows no scene until the next refresh.
        outState.putInt("lastPosition", mScrollTab.getPosition());

        outState.putSerializable("mRoomList", (Serializable) mRoomList);
        outState.putSerializable("mDeviceList", (Serializable) mDeviceList);

        // The page fragments are held in FragmentCacheUtil under key 2, because they cannot go
        // into the Bundle. recoverData() reads this same key back.
        if (pageFragmentList.size() > 0) {
            FragmentCacheUtil.cacheFragmentList(2, pageFragmentList);
        }

        super.onSaveInstanceState(outState);
    }


    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_device_control;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // Saved data must be restored before initViews(). initViewPager() hands pageFragmentList
        // to the pager, so any restored page fragments have to be in the list first.
        if (savedInstanceState != null) {
            recoverData(savedInstanceState);
        }
        initViews();
        initListeners();

        // When rooms came back from saved state, the UI is rebuilt from them without any network
        // call. Otherwise a full load runs with the loading dialog shown.
        if (mRoomList.size() > 0) {
            searchDevicesAndRoomsSuccess();
        } else {
            refresh(true);
        }

    }

    private void recoverData(Bundle savedInstanceState) {
        lastPosition = savedInstanceState.getInt("lastPosition");

        mRoomList = (List<ControlRoom>) savedInstanceState.getSerializable("mRoomList");
        mDeviceList = (List<ControlDevice>) savedInstanceState.getSerializable("mDeviceList");

        // Restored fragments replace the list's contents rather than the list itself, so the same
        // list instance is later passed to the pager. The cache entry is removed so it is used
        // only once.
        if (FragmentCacheUtil.checkCache(2)) {
            List<DeviceControlPageFragment> fragmentList = (List<DeviceControlPageFragment>) FragmentCacheUtil.getCacheFragmentList(2);
            pageFragmentList.clear();
            pageFragmentList.addAll(fragmentList);
            FragmentCacheUtil.removeFragmentListCache(2);
        }
    }

    private void initViews() {
        srl_deviceManage = (SwipeRefreshLayout) findView(R.id.srl_deviceManage);
        mScrollTab = (RcvScrollTabView) findView(R.id.scrollTab);
        mViewPager = (TabViewPager) findView(R.id.viewPager);
        toolBal = (CustomToolBar) findView(R.id.toolBal);

        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        // On old hosts the scene label is hidden. Their area-network load never fetches scenes, so
        // there would be nothing to show.
        if (MachineUtil.isOldMachine(equipment)) {
            toolBal.getRightTextView().setVisibility(View.GONE);
        } else {
            toolBal.getRightTextView().setText("情景");
        }

        initViewPager();
    }

    private void initViewPager() {
        mViewPager.setScrollTabView(mScrollTab)
                .setSwipeRefreshLayout(srl_deviceManage)
                .setFragmentManager(getFragmentManager())
                .setFragment(pageFragmentList).build();
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightTextView().setOnClickListener(this);
        srl_deviceManage.setOnRefreshListener(this);

        mScrollTab.setOnTabChangeListener(new RcvScrollTabView.OnTabChangeListener() {
            @Override
            public void onTabChange(int oldPosition, int newPosition) {
                // Keeps the pager in step with the tab bar. A tab index beyond the pager's item
                // count is ignored, and the pager is only moved when it is not already on that
                // page.
                if (mViewPager != null && mViewPager.getItemCount() > newPosition) {
                    if (mViewPager.getCurrentItem() != newPosition) {
                        mViewPager.setCurrentItem(newPosition);
                    }
                }
            }
        });
    }

    private void refresh(boolean isShowLoading) {
        // Nothing loads unless checkControllingMachine() returns true.
        if (checkControllingMachine()) {
            final Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            int machineType = equipment.getDtid();

            // Old hosts can only be reached over the local network. When currentNetMode is not 1,
            // the load fails at once with a message asking the user to join the host's LAN.
            if (MachineUtil.isOldMachine(equipment)) {
                if (SmartHomeAreaUtil.currentNetMode == 1) {
                    refreshFromArea(equipment, isShowLoading);
                } else {
                    searchDataFail("请检查是否跟主机处于同一局域网");
                }
                return;
            }

            // Hosts with dtid 1 or 2 follow the current network mode. Every other dtid always
            // loads over the WAN.
            if (machineType == 1 || machineType == 2) {
                if (SmartHomeAreaUtil.currentNetMode == 1) {
                    refreshFromArea(equipment, isShowLoading);
                } else {
                    refreshFromWan(equipment, isShowLoading);
                }
            } else {
                refreshFromWan(equipment, isShowLoading);
            }
        }
    }

    private void refreshFromWan(final Equipment equipment, boolean isShowLoading) {
        if (isShowLoading) {
            LoadingUtil.showLoadingDialog(getContext());
        }
        // exitPageAutoCancel(this) ties the device request to this page.
        RestClient.builder()
                .exitPageAutoCancel(this)
                .url("/api/app/ctrl/GetDeviceList")
                .param("account", SessionCache.get().getAccount())
                .param("devId", equipment.getDevice_num())
                .callback(new ResultDataCallBack<ControlDeviceBean>(ControlDeviceBean.class) {
                    @Override
                    public void onSuccess(ControlDeviceBean controlDeviceBean) {
                        // The response's rooms and devices replace the current lists in place, so
                        // the pager and pages keep referring to the same list objects.
                        List<ControlRoom> roomList = controlDeviceBean.getRooms();
                        List<ControlDevice> deviceList = controlDeviceBean.getDevices();

                        mRoomList.clear();
                        mRoomList.addAll(roomList);

                        mDeviceList.clear();
                        mDeviceList.addAll(deviceList);

                        searchDevicesAndRoomsSuccess();

                        //获取情景数据
                        RestClient.builder()
                                .url("/api/app/ctrl/GetSceneList")
                                .param("account", SessionCache.get().getAccount())
                                .param("devId", equipment.getDevice_num())
                                .callback(new ResultListCallBack<ControlScene>(ControlScene.class) {
                                    @Override
                                    public void onSuccess(List<ControlScene> data) {
                                        // The scene list and active id are replaced together
                                        // before the label is updated. For example, scenes "4"
                                        // (inactive) and "9" (active) set mCurrentSceneID to 9.
                                        mSceneList = data;
                                        mCurrentSceneID = 0;
                                        for (ControlScene controlScene : data) {
                                            if (controlScene.isActive()) {
                                                // The first active scene wins. Scene ids must parse
                                                // as integers. If no scene is active,
                                                // mCurrentSceneID stays 0.
                                                mCurrentSceneID = Integer.parseInt(controlScene.getId());
                                                break;
                                            }
                                        }
                                        searchSceneSuccess();
                                    }

                                    @Override
                                    public void onFail(String code, String err) {

                                    }
                                }).build()
                                .post();
                    }

                    @Override
                    public void onFail(String code, String err) {
                        searchDataFail(err);
                    }
                }).build()
                .post();
    }

    private void refreshFromArea(final Equipment equipment, boolean isShowLoading) {
        if (isShowLoading) {
            // The local load runs two lookups in sequence. Rooms and devices are only replaced
            // once both the device/room search and the learned-infrared search succeed.
            LoadingUtil.showLoadingDialog(getContext(), false);
        }
        AreaNetClient.searchDeviceAndRoom(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new SearchDeviceAndRoomListCallBack() {
            @Override
            public void onSuccess(final List<Device> deviceList, final List<Room> roomList) {
                AreaNetClient.searchLearnedInfrared(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new SearchInfraredCallBack() {
                    @Override
                    public void onSuccess(List<Remote> learnedRemoteList) {
                        mRoomList.clear();
                        // Room ids are stored as strings here, and reAppendDevices() later parses
                        // them back with Integer.parseInt.
                        mRoomList.addAll(roomToControlRoom(roomList));

                        mDeviceList.clear();

                        // 非老主机：红外设备只保留已学习过的
                        if (!MachineUtil.isOldMachine(equipment)) {
                            for (Device device : deviceList) {
                                if (!DeviceTypeUtil.isInfraredDevice(device.getDevType())) {
                                    mDeviceList.add(DeviceTypeUtil.deviceToControlDevice(device));
                                } else {
                                    //红外设备
                                    for (Remote remote : learnedRemoteList) {
                                        // An infrared device is kept only if some learned remote
                                        // has a remoteID equal to its devID. For example, with
                                        // learned remoteIDs {3, 8}, an infrared device with devID
                                        // 5 is dropped.
                                        if (remote.getRemoteID() == device.getDevID()) {
                                            mDeviceList.add(DeviceTypeUtil.deviceToControlDevice(device));
                                            break;
                                        }
                                    }
                                }
                            }

                            searchDevicesAndRoomsSuccess();

                            //情景信息
                            AreaNetClient.searchScene(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new SearchSceneCallBack() {
                                @Override
                                public void onSuccess(List<Scene> sceneList, int currentSceneID) {
                                    mCurrentSceneID = currentSceneID;
                                    mSceneList = sceneToControlScene(sceneList);
                                    searchSceneSuccess();
                                }

                                @Override
                                public void onFail(int errCode, String errMsg) {

                                }
                            });
                        } else {
                            // 老主机：加入全部设备及已学习的红外遥控
                            mDeviceList.addAll(DeviceTypeUtil.deviceToControlDevice(deviceList));
                            mDeviceList.addAll(remoteToControlDevice(learnedRemoteList));

                            searchDevicesAndRoomsSuccess();
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        searchDataFail(SmartHomeAreaUtil.getErrMsg(errCode));
                    }
                });
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                searchDataFail(SmartHomeAreaUtil.getErrMsg(errCode));
            }
        });
    }


    /**
     * Returns null for null input. Each scene id is turned into its decimal string, for example 12
     * becomes "12", matching the string ids the WAN path uses.
     */
    private List<ControlScene> sceneToControlScene(List<Scene> sceneList) {
        if (sceneList == null) {
            return null;
        }
        List<ControlScene> controlScenes = new ArrayList<>();
        for (Scene scene : sceneList) {
            ControlScene controlScene = new ControlScene();
            controlScene.setId(String.valueOf(scene.getSceneID()));
            controlScene.setName(scene.getName());
            controlScenes.add(controlScene);
        }
        return controlScenes;
    }

    /**
     * Returns null for null input. Room ids become decimal strings, matching the ControlRoom form
     * used by the WAN path.
     */
    private List<ControlRoom> roomToControlRoom(List<Room> roomList) {
        if (roomList == null) {
            return null;
        }
        List<ControlRoom> controlRooms = new ArrayList<>();
        for (Room room : roomList) {
            ControlRoom controlRoom = new ControlRoom();
            controlRoom.setId(String.valueOf(room.getRoomID()));
            controlRoom.setName(room.getRoomName());
            controlRooms.add(controlRoom);
        }
        return controlRooms;
    }

    /**
     * Returns null for null input. Each learned remote is mapped into a ControlDevice carrying its
     * devID, room, name, unit code, type and status, so it can be listed beside ordinary devices.
     */
    private List<ControlDevice> remoteToControlDevice(List<Remote> remoteList) {
        if (remoteList == null) {
            return null;
        }
        List<ControlDevice> controlDevices = new ArrayList<>();
        for (Remote remote : remoteList) {
            ControlDevice controlDevice = new ControlDevice();
            controlDevice.setId(String.valueOf(remote.getDevID()));
            controlDevice.setRoomId(remote.getRoomID());
            controlDevice.setName(remote.getName());
            controlDevice.setUnitCode(remote.getUnitCode());
            controlDevice.setType(remote.getDevType());
            controlDevice.setSwitchState(remote.getStatus());
            controlDevices.add(controlDevice);
        }
        return controlDevices;
    }

    private void addTestData() {
        mRoomList.clear();
        mDeviceList.clear();

        mRoomList.addAll(TestUtil.getTestRoomList());
        mDeviceList.addAll(TestUtil.getTestDeviceList());
    }


    private void searchDevicesAndRoomsSuccess() {
        // isAlive() guards against callbacks that arrive after the page has gone, so those
        // callbacks do not touch its views.
        if (!isAlive()) {
            return;
        }
        // The current tab is read before refreshTopTab() clears the tabs, so the selection can be
        // restored afterwards.
        int position = mScrollTab.getPosition();
        reAppendDevices();
        refreshTopTab();
        refreshViewPager();
        // A pending restored position takes priority over the live tab, but only for the first
        // rebuild after a restore.
        if (lastPosition != -1) {
            position = lastPosition;
            lastPosition = -1;
        }
        if (mRoomList.size() > 0) {
            // Positions outside the range 1 to size-1 fall back to the first tab. For example,
            // with 3 rooms, position 5 selects tab 0 and position 2 selects tab 2.
            if (position <= 0 || mRoomList.size() <= position) {
                mScrollTab.setSelectedPosition(0);
            } else {
                mScrollTab.setSelectedPosition(position);
            }
        }
        // Both the loading dialog and the pull-to-refresh spinner are stopped, because either may
        // have started this load.
        LoadingUtil.stopLoadingDialog();
        srl_deviceManage.setRefreshing(false);
    }

    private void searchSceneSuccess() {
        // The default label is shown when no scene is active (id 0) or when the scene list is
        // empty or null.
        if (mCurrentSceneID == 0 || !Utils.isListNotNull(mSceneList)) {
            toolBal.getRightTextView().setText("情景");
            return;
        }
        for (ControlScene controlScene : mSceneList) {
            // Scene ids must parse as integers. If no scene matches mCurrentSceneID, the label
            // keeps whatever text it already had.
            if (Integer.parseInt(controlScene.getId()) == mCurrentSceneID) {
                toolBal.getRightTextView().setText(controlScene.getName());
                return;
            }
        }
    }

    /**
     * Shared failure path for both the REST and area loads. It shows the message and stops both
     * progress indicators, but leaves the existing lists and pages untouched.
     */
    private void searchDataFail(String errMsg) {
        if (!isAlive()) {
            return;
        }
        showShort(errMsg);
        LoadingUtil.stopLoadingDialog();
        srl_deviceManage.setRefreshing(false);
    }

    private void controlSceneSuccess(int position) {
        if (!isAlive()) {
            return;
        }
        LoadingUtil.stopLoadingDialog();
        showShort("控制成功");
        // Only the label changes, to the chosen scene's name. The position is the same index that
        // controlScene() bounds-checked against mSceneList.
        toolBal.getRightTextView().setText(mSceneList.get(position).getName());
    }

    private void controlSceneFail(String errMsg) {
        if (!isAlive()) {
            return;
        }
        LoadingUtil.stopLoadingDialog();
        showShort(errMsg);
    }

    // 重新对房间分配相应的设备
    private void reAppendDevices() {
        // The grouping is rebuilt from scratch, so it always has one entry per room, in mRoomList
        // order.
        mDeviceListGroupByRoom.clear();

        int roomSize = mRoomList.size();
        if (mRoomList != null && roomSize > 0) {
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();

            for (int i = 0; i < roomSize; i++) {
                ControlRoom room = mRoomList.get(i);
                List<ControlDevice> deviceList = new ArrayList<>();
                if (mDeviceList != null) {
                    for (ControlDevice device : mDeviceList) {
                        // A device joins a room when its roomId equals the room's parsed id. On
                        // old hosts the first room also receives every device. For example, with
                        // rooms "1" and "2" and a device in room 2, that device appears on both
                        // tabs.
                        if (device.getRoomId() == Integer.parseInt(room.getId()) || (i == 0 && MachineUtil.isOldMachine(equipment))) {
                            deviceList.add(device);
                        }
                    }
                }
                mDeviceListGroupByRoom.add(deviceList);
            }
        } else {
            showShort("无房间");
        }
    }

    private void refreshTopTab() {
        // The tabs are rebuilt from room names in mRoomList order, which keeps tab i aligned with
        // page i.
        mScrollTab.clearTab();
        if (mRoomList != null && mRoomList.size() > 0) {
            for (ControlRoom room : mRoomList) {
                mScrollTab.addTab(room.getName());
            }
        }
        mScrollTab.notifyDataSetChange();
    }

    private void refreshViewPager() {
        // When the room count changes, the pages are recreated. When it is unchanged, the existing
        // page instances are refreshed in place, including ones restored from FragmentCacheUtil,
        // and are only handed their new room and device data.
        if (mRoomList.size() != pageFragmentList.size()) {
            pageFragmentList.clear();

            if (mRoomList != null && mRoomList.size() > 0) {
                int size = mRoomList.size();
                for (int i = 0; i < size; i++) {
                    DeviceControlPageFragment deviceControlPageFragment = DeviceControlPageFragment.newInstance(mRoomList.get(i), mRoomList, mDeviceListGroupByRoom.get(i));
                    pageFragmentList.add(deviceControlPageFragment);
                }
            }

            mViewPager.setFragment(pageFragmentList);
            mViewPager.notifyDataSetChanged();
        } else {
            int size = pageFragmentList.size();
            for (int i = 0; i < size; i++) {
                DeviceControlPageFragment fragment = pageFragmentList.get(i);
                fragment.refreshData(mRoomList.get(i), mRoomList, mDeviceListGroupByRoom.get(i));
            }
            mViewPager.notifyDataSetChanged();
        }
    }

    @Override
    public void controlScene(int position) {
        // Runs only when a host is selected and the position indexes an existing scene.
        if (checkControllingMachine() && mSceneList != null && mSceneList.size() > position) {
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            // Old hosts always use the local client. Hosts with dtid 3 always use the WAN. Other
            // hosts follow currentNetMode, just as in refresh().
            if (MachineUtil.isOldMachine(equipment)) {// 老主机
                controlSceneByArea(position);
            } else if (equipment.getDtid() == 3) {
                controlSceneByWan(position);
            } else {
                if (SmartHomeAreaUtil.currentNetMode == 1) {
                    controlSceneByArea(position);
                } else {
                    controlSceneByWan(position);
                }
            }
        }
    }

    private void controlSceneByArea(final int position) {
        // This path shows the loading dialog itself. The WAN path relies on RestClient's
        // loading(...) instead, and both paths close it through controlSceneSuccess() or
        // controlSceneFail().
        LoadingUtil.showLoadingDialog(getContext());
        ControlScene scene = mSceneList.get(position);
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();

        // The scene id is parsed back to an int for the local client. The WAN request sends the
        // string form unchanged.
        AreaNetClient.controlScene(equipment.getAreaIP(), equipment.getDevice_pwd(), Integer.parseInt(scene.getId()), new ControlSceneCallBack() {
            @Override
            public void onSuccess() {
                controlSceneSuccess(position);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                controlSceneFail(SmartHomeAreaUtil.getErrMsg(errCode));
            }
        });
    }

    private void controlSceneByWan(final int position) {
        ControlScene scene = mSceneList.get(position);
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();

        RestClient.builder()
                .loading(getContext())
                .exitPageAutoCancel(this)
                .url("/api/app/ctrl/StartScene")
                .param("account", SessionCache.get().getAccount())
                .param("devId", equipment.getDevice_num())
                .param("sceneId", scene.getId())
                .callback(new ResultDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String data) {
                        controlSceneSuccess(position);
                    }

                    @Override
                    public void onFail(String code, String err) {
                        controlSceneFail(err);
                    }
                }).build()
                .post();
    }

    private void checkToDoorLock(Equipment equipment) {
        // Old hosts get a "not supported" message. Every other host opens DoorLockMainFragment,
        // whatever its dtid.
        if (MachineUtil.isOldMachine(equipment)) {
            showShort("此主机不支持智能门锁");
        } else if (equipment.getDtid() == 3) {
            start(new DoorLockMainFragment());
        } else {
            start(new DoorLockMainFragment());
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left button pops this page, or finishes it when it is the only one. The right label
        // opens the scene picker.
        if (id == toolBal.getLeftBtn().getId()) {
            popOrfinishIfIsOnly();
        } else if (id == toolBal.getRightTextView().getId()) {
            if (Utils.isListNotNull(mSceneList)) {
                // The fragment passes itself to the dialog as the ISceneControl, whose
                // controlScene(int) is implemented above.
                SceneControlDialog sceneControlDialog = new SceneControlDialog(getContext(), this, mSceneList);
                sceneControlDialog.show();
            } else {
                showShort("无情景，请重新刷新");
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh skips the loading dialog, because the swipe spinner already shows
        // progress.
        refresh(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData eventData) {
        // Actions 2 and 7 both reload with the loading dialog. Action 7 first cancels any open
        // device-control dialog.
        if (eventData.eventAction == 2) {
            refresh(true);
        } else if (eventData.eventAction == 7) {
            if (controlDeviceDialog != null && controlDeviceDialog.isShowing()) {
                controlDeviceDialog.cancel();
            }

            LogUtil.d(TAG, "onEventMainThread: 网络状态变化，进行刷新");
            refresh(true);
        } else if (eventData.eventAction == 5) {
            // Action 5 carries the ControlDevice that was tapped. Its type selects the control
            // page.
            ControlDevice device = (ControlDevice) eventData.data;
            int devType = device.getType();

            // Each infrared page is reached by a pair of type codes (a trio for the custom page).
            // For example, types 2 and 41 both open InfraredTvControlFragment.
            if (devType == 1 || devType == 40) {
                start(InfraredAirControlFragment.newInstance(device));
            } else if (devType == 2 || devType == 41) {
                start(InfraredTvControlFragment.newInstance(device));
            } else if (devType == 3 || devType == 42) {
                start(InfraredBgMusicControlFragment.newInstance(device));
            } else if (devType == 4 || devType == 43) {
                start(InfraredTopBoxControlFragment.newInstance(device));
            } else if (devType == 5 || devType == 44 || devType == 45) {
                start(InfraredCustomControlFragment.newInstance(device));
            } else {
                if (devType == 25) {
                    // Type 25 is controlled in a dialog offered every FreshKey value. The dialog
                    // is kept in controlDeviceDialog so that action 7 can cancel it.
                    controlDeviceDialog = new ControlDeviceDialog(getContext(), device, FreshKey.values(), new ControlDeviceDialog.ControlDeviceCallBack() {
                        @Override
                        public void onControlSuccess() {
                            showShort("控制成功");
                        }
                    });
                    controlDeviceDialog.show();
                } else if (DeviceTypeUtil.isDoorLockDevice(devType)) {
                    // Door-lock types are routed through checkToDoorLock(), which applies the
                    // old-host rule.
                    checkToDoorLock(ControllingMachineHolder.getInstance().getEquipment());
                } else {
                    showShort("开发中");
                }
            }
        }
    }
}
