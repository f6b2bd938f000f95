/*
 * Lists the lock's temporary passwords and handles adding, editing and deleting them. The
 * title-bar add icon and the edit event both open SmartDoorAddTempKeyActivity under
 * REQUEST_TEMP_KEY, and the edit case also passes the selected entry. A RESULT_OK from that screen
 * reloads the list. A delete event asks for confirmation and then posts the entry back with
 * operation code "2", reloading on success.
 */
package com.welmelor.app.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.brirolor.global.entity.ResultList;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.smarthome.bean.SmartDoorTempPwd;
import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.event.SmartEventConstants;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.adapter.SmartDoorTempKeyAdapter;
import com.welmelor.app.ui.CommonDialog;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartDoorTempKeyActivity extends EventBaseActivity {

    /**
     * One request code is shared by the add and edit launches, so onActivityResult refreshes after
     * either.
     */
    public static final int REQUEST_TEMP_KEY = 5;
    private String devId;
    private String opId;
    private SwipeRefreshLayout srl;
    private ListView lv;
    /**
     * Null until the first successful non-empty load, and not replaced when a later load comes
     * back empty. Event positions index into it.
     */
    private List<SmartDoorTempPwd> list;
    private SmartDoorTempKeyAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_door_temp_key;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        devId = bundle.getString("devId");
        opId = bundle.getString("opId");
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.temp_pwd);
        titleBar.setRightIv(R.drawable.ic_title_add);
        titleBar.setOnRightIvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("devId", devId);
                bundle.putString("opId", opId);
                // No "tempKey" is put in the bundle, so the opened screen runs in add mode.
                startActivityForResult(SmartDoorAddTempKeyActivity.class, bundle, REQUEST_TEMP_KEY);
            }
        });

        srl = (SwipeRefreshLayout) findViewById(R.id.srl_smart_door);
        lv = (ListView) findViewById(R.id.lv_smart_door);
    }

    @Override
    protected void initData() {
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTempKeyList();
            }
        });
        adapter = new SmartDoorTempKeyAdapter(mContext);
        lv.setAdapter(adapter);
        getTempKeyList();
    }

    // 获取临时密码
    private void getTempKeyList() {
        OkHttpRequest.getSmartDoorTempKeyList(this, devId, opId, new JsonCallback<ResultList<SmartDoorTempPwd>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<SmartDoorTempPwd> obj, Call call, Response response) {
                if (Utils.isState(obj.getResultCode())) {
                    if (Utils.isListNotNull(obj.getData())) {
                        list = obj.getData();
                        adapter.setData(list);
                    } else {
                        // An empty result clears the rows shown, while the list field keeps its
                        // previous entries.
                        adapter.setData(new ArrayList<SmartDoorTempPwd>());
                        showToast(R.string.no_more_data);
                    }
                } else {
                    showToast(obj.getMsg());
                }
            }

            @Override
            public void onAfter(ResultList<SmartDoorTempPwd> object, Exception e) {
                hideProgressDialog();
                srl.setRefreshing(false);
            }
        });
    }

    private void deleteTempKey(SmartDoorTempPwd tempPwd) {
        // Reuses the temp-key call with operation "2" and resends the entry's own values with an
        // empty start date. The duration is divided by 60 as the edit screen does, so 60 is sent
        // as "1.0".
        OkHttpRequest.setSmartDoorTempKey(this, devId, opId, "2", tempPwd.getPwdID(),
                tempPwd.getTempPWD(), "", tempPwd.getEffectiveTime() / 60.0 + "", tempPwd.getEffectiveNum(),
                tempPwd.getState() + "", new JsonCallback<ResultString>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResultString obj, Call call, Response response) {
                        // Success reloads the list without a toast; only a failure shows the
                        // server message.
                        if (Utils.isState(obj.getResultCode())) {
                            getTempKeyList();
                        } else {
                            showToast(obj.getMsg());
                        }
                    }

                    @Override
                    public void onAfter(ResultString resultString, Exception e) {
                        hideProgressDialog();
                    }
                });
    }

    private void showDeleteDialog(final SmartDoorTempPwd tempPwd) {
        // 自定义对话框
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage(getString(R.string.temp_pwd_delete_will_be_used));
        dialog.setConfirmClickListener("", new CommonDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                // Nothing is sent until the confirm button is pressed.
                deleteTempKey(tempPwd);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply triggers a reload; the add screen sets it after a success code.
        // Leaving that screen any other way returns without it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TEMP_KEY:
                    getTempKeyList();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(SmartEvent event) {
        switch (event.action) {
            case SmartEventConstants.MODIFY_SMART_DOOR_TEMP_KEY:
                Bundle bundle = new Bundle();
                bundle.putString("devId", devId);
                bundle.putString("opId", opId);
                // Passing the entry under "tempKey" switches the opened screen into edit mode with
                // its fields filled in.
                bundle.putSerializable("tempKey", list.get(event.position));
                startActivityForResult(SmartDoorAddTempKeyActivity.class, bundle, REQUEST_TEMP_KEY);
                break;
            case SmartEventConstants.DELETE_SMART_DOOR_TEMP_KEY:
                showDeleteDialog(list.get(event.position));
                break;
        }
    }
}
