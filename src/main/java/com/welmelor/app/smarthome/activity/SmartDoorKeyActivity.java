/*
 * Shows the lock's stored user passwords in a pull-to-refresh list and lets the user change the
 * label of one. getKeyList loads the data into both the list field and the adapter. An EventBus
 * event carrying a row position opens the rename dialog for the entry at that index in the field.
 * Confirming a new label calls setKey, which reloads the list on success.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.brirolor.global.entity.ResultList;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.smarthome.bean.SmartDoorKey;
import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.event.SmartEventConstants;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.adapter.SmartDoorKeyAdapter;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;
import com.welmelor.app.wulian.ui.WulianRenameDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartDoorKeyActivity extends EventBaseActivity {

    private String devId;
    private String opId;
    private SwipeRefreshLayout srl;
    private ListView lv;
    /**
     * Starts empty and is replaced by each non-empty successful load. Event positions index into
     * it, so it has to match what the adapter shows.
     */
    private List<SmartDoorKey> list = new ArrayList<>();
    private SmartDoorKeyAdapter adapter;

    @Override
    protected void initBundle(Bundle bundle) {
        devId = bundle.getString("devId");
        opId = bundle.getString("opId");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_door_key;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.key_manager);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl_smart_door);
        lv = (ListView) findViewById(R.id.lv_smart_door);
    }

    @Override
    protected void initData() {
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getKeyList();
            }
        });
        adapter = new SmartDoorKeyAdapter();
        lv.setAdapter(adapter);
        getKeyList();
    }

    private void showModifyDialog(final SmartDoorKey smartDoorKey) {
        final WulianRenameDialog dialog = new WulianRenameDialog(this);
        dialog.setTitle(getString(R.string.modify_label));
        // The original label is kept for comparison, and a null label is shown as empty text.
        final String label = smartDoorKey.getLabel();
        String temp = label;
        if (temp == null)
            temp = "";
        dialog.setEtname(temp);
        dialog.setConfirmClickListener(new WulianRenameDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String rename) {
                // Entering the same label keeps the dialog open and shows a toast. Only a
                // different label is sent, and then the dialog closes.
                if (rename.equals(label)) {
                    showToast(R.string.new_label_is_not_same);
                } else {
                    setKey(smartDoorKey.getPwdId(), rename);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    // 获取用户密码
    private void getKeyList() {
        OkHttpRequest.getSmartDoorKeyList(this, devId, opId, new JsonCallback<ResultList<SmartDoorKey>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<SmartDoorKey> obj, Call call, Response response) {
                if (Utils.isState(obj.getResultCode())) {
                    // An empty result shows a toast and leaves the previous rows and the list
                    // field as they were.
                    if (Utils.isListNotNull(obj.getData())) {
                        list = obj.getData();
                        adapter.setData(list);
                    } else {
                        showToast(R.string.no_more_data);
                    }
                } else {
                    showToast(obj.getMsg());
                }
            }

            @Override
            public void onAfter(ResultList<SmartDoorKey> smartDoorKeyResultList, Exception e) {
                hideProgressDialog();
                srl.setRefreshing(false);
            }
        });
    }

    private void setKey(String pwdId, String label) {
        // Sends the fixed codes "1" and "4" along with the password id and the new label. A
        // success code reloads the list so the new label appears.
        OkHttpRequest.setSmartDoorKey(this, devId, opId, "1",
                pwdId, "4", label, new JsonCallback<ResultString>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResultString obj, Call call, Response response) {
                        showToast(obj.getMsg());
                        if (Utils.isState(obj.getResultCode())) {
                            getKeyList();
                        }
                    }

                    @Override
                    public void onAfter(ResultString object, Exception e) {
                        hideProgressDialog();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(SmartEvent event) {
        // The event position is used as an index into list, so it has to come from a row built
        // from that same list.
        if (SmartEventConstants.MODIFY_SMART_DOOR_KEY == event.action) {
            showModifyDialog(list.get(event.position));
        }
    }
}
