/*
 * Controls one of two custom infrared remotes, chosen by the isCustom1 flag from the bundle, which
 * offsets every key. Fixed buttons use 114 to 125 for the first remote and 138 to 149 for the
 * second, and grid positions add 126 or 150. Each press is checked against that remote's key list
 * from the server before the key is sent to the device's control URL. The list is not fetched when
 * the screen opens: the first press fetches it and sends nothing, and later presses use the cached
 * copy.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brirolor.global.entity.ResultList;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SmartKey;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.adapter.SmartCustomAdapter;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

// 红外自定义1，2
public class SmartInfraredCustomActivity extends BaseActivity {

    /**
     * Supplies the control URL, id, type and name for every request and for the title.
     */
    private ControlDevice device;
    /**
     * Set only in initBundle, so for one screen only one of the two key lists is ever fetched into
     * list.
     */
    private boolean isCustom1;

    private GridView gv;
    private SmartCustomAdapter adapter;
    private String deviceNum;
    /**
     * Null until the first successful fetch, which only a press can start.
     */
    private List<SmartKey> list;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_infrared_custom;
    }

    @Override
    protected void initBundle(Bundle savedInstanceState) {
        // initView and initData use these values, so this must run before them.
        device = (ControlDevice) savedInstanceState.getSerializable("device");
        isCustom1 = savedInstanceState.getBoolean("isCustom1");
        deviceNum = savedInstanceState.getString("deviceNum");

    }

    @Override
    protected void initView() {
        TitleBar tb = (TitleBar) findViewById(R.id.title_bar);
        // With no device name, the title falls back to the label of whichever remote is active.
        tb.setTitle(TextUtils.isEmpty(device.getName()) ? (isCustom1 ? getString(R.string.custom1) : getString(R.string.custom2))
                : device.getName());
        gv = (GridView) findViewById(R.id.gv_custom);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid keys follow the fixed buttons: position 0 is 126 or 150, and position 5 is
                // 131 or 155.
                if (isCustom1)
                    controlCustom(position + 126);
                else
                    controlCustom(position + 150);
            }
        });
    }

    @Override
    protected void initData() {
        adapter = new SmartCustomAdapter(this);
        gv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Each button's key differs by exactly 24 between the two remotes; for example, the switch
        // is 114 or 138.
        switch (v.getId()) {
            case R.id.btn_custom_switch:// 开关
                controlCustom(isCustom1 ? 114 : 138);
                break;
            case R.id.btn_custom_sclience:
                controlCustom(isCustom1 ? 115 : 139);
                break;
            case R.id.btn_custom_up:// 上
                controlCustom(isCustom1 ? 116 : 140);
                break;
            case R.id.btn_custom_down:// 下
                controlCustom(isCustom1 ? 117 : 141);
                break;
            case R.id.btn_custom_left:// 左
                controlCustom(isCustom1 ? 118 : 142);
                break;
            case R.id.btn_custom_right:// 右
                controlCustom(isCustom1 ? 119 : 143);
                break;
            case R.id.btn_custom_confirm:// 确定
                controlCustom(isCustom1 ? 120 : 144);
                break;
            case R.id.btn_custom_minus:// 减
                controlCustom(isCustom1 ? 121 : 145);
                break;
            case R.id.btn_custom_plus:// 加
                controlCustom(isCustom1 ? 122 : 146);
                break;
            case R.id.btn_custom_back:// 返回
                controlCustom(isCustom1 ? 123 : 147);
                break;
            case R.id.btn_custom_last:// 上一首
                controlCustom(isCustom1 ? 124 : 148);
                break;
            case R.id.btn_custom_next:// 下一首
                controlCustom(isCustom1 ? 125 : 149);
                break;
        }
    }

    /**
     * With no control URL it shows a network error, and with a null list it fetches the active
     * remote's keys and drops the press. Otherwise it sends only when the key is present and every
     * matching entry is learned; an absent key gets the same not-learned toast.
     */
    private void controlCustom(int key) {
        if (TextUtils.isEmpty(device.getControl_url()))
            showToast(R.string.network_exception);
        else {
            if (list == null) {
                if (isCustom1)
                    getCustom1KeyStatus();
                else
                    getCustom2KeyStatus();
            } else {
                int count = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getKey() == key) {
                        count++;
                        if (!list.get(i).isLearned()) {
                            showToast(R.string.hai_mei_xue_xi);
                            return;
                        }
                    }
                }
                if (count == 0)
                    showToast(R.string.hai_mei_xue_xi);
                else {
                    // Sends the key as a decimal string with deviceNum, device id and type, and
                    // shows the server's message on success.
                    OkHttpRequest.setControlDevice(SmartInfraredCustomActivity.this, device.getControl_url(), deviceNum, device.getId(), device.getType() + "", key + "", new JsonCallback<ResultString>() {

                        @Override
                        public void onBefore(BaseRequest request) {
                            showProgressDialog();
                        }

                        @Override
                        public void onSuccess(ResultString obj, Call call, Response response) {
                            showToast(obj.getMsg());
                        }

                        @Override
                        public void onAfter(ResultString newResultString, Exception e) {
                            hideProgressDialog();
                        }
                    });
                }
            }
        }
    }

    /**
     * Loads the first remote's key list. A result code rejected by Utils.isState shows the server
     * message, and data rejected by Utils.isListNotNull shows location_failed_hand; either way
     * list keeps its earlier value.
     */
    private void getCustom1KeyStatus() {
        OkHttpRequest.getInfraredCustom1Key(SmartInfraredCustomActivity.this, deviceNum, device.getId(), device.getType() + "", new JsonCallback<ResultList<SmartKey>>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<SmartKey> object, Call call, Response response) {
                if (Utils.isState(object.getResultCode())) {
                    if (Utils.isListNotNull(object.getData()))
                        list = object.getData();
                    else
                        showToast(R.string.location_failed_hand);
                } else {
                    showToast(object.getMsg());
                }
            }

            @Override
            public void onAfter(ResultList<SmartKey> smartKeyResultList, Exception e) {
                // Closes the dialog opened in onBefore once the call ends.
                hideProgressDialog();
            }
        });
    }

    /**
     * Loads the second remote's key list; it differs from getCustom1KeyStatus only in the request
     * used.
     */
    private void getCustom2KeyStatus() {
        OkHttpRequest.getInfraredCustom2Key(SmartInfraredCustomActivity.this, deviceNum, device.getId(), device.getType() + "", new JsonCallback<ResultList<SmartKey>>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<SmartKey> object, Call call, Response response) {
                if (Utils.isState(object.getResultCode())) {
                    if (Utils.isListNotNull(object.getData()))
                        list = object.getData();
                    else
                        showToast(R.string.location_failed_hand);
                } else {
                    showToast(object.getMsg());
                }
            }

            @Override
            public void onAfter(ResultList<SmartKey> smartKeyResultList, Exception e) {
                hideProgressDialog();
            }
        });
    }
}
