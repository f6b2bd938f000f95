/*
 * Shows the alarm history of one device, identified by the devNum argument, in a pull-to-refresh
 * list. onBindView reads the argument, wires the views and starts a first load with a loading
 * dialog; each swipe reloads without one. Every load posts the account and device id to the
 * warning query endpoint. On success it replaces the contents of a list that the adapter holds by
 * reference, then notifies the adapter.
 */
package com.brirolor.smarthome.page.alarminfo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.SmartWarnMsg;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Function：报警信息列表
 */
public class AlarmInfoListFragment extends SwipeBackBaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private CustomToolBar toolBal;
    private MSwipeRefreshLayout srl_alarmInfoList;
    private RecyclerView rcv_alarmInfoList;

    private AlarmInfoAdapter mAdapter;

    private String mDevNum;

    /**
     * The adapter keeps this exact instance, so it is cleared and refilled, never reassigned.
     */
    private List<SmartWarnMsg> smartWarnMsgList = new ArrayList<>();

    /**
     * Stores devNum in the arguments, where getBundleData reads it back when the view is bound.
     */
    public static AlarmInfoListFragment newInstance(String devNum) {
        Bundle args = new Bundle();
        args.putString("devNum", devNum);
        AlarmInfoListFragment fragment = new AlarmInfoListFragment();
        fragment.setArguments(args);
        return fragment;
    }




    @Override
    protected Object setLayout() {
        return R.layout.fragment_alarm_info_list;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // Order matters: mDevNum must be set and the views and adapter created before refresh
        // posts the query and its callback touches them.
        getBundleData(getArguments());
        initViews();
        initListeners();
        refresh(true);
    }


    private void getBundleData(Bundle arguments) {
        mDevNum = arguments.getString("devNum");
    }

    private void initViews() {

        toolBal = (CustomToolBar) findView(R.id.toolBal);
        srl_alarmInfoList = (MSwipeRefreshLayout) findView(R.id.srl_alarmInfoList);
        rcv_alarmInfoList = (RecyclerView) findView(R.id.rcv_alarmInfoList);
        initAdapter();
    }

    private void initAdapter() {
        // Load-more is disabled, so the list only changes through refresh.
        mAdapter = new AlarmInfoAdapter(getContext(), smartWarnMsgList, false);
        rcv_alarmInfoList.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv_alarmInfoList.setAdapter(mAdapter);
    }


    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        srl_alarmInfoList.setOnRefreshListener(this);
    }




    private void refresh(boolean isShowLoading) {
        RestClientBuilder builder = RestClient.builder();
        // The initial load shows a dialog; swipe reloads pass false because the swipe spinner
        // already shows progress.
        if (isShowLoading) {
            builder.loading(getContext());
        }
        builder.url("/api/app/smarthome/queryWarnMessage")
                .param("account", SessionCache.get().getAccount())
                .param("devId", mDevNum)
                .callback(new ResultListCallBack<SmartWarnMsg>(SmartWarnMsg.class) {
                    @Override
                    public void onSuccess(List<SmartWarnMsg> data) {
                        // The spinner is stopped in both callbacks so a swipe never leaves it
                        // running.
                        srl_alarmInfoList.setRefreshing(false);
                        // Clearing before adding drops stale rows; a null or empty result leaves
                        // the list empty and shows a no-records toast.
                        smartWarnMsgList.clear();
                        if (data != null) {
                            smartWarnMsgList.addAll(data);
                        }
                        if (smartWarnMsgList.size() == 0) {
                            showShort("无报警记录");
                        }
                        mAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFail(String code, String err) {
                        srl_alarmInfoList.setRefreshing(false);
                        showShort(err);
                    }
                }).build()
                .post();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the toolbar's left button is registered here, and it calls popOrfinishIfIsOnly.
        if (id == toolBal.getLeftBtn().getId()) {
            popOrfinishIfIsOnly();
        }
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }
}
