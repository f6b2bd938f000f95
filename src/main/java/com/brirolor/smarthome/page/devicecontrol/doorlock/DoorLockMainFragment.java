/*
 * Lets the user pick one door lock of the controlling machine and open its sub-pages or send an
 * unlock command. refresh loads the device list either over HTTP (dtid 3 or net mode 0) or by a
 * LAN search through AreaNetClient. Both paths keep only devices of type 18 or 33 and pass them to
 * searchDoorLockListSuccess, which restores the earlier selection through selectedDoorLock.
 * currentSelectDevice is the state shared by the toolbar title, the sub-page clicks and the unlock
 * request, and requestUnlock uses the same mode test as refresh to choose its channel.
 */
package com.brirolor.smarthome.page.devicecontrol.doorlock;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDeviceListCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.util.Utils;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.base.CheckMachineFragment;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.ControlDeviceBean;
import com.brirolor.smarthome.page.devicecontrol.doorlock.doorkeymanage.DoorKeyManageFragment;
import com.brirolor.smarthome.page.devicecontrol.doorlock.doorlinkage.DoorLockLinkageFragment;
import com.brirolor.smarthome.page.devicecontrol.doorlock.doorpassword.DoorLockPswFragment;
import com.brirolor.smarthome.page.devicecontrol.doorlock.openlog.DoorLockOpenLogFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.smarthome.util.DeviceCacheUtil;
import com.brirolor.smarthome.util.DeviceTypeUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("ConstantConditions")
public class DoorLockMainFragment extends CheckMachineFragment implements IDoorLockMain, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private CustomToolBar toolBal;
    private MSwipeRefreshLayout srl_smartHomeMain;
    /**
     * Door locks from the latest successful load, in the order they arrived. Positions used by
     * selectedDoorLock and the picker dialog are indexes into this list. Each success replaces it,
     * and a failure leaves it as it was.
     */
    private List<ControlDevice> mDoorLockList;

    /**
     * The lock every action works on. It is null until a load finds at least one lock, and it is
     * reset to null when a load returns none, so sub-page clicks then show a message instead.
     */
    private ControlDevice currentSelectDevice;

    @Override
    protected boolean useEventBus() {return true;}

    @Override
    protected Object setLayout() {
        return R.layout.fragment_doorlock_main;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // Views must be found before listeners are attached and before refresh runs, because the
        // load callbacks use toolBal and srl_smartHomeMain. The first load passes true to show the
        // loading dialog.
        initViews();
        initListeners();
        refresh(true);
    }

    private void initViews() {
        toolBal = findView(R.id.toolBal);
        srl_smartHomeMain = findView(R.id.srl_smartHomeMain);
        // The linkage entry is hidden under the same test that sends both the list query and the
        // unlock over HTTP, so it only appears when both go through AreaNetClient.
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        //dtid 为 3 或广域网模式时，无联动设置。
        if (equipment.getDtid() == 3 || SmartHomeAreaUtil.currentNetMode == 0) {
            findView(R.id.vg_linkageSetting).setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        // One shared listener handles the five entries that act on the selected lock. The toolbar
        // back button and title go to this fragment's own onClick.
        SubOnClickListener mSubOnClickListener = new SubOnClickListener();
        srl_smartHomeMain.setOnRefreshListener(this);
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getTitle().setOnClickListener(this);
        findView(R.id.vg_keyManage).setOnClickListener(mSubOnClickListener);
        findView(R.id.vg_doorPsw).setOnClickListener(mSubOnClickListener);
        findView(R.id.vg_openRecord).setOnClickListener(mSubOnClickListener);
        findView(R.id.vg_linkageSetting).setOnClickListener(mSubOnClickListener);
        findView(R.id.imv_unlock).setOnClickListener(mSubOnClickListener);
    }

    //刷新门锁列表，按网络模式选择查询方式。
    private void refresh(boolean isShowLoading) {
        if (checkControllingMachine()) {
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            //dtid 为 3 或广域网模式时，走广域网查询。
            if (equipment.getDtid() == 3 || SmartHomeAreaUtil.currentNetMode == 0) {
                searchDevicesByWan(isShowLoading, equipment);
            } else {
                searchDevicesByArea(isShowLoading, equipment);
            }
        } else {
            // With no controlling machine no request is made, so the pull-to-refresh spinner has
            // to be stopped here or it would keep spinning.
            srl_smartHomeMain.setRefreshing(false);
        }
    }

    /**
     * Posts the account and device number to GetDeviceList, and exitPageAutoCancel ties the
     * request to this page. Success and failure both end in the shared handlers, which close the
     * loading dialog and the spinner.
     */
    private void searchDevicesByWan(boolean isShowLoading, Equipment equipment) {
        if (isShowLoading) {
            LoadingUtil.showLoadingDialog(getContext());
        }
        RestClient.builder()
                .url("/api/app/ctrl/GetDeviceList")
                .exitPageAutoCancel(this)
                .param("account", SessionCache.get().getAccount())
                .param("devId", equipment.getDevice_num())
                .callback(new ResultDataCallBack<ControlDeviceBean>(ControlDeviceBean.class) {
                    @Override
                    public void onSuccess(ControlDeviceBean controlDeviceBean) {
                        // Starts empty so that a null body or a null device list still reaches
                        // searchDoorLockListSuccess as an empty list. That shows the no-lock
                        // message instead of keeping the old list.
                        List<ControlDevice> doorLockList = new ArrayList<>();
                        if (controlDeviceBean != null && controlDeviceBean.getDevices() != null) {
                            List<ControlDevice> controlDeviceList = controlDeviceBean.getDevices();
                            for (ControlDevice controlDevice : controlDeviceList) {
                                // Keeps only types 18 and 33 in their original order. For example,
                                // devices of types 18, 5 and 33 give a two-item list.
                                if (controlDevice.getType() == 18
                                        || controlDevice.getType() == 33) {
                                    doorLockList.add(controlDevice);
                                }
                            }
                        }
                        searchDoorLockListSuccess(doorLockList);
                    }
    
                    @Override
                    public void onFail(String code, String err) {
                        searchDoorLockListFail(err);
                    }
                })
                .build().post();
    }
    
    /**
     * Searches the machine's LAN address with its device number and password. The raw Device list
     * is converted to ControlDevice before the same type filter as the HTTP path.
     */
    private void searchDevicesByArea(boolean isShowLoading, Equipment equipment) {
        if (isShowLoading) {
            LoadingUtil.showLoadingDialog(getContext());
        }
        AreaNetClient.searchDevice(equipment.getAreaIP(),
                equipment.getDevice_num(), equipment.getDevice_pwd(),
                new SearchDeviceListCallBack() {
                    @Override
                    public void onSuccess(List<Device> list) {
                        List<ControlDevice> allDevice = DeviceTypeUtil.deviceToControlDevice(list);
                        List<ControlDevice> doorLockList = new ArrayList<>();
                        for (ControlDevice controlDevice : allDevice) {
                            if (controlDevice.getType() == 18
                                    || controlDevice.getType() == 33) {
                                doorLockList.add(controlDevice);
                            }
                        }
                        searchDoorLockListSuccess(doorLockList);
                    }
    
                    @Override
                    public void onFail(int code, String err) {
                        // The LAN client reports an int code, so it is mapped to text here and
                        // both failure paths pass a message string.
                        searchDoorLockListFail(SmartHomeAreaUtil.getErrMsg(code));
                    }
                });
    }
    
    /**
     * On failure mDoorLockList and currentSelectDevice keep their previous values, so the lock
     * shown last stays usable.
     */
    private void searchDoorLockListFail(String err) {
        showShort(err);
        LoadingUtil.stopLoadingDialog();
        srl_smartHomeMain.setRefreshing(false);
    }
    
    private void searchDoorLockListSuccess(List<ControlDevice> doorLockList) {
        LoadingUtil.stopLoadingDialog();
        srl_smartHomeMain.setRefreshing(false);
        mDoorLockList = doorLockList;
        if (Utils.isListNotNull(mDoorLockList)) {
            // Picks which lock to show: the current selection if there is one, otherwise the id
            // cached from an earlier visit, otherwise the first lock. With ids "4", "7", "9" and a
            // current id "7", position 1 is chosen. If the current id "5" is no longer in the
            // list, no match leaves -1 and position 0 is chosen.
            int selectPosition = -1;
            String lastDeviceID;
            if (currentSelectDevice == null) {
                // The cached value is turned into a String so it can be compared with getId().
                lastDeviceID = String.valueOf(DeviceCacheUtil.getLastSelectDoorLock());
            } else {
                lastDeviceID = currentSelectDevice.getId();
            }
            if (!TextUtils.isEmpty(lastDeviceID)) {
                int size = mDoorLockList.size();
                for (int i = 0; i < size; i++) {
                    ControlDevice controlDevice = mDoorLockList.get(i);
                    if (controlDevice.getId().equals(lastDeviceID)) {
                        selectPosition = i;
                        break;
                    }
                }
            }
            if (selectPosition == -1) {
                selectPosition = 0;
            }
            // selectedDoorLock also writes the chosen id back to the cache, so the next visit
            // starts from this lock.
            selectedDoorLock(selectPosition);
        } else {
            // Clearing the selection blocks the sub-pages and unlocking until a later load finds a
            // lock.
            currentSelectDevice = null;
            toolBal.setTitle("无门锁信息");
            showShort("无门锁信息");
        }
    }

    //选择了第几个 门锁
    @Override
    public void selectedDoorLock(int position) {
        // Guards against a stale index, such as one from a dialog opened before a refresh
        // shortened the list. An out-of-range position leaves the selection unchanged.
        if (mDoorLockList != null && mDoorLockList.size() > position) {
            currentSelectDevice = mDoorLockList.get(position);
            toolBal.setTitle(currentSelectDevice.getName());
            // Integer.valueOf throws NumberFormatException on a non-numeric string, so lock ids
            // must be numeric strings here.
            DeviceCacheUtil.cacheLastSelectDoorLock(Integer.valueOf(currentSelectDevice.getId()));
            //类型 33 的门锁不显示门锁密码
            if (currentSelectDevice.getType() == 33) {
                // Visibility is set both ways because moving from a type-33 lock to another type
                // must show the password entry again.
                findView(R.id.vg_doorPsw).setVisibility(View.GONE);
            } else {
                findView(R.id.vg_doorPsw).setVisibility(View.VISIBLE);
            }
    
        }
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    //发送开锁指令
    private void requestUnlock() {
        // Uses the same routing test as refresh, so the unlock goes over the same channel the list
        // was loaded from.
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        if (SmartHomeAreaUtil.currentNetMode == 0 || equipment.getDtid() == 3) {
            requestUnlockByWan(equipment);
        } else {
            requestUnlockByArea(equipment);
        }
    }
    
    /**
     * Sends the selected lock's id as opid, so currentSelectDevice must be non-null.
     * SubOnClickListener checks this before calling requestUnlock.
     */
    private void requestUnlockByWan(Equipment equipment) {
        RestClient.builder()
                .loading(getContext())
                .exitPageAutoCancel(this)
                .url("/api/app/ctrl/SmartLockOpen")
                .param("account", SessionCache.get().getAccount())
                .param("devId", equipment.getDevice_num())
                .param("opid", currentSelectDevice.getId())
                .callback(new ResultDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String data) {
                        showShort("开锁成功");
                    }
    
                    @Override
                    public void onFail(String code, String err) {
                        showShort(err);
                    }
                })
                .build().post();
    }
    
    private void requestUnlockByArea(Equipment equipment) {
        LoadingUtil.showLoadingDialog(getContext());
        // The lock id is parsed to int for the LAN call and sent with the unit code and the fixed
        // value 100. Both callbacks close the loading dialog opened just above.
        AreaNetClient.controlDevice(equipment.getAreaIP(),
                equipment.getDevice_num(), equipment.getDevice_pwd(),
                Integer.parseInt(currentSelectDevice.getId()), currentSelectDevice.getUnitCode(),
                100, new ControlDeviceCallBack() {
                    @Override
                    public void onSuccess(int code) {
                        LoadingUtil.stopLoadingDialog();
                        showShort("开锁成功");
                    }
    
                    @Override
                    public void onFail(int code, String err) {
                        LoadingUtil.stopLoadingDialog();
                        showShort(SmartHomeAreaUtil.getErrMsg(code));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button pops this fragment, and the title opens the lock picker only when a list
        // is loaded.
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == toolBal.getTitle().getId()) {
            if (Utils.isListNotNull(mDoorLockList)) {
                // The dialog gets this fragment as IDoorLockMain along with the current list, so a
                // picked row index maps straight to mDoorLockList.
                new SelectDoorLockDialog(getContext(), this, mDoorLockList).show();
            } else {
                showShort("无门锁信息，请先刷新");
            }
        }
    }
    
    @Override
    public void onRefresh() {
        // Pull-to-refresh passes false because the swipe spinner already shows progress.
        refresh(false);
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData eventData) {
        int eventAction = eventData.eventAction;
        // Only action 7 reloads the list, with the loading dialog, and other actions are ignored.
        // MAIN thread mode keeps refresh on the UI thread, where it touches views.
        if (eventAction == 7) {
            refresh(true);
        }
    }

    /**
     * Handles the entries that need a selected lock. It checks the controlling machine again
     * first, then refuses with a message when no lock is selected.
     */
    private class SubOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (checkControllingMachine()) {
                if (currentSelectDevice == null) {
                    showShort("无门锁");
                } else {
                    int viewId = v.getId();
                    if (viewId == R.id.vg_keyManage) {
                        //钥匙管理
                        start(DoorKeyManageFragment.newInstance(currentSelectDevice));
                    } else if (viewId == R.id.vg_doorPsw) {
                        //门锁密码
                        start(DoorLockPswFragment.newInstance(currentSelectDevice));
                    } else if (viewId == R.id.vg_openRecord) {
                        //开锁记录
                        start(DoorLockOpenLogFragment.newInstance(currentSelectDevice));
                    } else if (viewId == R.id.vg_linkageSetting) {
                        //联动设置
                        start(DoorLockLinkageFragment.newInstance(currentSelectDevice));
                    } else if (viewId == R.id.imv_unlock) {
                        //开锁
                        requestUnlock();
                    }
                }
            }
        }
    }
}
