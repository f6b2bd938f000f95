/*
 * Shows the keys stored on one door lock, received through the arguments, as a swipe-to-refresh
 * list and lets the user relabel a key. On view binding it reads the lock, wires the views and
 * listeners, then loads once with a loading dialog; a swipe loads again without it. Each load
 * chooses a REST call or a direct call to the device over the local network, based on the
 * controlling equipment and the net mode. On success it clears and refills the list shared with
 * the adapter. Edits go through EditDoorKeyDialog, which updates the key object in place, so only
 * that row is redrawn.
 */
package com.brirolor.smarthome.page.devicecontrol.doorlock.doorkeymanage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.DoorLockKey;
import com.brirolor.areasdk.sdk.callback.SearchDoorLockKeysCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SmartDoorKey;
import com.brirolor.smarthome.page.devicecontrol.ControlDetailBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

public class DoorKeyManageFragment extends ControlDetailBaseFragment implements IDoorKeyManage, View.OnClickListener
        , SwipeRefreshLayout.OnRefreshListener {
    private ControlDevice mDoorLock;
    private MSwipeRefreshLayout srl_doorKeyManage;
    private RecyclerView rcv_doorKeyManage;
    private DoorKeyManageAdapter mAdapter;
    private CustomToolBar toolBal;
    /**
     * Created once and never reassigned, because the adapter holds this same instance; loads must
     * clear and refill it rather than replace it.
     */
    private List<SmartDoorKey> mSmartDoorKeyList = new ArrayList<>();
    private EditDoorKeyDialog editDoorKeyDialog;

    /**
     * Stores the lock as a Serializable under the "doorLock" key, which getBundleData reads back
     * when the view is bound.
     */
    public static DoorKeyManageFragment newInstance(ControlDevice doorLock) {
        Bundle args = new Bundle();
        args.putSerializable("doorLock", doorLock);
        DoorKeyManageFragment fragment = new DoorKeyManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_doorkey_manage;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // Order matters: the lock must be read before a load uses its id, and the views and
        // adapter must exist before refresh touches them.
        getBundleData(getArguments());
        initViews();
        initListeners();
        refresh(true);
    }

    private void getBundleData(Bundle args) {
        mDoorLock = (ControlDevice) args.getSerializable("doorLock");
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        srl_doorKeyManage = (MSwipeRefreshLayout) findView(R.id.srl_doorKeyManage);
        rcv_doorKeyManage = (RecyclerView) findView(R.id.rcv_doorKeyManage);
        initAdapter();

    }

    private void initAdapter() {
        mAdapter = new DoorKeyManageAdapter(getContext(), this, mSmartDoorKeyList);
        rcv_doorKeyManage.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv_doorKeyManage.setAdapter(mAdapter);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        srl_doorKeyManage.setOnRefreshListener(this);
    }

    private void refresh(boolean isShowLoading) {
        // If checkControllingMachine fails, no request is sent, but the swipe spinner is still
        // stopped so a pull gesture does not keep spinning.
        if (checkControllingMachine()) {
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            // Equipment type 3 or net mode 0 takes the REST path; every other case talks to the
            // equipment's area IP directly.
            if (equipment.getDtid() == 3 || SmartHomeAreaUtil.currentNetMode == 0) {
                refreshByWan(isShowLoading, equipment);
            } else {
                refreshByArea(isShowLoading, equipment);
            }

        } else {
            srl_doorKeyManage.setRefreshing(false);
        }
    }

    private void refreshByWan(boolean isShowLoading, Equipment equipment) {
        if (isShowLoading)
            LoadingUtil.showLoadingDialog(getContext());
        // The request is tied to this fragment through exitPageAutoCancel. It posts the session
        // account, the equipment's device number and the lock id as opid.
        RestClient.builder()
                .url("/api/app/ctrl/GetSmartLockList")
                .exitPageAutoCancel(this)
                .param("account", SessionCache.get().getAccount())
                .param("devId", equipment.getDevice_num())
                .param("opid", mDoorLock.getId())
                .callback(new ResultListCallBack<SmartDoorKey>(SmartDoorKey.class) {
                    @Override
                    public void onSuccess(List<SmartDoorKey> smartDoorKeyList) {
                        // Clear then addAll keeps the adapter's reference to the same list valid.
                        mSmartDoorKeyList.clear();
                        mSmartDoorKeyList.addAll(smartDoorKeyList);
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
        if (isShowLoading)
            LoadingUtil.showLoadingDialog(getContext());
        // The lock id is sent as an int, so it must parse with Integer.parseInt; the equipment's
        // area IP, device number and device password address the device.
        AreaNetClient.searchDoorLockKeys(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), Integer.parseInt(mDoorLock.getId()), new SearchDoorLockKeysCallBack() {
            @Override
            public void onSuccess(List<DoorLockKey> list) {
                // Results apply only while the fragment is alive, so a reply that arrives after
                // the page is gone changes nothing.
                if (isAlive()) {
                    mSmartDoorKeyList.clear();
                    // A null result leaves the list empty and still counts as a successful
                    // refresh.
                    if (list != null)
                        mSmartDoorKeyList.addAll(doorLockKeyToSmartDoorLockKey(list));
                    refreshSuccess();
                }
            }

            @Override
            public void onFail(int code, String err) {
                if (isAlive())
                    refreshFail(SmartHomeAreaUtil.getErrMsg(code));
            }
        });
    }

    /**
     * Both load paths share this. It stops the loading dialog and the swipe spinner, since either
     * one may have been started.
     */
    private void refreshSuccess() {
        mAdapter.notifyDataSetChanged();
        LoadingUtil.stopLoadingDialog();
        srl_doorKeyManage.setRefreshing(false);
    }

    private void refreshFail(String errMsg) {
        LoadingUtil.stopLoadingDialog();
        srl_doorKeyManage.setRefreshing(false);
        showShort(errMsg);
    }

    /**
     * Copies the label, type, device id and key id from the local-network bean, turning the
     * numeric ids into strings, for example key id 5 becomes "5". It returns null only for a null
     * list.
     */
    private List<SmartDoorKey> doorLockKeyToSmartDoorLockKey(List<DoorLockKey> list) {
        List<SmartDoorKey> smartDoorKeyList = null;
        if (list != null) {
            smartDoorKeyList = new ArrayList<>();
            for (DoorLockKey doorLockKey : list) {
                SmartDoorKey smartDoorKey = new SmartDoorKey();
                smartDoorKey.setLabel(doorLockKey.getKeyLable());
                smartDoorKey.setKeyType(doorLockKey.getKeyType());
                smartDoorKey.setDevId(String.valueOf(doorLockKey.getDevID()));
                smartDoorKey.setPwdId(String.valueOf(doorLockKey.getKeyID()));
                smartDoorKeyList.add(smartDoorKey);
            }
        }
        return smartDoorKeyList;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }

    @Override
    public void editDoorKey(final int position) {
        // The dialog receives the same SmartDoorKey object held in the list and writes the new
        // label into it on success. Redrawing the row with notifyItemChanged at this position is
        // therefore enough, after a "modified successfully" toast.
        editDoorKeyDialog = new EditDoorKeyDialog(getContext(), mDoorLock, mSmartDoorKeyList.get(position), new EditDoorKeyDialog.EditDoorKeyCallBack() {
            @Override
            public void onEdited() {
                showShort("修改成功");
                mAdapter.notifyItemChanged(position);
            }
        });
        editDoorKeyDialog.show();
    }

    @Override
    protected void onNetModeChange() {
        // Any open edit dialog is cancelled before the base class's net-mode handling runs, so no
        // edit dialog stays open across the mode change.
        if (editDoorKeyDialog != null && editDoorKeyDialog.isShowing()) {
            editDoorKeyDialog.cancel();
        }
        super.onNetModeChange();

    }
}
