/*
 * Shows a door lock's temporary passwords in a pull-to-refresh list and lets the user delete or
 * add them. Each load and delete picks one of two transports: an HTTP API through RestClient when
 * the controlling machine's dtid is 3 or SmartHomeAreaUtil.currentNetMode is 0, otherwise
 * AreaNetClient calls using the machine's area IP, device number and device password. Both load
 * paths refill mSmartDoorTempPwdList in place, which is the list the adapter reads, then reverse
 * it and notify the adapter. The adapter routes delete taps back here through IDoorPswManage, and
 * a successful delete or add triggers a fresh load.
 */
package com.brirolor.smarthome.page.devicecontrol.doorlock.doorpassword;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.DoorLockPassword;
import com.brirolor.areasdk.sdk.callback.DeleteDoorLockPasswordCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDoorLockPasswordsCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SmartDoorTempPwd;
import com.brirolor.smarthome.page.devicecontrol.ControlDetailBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as its own toolbar click handler, swipe-refresh listener and the adapter's delete
 * callback.
 */
public class DoorLockPswFragment extends ControlDetailBaseFragment implements IDoorPswManage,
        View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private ControlDevice mDoorLock;
    /**
     * Shared with the adapter by reference; loads clear and refill it rather than reassigning it,
     * and its order after reversal defines the positions used for delete.
     */
    private List<SmartDoorTempPwd> mSmartDoorTempPwdList = new ArrayList<>();

    private CustomToolBar toolBal;
    private MSwipeRefreshLayout srl_doorLockPsw;
    private RecyclerView rcv_doorLockPsw;
    private DoorLockPswAdapter mAdapter;
    /**
     * Kept so onNetModeChange can cancel a dialog still on screen; it stays null until the add
     * button is first tapped and is replaced on each tap.
     */
    private AddDoorPswDialog addDoorPswDialog;

    /**
     * The device travels as a Serializable argument under the key doorLock and is read back in
     * getBundleData, so the fragment must be created here or getArguments returns null.
     */
    public static DoorLockPswFragment newInstance(ControlDevice doorLock) {
        Bundle args = new Bundle();
        args.putSerializable("doorLock", doorLock);
        DoorLockPswFragment fragment = new DoorLockPswFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_doorlock_psw;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // Order matters: the device must be read before a load uses its id, and the views and
        // adapter must exist before any load callback touches them.
        getBundleData(getArguments());
        initViews();
        initListeners();
        refresh(true);
    }

    private void getBundleData(Bundle arguments) {
        mDoorLock = (ControlDevice) arguments.getSerializable("doorLock");
    }

    private void initViews() {
        toolBal = findView(R.id.toolBal);
        srl_doorLockPsw = findView(R.id.srl_doorLockPsw);
        rcv_doorLockPsw = findView(R.id.rcv_doorLockPsw);

        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new DoorLockPswAdapter(getContext(), this, mSmartDoorTempPwdList);
        rcv_doorLockPsw.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv_doorLockPsw.setAdapter(mAdapter);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        srl_doorLockPsw.setOnRefreshListener(this);
    }

    /**
     * isShowLoading is true for the first load and after an add or delete, and false for swipes,
     * where the refresh spinner already shows progress. Without a controlling machine no request
     * is sent and only the spinner is stopped.
     */
    private void refresh(boolean isShowLoading) {
        if(checkControllingMachine()){
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            if (equipment.getDtid() == 3
                    || SmartHomeAreaUtil.currentNetMode == 0) {
                refreshByWan(isShowLoading, equipment);
            } else {
                refreshByArea(isShowLoading, equipment);
            }
        } else {
            srl_doorLockPsw.setRefreshing(false);
        }
    }

    private void refreshByWan(boolean isShowLoading, Equipment equipment) {
        if (isShowLoading) LoadingUtil.showLoadingDialog(getContext());
        RestClient.builder()
                .url("/api/app/ctrl/GetTempPassWordList")
                .exitPageAutoCancel(this)
                .param("account", SessionCache.get().getAccount())
                .param("devId", equipment.getDevice_num())
                .param("opid", mDoorLock.getId())
                .callback(new ResultListCallBack<SmartDoorTempPwd>(SmartDoorTempPwd.class) {
                    @Override
                    public void onSuccess(List<SmartDoorTempPwd> smartDoorKeyList) {
                        //将远程接口的有效时限的单位（分钟）转为小时
                        mSmartDoorTempPwdList.clear();
                        for (SmartDoorTempPwd smartDoorTempPwd : smartDoorKeyList) {
                            // Example: 90 minutes becomes 1.5 hours, the unit the adapter's
                            // end-time math uses; the area path stores pswHour without converting
                            // it.
                            smartDoorTempPwd.setEffectiveTime(smartDoorTempPwd.getEffectiveTime() / 60.0);
                            mSmartDoorTempPwdList.add(smartDoorTempPwd);
                        }

                        refreshSuccess();

                    }

                    @Override
                    public void onFail(String code, String err) {
                        refreshFail(err);
                    }
                })
                .build()
                .post();
    }

    private void refreshByArea(boolean isShowLoading, Equipment equipment) {
        if (isShowLoading) LoadingUtil.showLoadingDialog(getContext());
        AreaNetClient.searchDoorLockPasswords(equipment.getAreaIP(),
                equipment.getDevice_num(),
                equipment.getDevice_pwd(),
                Integer.parseInt(mDoorLock.getId()),
                new SearchDoorLockPasswordsCallBack() {
                    @Override
                    public void onSuccess(List<DoorLockPassword> list) {
                        LogUtil.d(TAG, "onSuccess: " + list);
                        // The SDK answers asynchronously, so the list and views are left untouched
                        // once the fragment is no longer alive.
                        if(!isAlive()) return;
                        mSmartDoorTempPwdList.clear();
                        mSmartDoorTempPwdList.addAll(doorLockPasswordToSmartDoorTempPwd(list));

                        refreshSuccess();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        if(!isAlive()) return;
                        refreshFail(SmartHomeAreaUtil.getErrMsg(errCode));
                    }
                });
    }

    private void refreshSuccess() {
        // Reverses the loaded order in place before notifying; delete positions coming from the
        // adapter index this reversed list.
        Collections.reverse(mSmartDoorTempPwdList);
        mAdapter.notifyDataSetChanged();
        LoadingUtil.stopLoadingDialog();
        srl_doorLockPsw.setRefreshing(false);
    }

    /**
     * Stops both progress indicators so neither keeps spinning after a failure, then shows the
     * message.
     */
    private void refreshFail(String errMsg) {
        LoadingUtil.stopLoadingDialog();
        srl_doorLockPsw.setRefreshing(false);
        showShort(errMsg);
    }

    /**
     * Copies each area-SDK record field by field, turning numeric ids into strings; a null input
     * list yields null, not an empty list.
     */
    private List<SmartDoorTempPwd> doorLockPasswordToSmartDoorTempPwd(
            List<DoorLockPassword> doorLockPasswords) {
        List<SmartDoorTempPwd> doorKeys;
        if (doorLockPasswords == null) {
            doorKeys = null;
        } else {
            doorKeys = new ArrayList<>();
            for (DoorLockPassword doorLockPassword : doorLockPasswords) {
                SmartDoorTempPwd smartDoorTempPwd = new SmartDoorTempPwd();
                smartDoorTempPwd.setPwdID(String.valueOf(doorLockPassword.getPswID()));
                smartDoorTempPwd.setEffectiveTime(doorLockPassword.getPswHour());
                smartDoorTempPwd.setEffectTime(doorLockPassword.getPswData());
                smartDoorTempPwd.setTempPWD(doorLockPassword.getPsw());
                smartDoorTempPwd.setDevId(String.valueOf(doorLockPassword.getDevID()));
                smartDoorTempPwd.setEffectiveNum(doorLockPassword.getPswNum());
                smartDoorTempPwd.setState(doorLockPassword.getPswStatus());
                doorKeys.add(smartDoorTempPwd);
            }
        }
        return doorKeys;
    }


    @Override
    public void deleteDoorPsw(final int position) {
        // Nothing is deleted until the user confirms; the controlling machine and transport are
        // checked again at confirm time, so a mode change while the dialog is open uses the
        // current path.
        showTipDialog("确认删除?", false, true, "取消", "确定", new TipDialog.TipClickCallBack() {
            @Override
            public void onConfirm() {
                if(checkControllingMachine()){
                    // position comes from the adapter and indexes the list as it stands when the
                    // user confirms.
                    SmartDoorTempPwd smartDoorTempPwd = mSmartDoorTempPwdList.get(position);
                    Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
                    if (equipment.getDtid() == 3
                            || SmartHomeAreaUtil.currentNetMode == 0) {
                        deleteDoorPswByWan(equipment, smartDoorTempPwd);
                    } else {
                        deleteDoorPswByArea(equipment, smartDoorTempPwd);
                    }
                }
            }

            @Override
            public void onCancel() {
            }
        });

    }

    /**
     * Sends actionType 2 to SetTempPassWord with every stored field of the record; the builder's
     * loading option shows progress, and success reloads through deleteSuccess.
     */
    private void deleteDoorPswByWan(Equipment equipment, SmartDoorTempPwd smartDoorTempPwd) {
        RestClient.builder()
                .loading(getContext(), false)
                .url("/api/app/ctrl/SetTempPassWord")
                .param("account", SessionCache.get().getAccount())
                .param("devId", equipment.getDevice_num())
                .param("opid", mDoorLock.getId())
                .param("actionType", "2")
                .param("pwdId", smartDoorTempPwd.getPwdID())
                .param("tempPWD", smartDoorTempPwd.getTempPWD())
                .param("effectDelay", "1")
                .param("effectTime", smartDoorTempPwd.getEffectTime())
                .param("effectiveTime", smartDoorTempPwd.getEffectiveTime())
                .param("effectiveNum", smartDoorTempPwd.getEffectiveNum())
                .param("state", smartDoorTempPwd.getState())
                .callback(new ResultDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String data) {
                        deleteSuccess();
                    }

                    @Override
                    public void onFail(String code, String err) {
                        showShort(err);
                    }
                })
                .build()
                .post();
    }

    private void deleteDoorPswByArea(Equipment equipment, SmartDoorTempPwd smartDoorTempPwd) {
        // The lock id and password id must both parse as int before the SDK call; the loading
        // dialog is closed in onFail or through deleteSuccess.
        LoadingUtil.showLoadingDialog(getContext(),false);
        int devID = Integer.parseInt(mDoorLock.getId());
        int pswID = Integer.parseInt(smartDoorTempPwd.getPwdID());
        AreaNetClient.deleteDoorLockPassword(equipment.getAreaIP(),
                equipment.getDevice_num(),
                equipment.getDevice_pwd(),
                devID,
                pswID,
                new DeleteDoorLockPasswordCallBack() {
                    @Override
                    public void onSuccess() {
                        deleteSuccess();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        LoadingUtil.stopLoadingDialog();
                        showShort(SmartHomeAreaUtil.getErrMsg(errCode));
                    }
                });
    }

    /**
     * Closes the loading dialog opened by either delete path and reloads with a new one, so the
     * removed row disappears only once the fresh list comes back.
     */
    private void deleteSuccess() {
        showShort("删除成功");
        LoadingUtil.stopLoadingDialog();
        refresh(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()) {//取消，关闭页面
            pop();
        } else if (id == toolBal.getRightBtn().getId()) {//弹出添加密码弹窗
            // A new dialog is built on each tap; a successful add reloads the list with a loading
            // dialog.
            addDoorPswDialog = new AddDoorPswDialog(getContext(),
                    getFragmentManager(),
                    mDoorLock,
                    new AddDoorPswDialog.AddPswCallBack() {
                        @Override
                        public void onAdded() {
                            showShort("添加成功");
                            refresh(true);
                        }
                    });
            addDoorPswDialog.show();
        }
    }

    @Override
    public void onRefresh() {
        // A swipe already shows its own spinner, so no loading dialog is requested.
        refresh(false);
    }

    @Override
    protected void onNetModeChange() {
        if(addDoorPswDialog != null && addDoorPswDialog.isShowing()){
            //网络模式切换时，关闭正在显示的对话框
            addDoorPswDialog.cancel();
        }
        super.onNetModeChange();
    }
}
