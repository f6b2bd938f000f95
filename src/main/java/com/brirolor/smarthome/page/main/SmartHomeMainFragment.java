/*
 * Shows the smart-home home screen: it loads the account's host machines from the server, adds
 * locally cached offline hosts, and keeps one of them selected with its name in the toolbar title.
 * onBindView registers with EventBus, wires the clicks and runs the first load with a loading
 * dialog. Pull-to-refresh and an EventData with action 1 reload the list. A reload keeps the
 * selection by matching device_num against the current host or the cached last choice, and each
 * change is written back to the cache. Most feature tiles first re-judge the network mode for the
 * selected host, store the result in ControllingMachineHolder, then open the matching page.
 */
package com.brirolor.smarthome.page.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.global.util.Utils;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.alarminfo.AlarmInfoListFragment;
import com.brirolor.smarthome.page.devicecontrol.DeviceControlFragment;
import com.brirolor.smarthome.page.devicecontrol.doorlock.DoorLockMainFragment;
import com.brirolor.smarthome.page.machinemanage.machinelist.MachineListFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.smarthome.util.MachineCacheUtil;
import com.brirolor.smarthome.util.MachineUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartHomeMainFragment extends SwipeBackBaseFragment
        implements ISmartHomeMain, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private CustomToolBar toolBal;
    private MSwipeRefreshLayout srl_smartHomeMain;
    /**
     * Server hosts plus cached offline hosts, replaced on every successful load; null until the
     * first load succeeds.
     */
    private List<Equipment> mMachineList;
    /**
     * Null before the first load and after a load that returns no hosts; tile and alarm clicks
     * check it.
     */
    private Equipment currentSelectMachine;

    @Override
    public void onDestroyView() {
        // Matches the register call in onBindView, so the bus stops delivering events to a
        // fragment whose views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_smarthome_main;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        EventBus.getDefault().register(this);
        initViews();
        initListeners();
        // Only the first load shows a loading dialog; swipe refreshes pass false because the swipe
        // spinner already shows progress.
        refresh(true);
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        srl_smartHomeMain = (MSwipeRefreshLayout) findView(R.id.srl_smartHomeMain);
    }

    private void initListeners() {
        SubOnClickListener mSubOnClickListener = new SubOnClickListener();
        srl_smartHomeMain.setOnRefreshListener(this);
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        toolBal.getTitle().setOnClickListener(this);
        findView(R.id.vg_alarm).setOnClickListener(this);
        findView(R.id.vg_device_control).setOnClickListener(mSubOnClickListener);
        findView(R.id.vg_lock).setOnClickListener(mSubOnClickListener);
        findView(R.id.vg_camera).setOnClickListener(mSubOnClickListener);
        findView(R.id.vg_environment).setOnClickListener(mSubOnClickListener);
    }

    private void refresh(boolean isShowLoading) {
        //查询主机
        searchMachine(isShowLoading);
    }

    private void searchMachine(boolean isShowLoading) {
        RestClientBuilder builder = RestClient.builder();
        // The loading dialog is attached only for explicit loads.
        if (isShowLoading) {
            builder.loading(getContext());
        }
        builder.url("/api/app/smarthome/getHostDeviceList")
                .exitPageAutoCancel(this)
                .param("account", SessionCache.get().getAccount())
                .callback(new ResultListCallBack<Equipment>(Equipment.class) {
                    @Override
                    public void onSuccess(List<Equipment> data) {
                        // A null response is treated as empty so offline hosts can still be added.
                        if (data == null) {
                            data = new ArrayList<Equipment>();
                        }
                        //增加离线主机（把离线主机加进列表让用户可以切换成离线主机）
                        List<Equipment> localMachineList = MachineCacheUtil.getAddedMachine();
                        // Cached hosts go after the server hosts, so if both hold the same
                        // device_num the selection search, which stops at the first match, picks
                        // the server entry.
                        if (localMachineList != null) {
                            data.addAll(localMachineList);
                        }
                        // The toast appears only when the merged list is empty;
                        // searchMachineSuccess still runs so the old selection is cleared.
                        if (!Utils.isListNotNull(data)) {
                            showShort("无主机");
                        }
                        LogUtil.d(TAG, "onSuccess: " + data);
                        searchMachineSuccess(data);
                    }

                    @Override
                    public void onFail(String code, String err) {
                        // On failure the previous list and selection stay; only the swipe spinner
                        // is stopped.
                        showShort(err);
                        srl_smartHomeMain.setRefreshing(false);
                    }
                })
                .build()
                .post();
    }

    /**
     * Caches the merged list, replaces mMachineList and picks the host to select. The in-memory
     * selection is preferred, then the cached last choice; with no match the first host is used.
     * Example: hosts [A, B, C] with B selected gives position 1; if B is gone after the reload,
     * position 0 (A) is chosen.
     */
    private void searchMachineSuccess(List<Equipment> data) {
        MachineCacheUtil.cacheGateways(data);
        srl_smartHomeMain.setRefreshing(false);
        mMachineList = data;
        if (Utils.isListNotNull(mMachineList)) {
            int selectPosition = -1;
            String lastNum;
            if (currentSelectMachine == null) {
                lastNum = MachineCacheUtil.getLastSelectMachine();
            } else {
                lastNum = currentSelectMachine.getDevice_num();
            }
            if (!TextUtils.isEmpty(lastNum)) {
                int size = mMachineList.size();
                for (int i = 0; i < size; i++) {
                    Equipment equipment = mMachineList.get(i);
                    if (equipment.getDevice_num().equals(lastNum)) {
                        selectPosition = i;
                        break;
                    }
                }
            }
            // Also reached when no device number is stored at all.
            if (selectPosition == -1) {
                selectPosition = 0;
            }
            selectedMachine(selectPosition);
        } else {
            // With no hosts the selection is cleared, so tile taps show the no-host toast and the
            // alarm click does nothing.
            currentSelectMachine = null;
            toolBal.setTitle("无主机");
        }
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Handles the toolbar buttons and the alarm tile; the other feature tiles go through
        // SubOnClickListener.
        if (id == toolBal.getLeftBtn()
                .getId()) {//返回
            getActivity().finish();

        } else if (id == toolBal.getRightBtn()
                .getId()) {//添加主机
            // The held controlling equipment is cleared before the machine list page opens.
            ControllingMachineHolder.getInstance().removeEquipment();
            start(new MachineListFragment(), 2);


        } else if (id == toolBal.getTitle()
                .getId()) {//点击标题，选择主机
            // The chooser is shown only when at least one host exists; this fragment is passed as
            // the ISmartHomeMain it reports to.
            if (Utils.isListNotNull(mMachineList)) {
                new SelectMachineDialog(getContext(),
                        this,
                        mMachineList)
                        .show();
            }
        } else if (id == R.id.vg_alarm) {//报警
            // The alarm list is keyed by device_num, so the click is ignored without a selection.
            if (currentSelectMachine != null) {
                start(AlarmInfoListFragment.newInstance(currentSelectMachine.getDevice_num()));
            }
        }
    }

    /**
     * Handles the device control, lock, camera and environment tiles; every one of them needs a
     * selected host first.
     */
    private class SubOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (currentSelectMachine == null) {
                showShort("无主机");
            } else {
                //根据网络切换控制方式
                final int id = v.getId();
                // The camera list opens through an implicit intent action and does not depend on
                // the selected host or the network mode.
                if (id == R.id.vg_camera) {
                    Intent intent = new Intent();
                    intent.setAction("com.brirolor.p2pcamera.cameralist");
                    startActivity(intent);
                } else if (id == R.id.vg_device_control &&
                        currentSelectMachine.getDtid() == 3){
                    SmartHomeAreaUtil.currentNetMode = 0;
                    ControllingMachineHolder.getInstance().setEquipment(currentSelectMachine);
                    start(new DeviceControlFragment());
                } else {

                    // The loading dialog stays up until reJudgeNetMode reports back; the callback
                    // closes it, stores the equipment it returns, and dispatches on the tile id
                    // captured above.
                    LoadingUtil.showLoadingDialog(getContext());
                    SmartHomeAreaUtil.reJudgeNetMode(getContext(),
                            currentSelectMachine,
                            new SmartHomeAreaUtil.SelectNetModeCallBack() {
                                @Override
                                public void onFinish(Equipment equipment, int currentNetMode) {
                                    LoadingUtil.stopLoadingDialog();

                                    ControllingMachineHolder.getInstance()
                                            .setEquipment(equipment);
                                    if (id == R.id.vg_device_control) {
                                        checkToSmartControl(equipment, currentNetMode);
                                    } else if (id == R.id.vg_lock) {
                                        checkToDoorLock(equipment);
                                    } else if (id == R.id.vg_environment) {
                                        showShort("室内环境，开发中");
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Old hosts are refused; for every other host, dtid 3 or not, DoorLockMainFragment opens.
     */
    private void checkToDoorLock(Equipment equipment) {
        if (MachineUtil.isOldMachine(equipment)) {
            showShort("此主机不支持智能门锁");
        } else if (equipment.getDtid() == 3) {
            //进入智能门锁(新)
            start(new DoorLockMainFragment());
        } else {
            //进入智能门锁（旧）
            start(new DoorLockMainFragment());
        }
    }

    /**
     * Old hosts need a net mode other than 0, otherwise a toast asks the user to join the host's
     * LAN; other hosts open control in any mode. Example: an old host with mode 0 gets the toast,
     * with mode 1 it opens DeviceControlFragment.
     */
    private void checkToSmartControl(Equipment equipment, int currentNetMode) {
        if (MachineUtil.isOldMachine(equipment)) {
            if (currentNetMode == 0) {
                showShort("请先连接与主机同个局域网的网络");
            } else {
                start(new DeviceControlFragment());
            }
        } else {
            start(new DeviceControlFragment());
        }
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }

    @Override
    public void selectedMachine(int position) {
        if (mMachineList != null && mMachineList.size() > position) {
            currentSelectMachine = mMachineList.get(position);
            toolBal.setTitle(currentSelectMachine.getDevice_name());
            MachineCacheUtil.cacheLastSelectMachine(currentSelectMachine.getDevice_num());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData eventData) {
        switch (eventData.eventAction) {
            case 1:
                refresh(true);
                break;
        }
    }
}
