/*
 * Loads the infrared remotes and rooms of the machine being controlled, groups the remotes by
 * room, and shows one list page per room under a row of room tabs, with swipe to refresh. refresh
 * queries the area network client and fills mRoomList and mDeviceList. searchDataSuccess then
 * regroups them, rebuilds the tabs, rebuilds or updates the pages and picks the tab to show.
 * Tapping a remote on a page posts an event that this fragment receives on the main thread and
 * turns into the matching learning page. Across recreation the lists and the selected tab go into
 * the saved state, and the page fragments go into FragmentCacheUtil.
 */
package com.brirolor.smarthome.page.machinemanage.infraredmanager;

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
import com.brirolor.areasdk.sdk.callback.SearchDeviceAndRoomListCallBack;
import com.brirolor.areasdk.sdk.callback.SearchInfraredCallBack;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.util.FragmentCacheUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.base.CheckMachineFragment;
import com.brirolor.smarthome.page.machinemanage.infraredlearn.InfraredAirLearnFragment;
import com.brirolor.smarthome.page.machinemanage.infraredlearn.InfraredBgMusicLearnFragment;
import com.brirolor.smarthome.page.machinemanage.infraredlearn.InfraredCustomLearnFragment;
import com.brirolor.smarthome.page.machinemanage.infraredlearn.InfraredTopBoxLearnFragment;
import com.brirolor.smarthome.page.machinemanage.infraredlearn.InfraredTvLearnFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.scrolltabview.RcvScrollTabView;
import com.brirolor.smarthome.ui.scrolltabview.TabViewPager;
import com.brirolor.smarthome.util.DeviceTypeUtil;
import com.brirolor.smarthome.util.MachineUtil;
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
 * 红外 Fragment
 * 对红外的管理 即编码学习
 */
public class InfraredManagerFragment extends CheckMachineFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout srl_infraredManage;

    private RcvScrollTabView mScrollTab;
    private TabViewPager mViewPager;

    private CustomToolBar toolBal;

    /**
     * Tab to restore after recreation; -1 means none, and searchDataSuccess resets it to -1 once
     * it has been used.
     */
    private int lastPosition = -1;
    private List<Room> mRoomList = new ArrayList<>();
    private List<Remote> mDeviceList = new ArrayList<>();
    /**
     * One list per room, at the same index as in mRoomList and pageFragmentList.
     */
    private List<List<Remote>> mDeviceListGroupByRoom = new ArrayList<>();
    private List<InfraredListPageFragment> pageFragmentList = new ArrayList<>();

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onBindView, so the subscriber is not called for a
        // destroyed view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_infrared_manage;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        EventBus.getDefault().register(this);
        // Restore before initViews so that initViewPager receives the recovered page fragments
        // rather than an empty list.
        if (savedInstanceState != null) {
            recoverData(savedInstanceState);
        }
        initViews();
        initListeners();

        // Restored rooms are redrawn without a network call; otherwise the data loads with the
        // loading dialog shown.
        if (mRoomList.size() > 0) {
            searchDataSuccess();
        } else {
            refresh(true);
        }
    }

    private void recoverData(Bundle savedInstanceState) {
        // getInt returns 0 when the key is absent, and searchDataSuccess then treats 0 as a
        // position to restore.
        lastPosition = savedInstanceState.getInt("lastPosition");
        mRoomList = (List<Room>) savedInstanceState.getSerializable("mRoomList");
        mDeviceList = (List<Remote>) savedInstanceState.getSerializable("mDeviceList");

        // Page fragments do not go in the bundle. onSaveInstanceState parks them in
        // FragmentCacheUtil under key 3, and the entry is removed once taken so it is not reused.
        if (FragmentCacheUtil.checkCache(3)) {
            List<InfraredListPageFragment> fragmentList = (List<InfraredListPageFragment>) FragmentCacheUtil.getCacheFragmentList(3);
            pageFragmentList.clear();
            pageFragmentList.addAll(fragmentList);
            FragmentCacheUtil.removeFragmentListCache(3);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the tab now selected so searchDataSuccess can reselect it after recreation.
        outState.putInt("lastPosition", mScrollTab.getPosition());
        outState.putSerializable("mRoomList", (Serializable) mRoomList);
        outState.putSerializable("mDeviceList", (Serializable) mDeviceList);

        // Only a non-empty page list is cached; with no pages, nothing is stored under key 3.
        if (pageFragmentList.size() > 0) {
            FragmentCacheUtil.cacheFragmentList(3, pageFragmentList);
        }
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        srl_infraredManage = (SwipeRefreshLayout) findView(R.id.srl_infraredManage);
        mScrollTab = (RcvScrollTabView) findView(R.id.scrollTab);
        mViewPager = (TabViewPager) findView(R.id.viewPager);
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        initViewPager();
    }

    private void initViewPager() {
        mViewPager.setScrollTabView(mScrollTab)
                .setSwipeRefreshLayout(srl_infraredManage)
                .setFragmentManager(getFragmentManager())
                .setFragment(pageFragmentList)
                .build();
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);

        srl_infraredManage.setOnRefreshListener(this);

        mScrollTab.setOnTabChangeListener(new RcvScrollTabView.OnTabChangeListener() {
            @Override
            public void onTabChange(int oldPosition, int newPosition) {
                // Moves the pager only to an index it has, and only when it is not already showing
                // that page.
                if (mViewPager != null && mViewPager.getItemCount() > newPosition && mViewPager.getCurrentItem() != newPosition) {
                    mViewPager.setCurrentItem(newPosition);
                }
            }
        });
    }

    private void refresh(boolean isShowLoading) {
        // Nothing loads unless checkControllingMachine passes. The loading dialog then appears
        // only for the load from onBindView, not for swipe or event refreshes.
        if (checkControllingMachine()) {
            if (isShowLoading) {
                LoadingUtil.showLoadingDialog(getContext(), false);
            }

            final Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();

            AreaNetClient.searchDeviceAndRoom(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new SearchDeviceAndRoomListCallBack() {
                @Override
                public void onSuccess(List<Device> deviceList, final List<Room> roomList) {
                    // Callbacks can arrive after the fragment is gone, so views and lists are
                    // touched only while isAlive holds.
                    if (isAlive()) {
                        // Newer machines return remotes as devices, and each infrared-type device
                        // becomes a Remote whose remote ID is its device ID. Older machines need a
                        // second query for remotes, and the room list from the first query is kept
                        // for it.
                        if (!MachineUtil.isOldMachine(equipment)) {//该区域机是新设备
                            List<Remote> remoteList = new ArrayList<>();
                            LogUtil.d(TAG, "获取房间onSuccess: " + deviceList);
                            for (Device device : deviceList) {
                                if (DeviceTypeUtil.isInfraredDevice(device.getDevType())) {
                                    Remote remote = new Remote();

                                    remote.setRemoteID(device.getDevID());
                                    remote.setDevID(device.getDevID());
                                    remote.setName(device.getName());
                                    remote.setRoomID(device.getRoomID());
                                    remote.setUnitCode(device.getUnitCode());

                                    remote.setDevType(device.getDevType());

                                    remoteList.add(remote);
                                }
                            }
                            // Contents are replaced in place, keeping the same list objects that
                            // reAppendDevices and onSaveInstanceState read.
                            mRoomList.clear();
                            mRoomList.addAll(roomList);

                            mDeviceList.clear();
                            mDeviceList.addAll(remoteList);

                            searchDataSuccess();
                        } else {//旧机器
                            AreaNetClient.searchAllInfrared(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new SearchInfraredCallBack() {
                                @Override
                                public void onSuccess(List<Remote> list) {
                                    if (isAlive()) {
                                        LogUtil.d(TAG, "获取遥控器onSuccess: " + list);

                                        mRoomList.clear();
                                        mRoomList.addAll(roomList);

                                        mDeviceList.clear();
                                        mDeviceList.addAll(list);

                                        searchDataSuccess();
                                    }
                                }

                                @Override
                                public void onFail(int errorCode, String errorMsg) {
                                    // A failure of the second query ends the load the same way as
                                    // a failure of the first.
                                    searchFail(SmartHomeAreaUtil.getErrMsg(errorCode));
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    searchFail(SmartHomeAreaUtil.getErrMsg(errorCode));
                }
            });
        }
    }

    private void searchFail(String msg) {
        // Stops both the dialog and the swipe spinner, whichever one started the load.
        if (isAlive()) {
            LoadingUtil.stopLoadingDialog();
            srl_infraredManage.setRefreshing(false);

            showShort(msg);
        }
    }

    private void searchDataSuccess() {
        // The current tab is read before the tabs are rebuilt, so a refresh can return to the same
        // room.
        int position = mScrollTab.getPosition();

        // Grouping must come first, because refreshViewPager reads mDeviceListGroupByRoom by room
        // index.
        reAppendDevices();//重新进行分组

        refreshTopTab();//刷新上方的tab

        refreshViewPager();//刷新下方的viewpager

        // A tab saved before recreation takes priority over the current one. Example with 3 rooms:
        // a saved position of 2 selects tab 2, while a saved 5 is out of range and falls back to
        // tab 0.
        if (lastPosition != -1) {
            position = lastPosition;//从栈中恢复的页面  要记录住之前的跳转页面
            lastPosition = -1;
        }
        if (mRoomList != null && mRoomList.size() > 0) {
            if (position > 0 && mRoomList.size() > position) {
                mScrollTab.setSelectedPosition(position);
            } else {
                mScrollTab.setSelectedPosition(0);
            }
        } else {
            showShort("无房间");
        }

        // Reached on every success path, ending either the dialog or the swipe spinner.
        LoadingUtil.stopLoadingDialog();
        srl_infraredManage.setRefreshing(false);
    }

    /**
     * For new machines this builds one list per room, in mRoomList order. For old machines it
     * gives every room its own list holding every remote. It stays empty when there are no rooms.
     */
    private void reAppendDevices() {
        mDeviceListGroupByRoom.clear();

        if (mRoomList != null && mRoomList.size() > 0) {
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            if (!MachineUtil.isOldMachine(equipment)) {//新设备
                for (Room room : mRoomList) {
                    List<Remote> deviceList = new ArrayList<>();
                    if (mDeviceList != null) {
                        for (Remote remote : mDeviceList) {
                            // Matches by equal room ID; a remote whose room ID matches no room
                            // appears on no page.
                            if (remote.getRoomID() == room.getRoomID()) {//roomId 相等则是在一个房间
                                deviceList.add(remote);
                            }
                        }
                    }
                    mDeviceListGroupByRoom.add(deviceList);
                }
            } else {//低版本的协议
                List<Remote> deviceList = new ArrayList<>();
                if (mDeviceList != null) {
                    deviceList.addAll(mDeviceList);
                }
                for (int i = 0; i < mRoomList.size(); i++) {
                    // Each room gets its own copy, so a page that clears and refills its list in
                    // refreshData leaves the other rooms' lists alone.
                    mDeviceListGroupByRoom.add(new ArrayList<>(deviceList));
                }
            }
        }
    }

    private void refreshTopTab() {
        mScrollTab.clearTab();

        if (mRoomList != null && mRoomList.size() > 0) {
            for (Room room : mRoomList) {
                mScrollTab.addTab(room.getRoomName());
            }
        }
        mScrollTab.notifyDataSetChange();
    }

    private void refreshViewPager() {
        // A changed room count rebuilds every page from its room's group. An equal count keeps the
        // existing pages and hands each its new group, even if the rooms themselves differ.
        // Example: going from 3 rooms to 4 makes 4 new pages, while staying at 3 reuses the 3
        // existing pages.
        if (mRoomList.size() != pageFragmentList.size()) {
            pageFragmentList.clear();
            if (mRoomList != null && mRoomList.size() > 0) {
                int size = mRoomList.size();
                for (int i = 0; i < size; i++) {
                    //获取到该房间所有的遥控器
                    InfraredListPageFragment deviceManageListFragment = InfraredListPageFragment.newInstance(mDeviceListGroupByRoom.get(i));
                    pageFragmentList.add(deviceManageListFragment);
                }
            }
            mViewPager.setFragment(pageFragmentList);
            if (isAlive()) {
                mViewPager.notifyDataSetChanged();
            }
        } else {
            int size = pageFragmentList.size();
            for (int i = 0; i < size; i++) {
                InfraredListPageFragment fragment = pageFragmentList.get(i);
                fragment.refreshData(mDeviceListGroupByRoom.get(i));
            }
            if (isAlive()) {
                mViewPager.notifyDataSetChanged();
            }
        }

    }

    private void toInfraredDetail(Remote remote) {
        // Type codes are handled in pairs that open the same learning page, with 5, 44 and 45 all
        // opening the custom page; any other type opens nothing.
        int devType = remote.getDevType();
        switch (devType) {
            case 1:
            case 40:
                start(InfraredAirLearnFragment.newInstance(remote));
                break;

            case 2:
            case 41:
                start(InfraredTvLearnFragment.newInstance(remote));
                break;

            case 3:
            case 42:
                start(InfraredBgMusicLearnFragment.newInstance(remote));
                break;

            case 4:
            case 43:
                start(InfraredTopBoxLearnFragment.newInstance(remote));
                break;

            case 5:
            case 44:
            case 45:
                start(InfraredCustomLearnFragment.newInstance(remote));
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the toolbar's left button is handled, and it pops this fragment.
        if (viewId == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }

    @Override
    public void onRefresh() {
        // Swipe refresh reuses refresh without the loading dialog, since the swipe spinner is
        // already showing.
        refresh(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData eventData) {
        // Action 4 carries a Remote posted by a tap on a list page and opens its learning page;
        // action 6 reloads without the loading dialog; other actions are ignored.
        if (eventData.eventAction == 4) {
            Remote remote = (Remote) eventData.data;
            toInfraredDetail(remote);
        } else if (eventData.eventAction == 6) {
            refresh(false);
        }
    }
}
