/*
 * Shows the open log of one door lock from the server. On bind, the fragment reads the lock from
 * its arguments, finds its views, sets up the back button and pull-to-refresh, then loads with a
 * loading dialog. Each load posts the account, the controlling machine's device number and the
 * lock id. On success it replaces the contents of the list it shares with the adapter and notifies
 * it. On failure it shows the error. Both outcomes stop the dialog and the refresh spinner.
 */
package com.brirolor.smarthome.page.devicecontrol.doorlock.openlog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SmartDoorMsg;
import com.brirolor.smarthome.page.devicecontrol.ControlDetailBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

//两种网络环境下均只做广域网请求处理
public class DoorLockOpenLogFragment extends ControlDetailBaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private CustomToolBar toolBal;
    private MSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private DoorLockOpenLogAdapter mAdapter;
    private List<SmartDoorMsg> mSmartDoorMsgList = new ArrayList<>();
    private ControlDevice mDoorLock;

    /**
     * The lock is stored under "doorLock", the key getBundleData reads back, so both strings must
     * stay the same.
     */
    public static DoorLockOpenLogFragment newInstance(ControlDevice doorLock) {
        Bundle args = new Bundle();
        args.putSerializable("doorLock", doorLock);
        DoorLockOpenLogFragment fragment = new DoorLockOpenLogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_doorlock_open_log;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // The arguments must be read before refresh, because the request uses mDoorLock's id.
        // Views must exist before listeners are attached.
        getBundleData(getArguments());
        initViews();
        initListeners();
        refresh(true);
    }

    private void getBundleData(Bundle arguments) {
        mDoorLock = (ControlDevice) arguments.getSerializable("doorLock");
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        swipeRefreshLayout = (MSwipeRefreshLayout) findView(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        initAdapter();
    }

    private void initAdapter() {
        // The adapter holds mSmartDoorMsgList itself, so later updates must change that list in
        // place; assigning a new list to the field would leave the adapter showing old rows.
        mAdapter = new DoorLockOpenLogAdapter(getContext(), mSmartDoorMsgList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void refresh(boolean isShowLoading) {
        // Without a controlling machine no request is sent; only the pull-to-refresh spinner is
        // stopped, so the list stays as it was.
        if (checkControllingMachine()) {
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            refreshByWan(isShowLoading, equipment);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void refreshByWan(boolean isShowLoading, Equipment equipment) {
        RestClientBuilder builder = RestClient.builder();
        // Only the first load shows a loading dialog. A pull-to-refresh relies on the layout's own
        // spinner.
        if (isShowLoading) builder.loading(getContext());

        builder.url("/api/app/smarthome/getDoorLog")
                .param("account", SessionCache.get().getAccount())
                .param("devId", equipment.getDevice_num())
                .param("opid", mDoorLock.getId())
                .callback(new ResultListCallBack<SmartDoorMsg>(SmartDoorMsg.class) {
                    @Override
                    public void onSuccess(List<SmartDoorMsg> smartDoorKeyList) {
                        // Clearing before adding replaces the rows, so repeated refreshes do not
                        // pile up duplicates.
                        mSmartDoorMsgList.clear();
                        mSmartDoorMsgList.addAll(smartDoorKeyList);

                        refreshSuccess();
                    }

                    @Override
                    public void onFail(String code, String err) {
                        refreshFail(err);
                    }
                }).build().post();
    }

    private void refreshByArea(boolean isShowLoading, Equipment equipment) {
        showShort("局域网搜索，开发中");
    }

    private void refreshSuccess() {
        // Both the dialog and the spinner are stopped here and in refreshFail, because either one
        // may be showing depending on which path started the load.
        mAdapter.notifyDataSetChanged();
        LoadingUtil.stopLoadingDialog();
        swipeRefreshLayout.setRefreshing(false);
    }

    private void refreshFail(String errMsg) {
        LoadingUtil.stopLoadingDialog();
        swipeRefreshLayout.setRefreshing(false);
        showShort(errMsg);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the toolbar's left button is handled; it closes this page.
        if (i == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }
}
