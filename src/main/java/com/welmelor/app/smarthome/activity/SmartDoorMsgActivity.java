/*
 * Loads the lock's unlock records for the device and operator ids from the bundle into a list, and
 * reloads them on pull-to-refresh. A successful non-empty result replaces the adapter data. An
 * empty result only shows a toast, and a server error shows the server's message.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.brirolor.global.entity.ResultList;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.smarthome.bean.SmartDoorMsg;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.adapter.SmartDoorMsgAdapter;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

public class SmartDoorMsgActivity extends BaseActivity {

    private String devId;
    private String opId;
    private SwipeRefreshLayout srl;
    private ListView lv;

    private SmartDoorMsgAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_door_msg;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        devId = bundle.getString("devId");
        opId = bundle.getString("opId");
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.open_lock_record);

        srl = (SwipeRefreshLayout) findViewById(R.id.srl_smart_door_msg);
        lv = (ListView) findViewById(R.id.lv_smart_door_msg);
        // The refresh listener is registered here, before initData creates the adapter that
        // getOpenDoorMsgList fills.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOpenDoorMsgList();
            }
        });
    }

    @Override
    protected void initData() {
        adapter = new SmartDoorMsgAdapter(this);
        lv.setAdapter(adapter);
        // The first load runs right after the adapter is attached, so the screen fills in without
        // a swipe.
        getOpenDoorMsgList();
    }

    private void getOpenDoorMsgList() {
        OkHttpRequest.getOpenDoorMsgList(this, devId, opId, new JsonCallback<ResultList<SmartDoorMsg>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<SmartDoorMsg> obj, Call call, Response response) {
                if (Utils.isState(obj.getResultCode())) {
                    if (Utils.isListNotNull(obj.getData())) {
                        // Rows are handed straight to the adapter, and no copy is kept in this
                        // activity.
                        adapter.setData(obj.getData());
                    } else {
                        showToast(R.string.no_more_data);
                    }
                } else {
                    showToast(obj.getMsg());
                }
            }

            @Override
            public void onAfter(ResultList<SmartDoorMsg> smartWarnMsgResultList, Exception e) {
                hideProgressDialog();
                srl.setRefreshing(false);
            }
        });
    }

}
