/*
 * Fetches the alarm messages for one device over HTTP and shows them in a list, and a
 * pull-to-refresh gesture sends the same request again. The device id comes from the launch
 * extras, and the adapter is created before the first request because the success callback writes
 * into it. Each load shows a progress dialog when it starts, and both the dialog and the swipe
 * spinner are cleared when it ends.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.brirolor.global.entity.ResultList;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.smarthome.bean.SmartWarnMsg;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.adapter.SmartWarnMsgAdapter;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @ Description 智能家居报警消息类
 */

public class SmartWarnMsgActivity extends BaseActivity{
    private SwipeRefreshLayout srl;
    private ListView lv;

    /**
     * Read from the "devId" extra and sent unchanged with every request; it is null if the extra
     * is absent.
     */
    private String devId;
    private SmartWarnMsgAdapter adapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_warn_msg;
    }

    @Override
    protected void initBundle(Bundle extras) {
        devId = extras.getString("devId");
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.warn_record);
        srl = findViewById(R.id.srl_smart_warn);
        lv = findViewById(R.id.lv_smart_warn);
        // A pull re-runs the whole request; the spinner it starts is turned off in onAfter.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getWarnMsgList();
            }
        });
    }

    @Override
    protected void initData() {
        // Must exist before getWarnMsgList runs, since onSuccess calls adapter.setData.
        adapter = new SmartWarnMsgAdapter(this);
        lv.setAdapter(adapter);
        getWarnMsgList();
    }

    private void getWarnMsgList(){
        OkHttpRequest.getWarnMsgList(this, devId, new JsonCallback<ResultList<SmartWarnMsg>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<SmartWarnMsg> obj, Call call, Response response) {
                // A failing result code shows the server's message instead. A successful but empty
                // or null list leaves the previous entries on screen and only shows a toast, so a
                // refresh that finds nothing does not clear the list.
                if (Utils.isState(obj.getResultCode())){
                    if (Utils.isListNotNull(obj.getData())){
                        adapter.setData(obj.getData());
                    }else {
                        showToast(R.string.no_more_data);
                    }
                }else {
                    showToast(obj.getMsg());
                }
            }

            @Override
            public void onAfter(ResultList<SmartWarnMsg> smartWarnMsgResultList, Exception e) {
                hideProgressDialog();
                srl.setRefreshing(false);
            }
        });
    }
}
