/*
 * Drives an infrared DVD remote in one of two modes set by the isLearning flag from the bundle. In
 * learning mode each button's key goes to setDVDKey; otherwise it goes to controlDVD, which sends
 * it to the device's control URL once the cached key list shows it as learned. The key list is
 * fetched into list as soon as the screen opens, in both modes. A press made before the list
 * arrives starts another fetch and is dropped, and the title also follows the mode.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brirolor.global.entity.ResultList;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SmartKey;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

// 红外DVD
public class SmartInfraredDVDActivity extends BaseActivity {

    private ControlDevice device;
    /**
     * Read once from the bundle; it decides the title and where every button press is routed.
     */
    private boolean isLearning;

    private String deviceNum;
    /**
     * Null until a fetch succeeds; a failed or empty fetch leaves the previous value.
     */
    private List<SmartKey> list;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_infrared_dvd;
    }

    @Override
    protected void initBundle(Bundle savedInstanceState) {
        device = (ControlDevice) savedInstanceState.getSerializable("device");
        deviceNum = savedInstanceState.getString("deviceNum");
        // All three values come from the bundle, and initView and initData depend on them.
        isLearning = savedInstanceState.getBoolean("isLearning");
    }

    @Override
    protected void initView() {
        TitleBar tb = (TitleBar) findViewById(R.id.title_bar);
        // Learning mode uses the learning title; otherwise the title is the device name, or the
        // generic DVD label when the name is empty.
        tb.setTitle(isLearning ? getString(R.string.xue_xi_dvd_yao_kong) : TextUtils.isEmpty(device.getName()) ? getString(R.string.dvd)
                : device.getName());
    }

    @Override
    protected void initData() {
        // Fetches key states even in learning mode, where controlDVD is never reached.
        getKeyStatus();
    }

    @Override
    public void onClick(View v) {
        // Every button maps to one key code between 91 and 113 and goes through operationDVD, so
        // the mode check lives in one place.
        switch (v.getId()) {
            case R.id.btn_dvd_switch:// 开关
                operationDVD(91);
                break;
            case R.id.btn_dvd_vol:// 音量
                operationDVD(92);
                break;
            case R.id.btn_dvd_vol_plus:// 音量+
                operationDVD(100);
                break;
            case R.id.btn_dvd_vol_minus:// 音量-
                operationDVD(99);
                break;
            case R.id.btn_dvd_sount_track:// 声道
                operationDVD(101);
                break;
            case R.id.btn_dvd_open:// 打开
                operationDVD(98);
                break;
            case R.id.btn_dvd_a:// A
                operationDVD(110);
                break;
            case R.id.btn_dvd_b:// B
                operationDVD(111);
                break;
            case R.id.btn_dvd_c:// C
                operationDVD(112);
                break;
            case R.id.btn_dvd_d:// D
                operationDVD(113);
                break;
            case R.id.btn_dvd_last:// 上一首
                operationDVD(106);
                break;
            case R.id.btn_dvd_next:// 下一首
                operationDVD(109);
                break;
            case R.id.btn_dvd_backward:// 快退
                operationDVD(107);
                break;
            case R.id.btn_dvd_forward:// 快进
                operationDVD(108);
                break;
            case R.id.btn_dvd_play:// 播放
                operationDVD(103);
                break;
            case R.id.btn_dvd_pause:// 暂停
                operationDVD(102);
                break;
            case R.id.btn_dvd_stop:// 停止
                operationDVD(104);
                break;
            case R.id.btn_dvd_back:// 返回
                operationDVD(105);
                break;
            case R.id.btn_dvd_up:// 上
                operationDVD(93);
                break;
            case R.id.btn_dvd_down:// 下
                operationDVD(94);
                break;
            case R.id.btn_dvd_left:// 左
                operationDVD(95);
                break;
            case R.id.btn_dvd_right:// 右
                operationDVD(96);
                break;
            case R.id.btn_dvd_confirm:// 确定
                operationDVD(97);
                break;
        }
    }

    private void operationDVD(int status) {
        if (isLearning)
            setDVDKey(status);
        else
            controlDVD(status);
    }

    /**
     * With no control URL it shows a network error, and with a null list it starts a fetch and
     * drops the press. Otherwise it sends only when the key appears in list and every matching
     * entry is learned; an absent key gets the same not-learned toast.
     */
    private void controlDVD(int key) {
        if (TextUtils.isEmpty(device.getControl_url()))
            showToast(R.string.network_exception);
        else {
            if (list == null)
                getKeyStatus();
            else {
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
                    // The key goes as a decimal string with deviceNum, device id and type; the
                    // progress dialog spans onBefore to onAfter, and the server's message is shown
                    // on success.
                    OkHttpRequest.setControlDevice(SmartInfraredDVDActivity.this, device.getControl_url(), deviceNum, device.getId(), device.getType() + "", key + "", new JsonCallback<ResultString>() {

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

    private void setDVDKey(int key) {


    }

    /**
     * Loads the DVD key list into list. A result code rejected by Utils.isState shows the server
     * message, and data rejected by Utils.isListNotNull shows location_failed_hand; list is left
     * unchanged in both cases.
     */
    private void getKeyStatus() {
        OkHttpRequest.getInfraredDVDKey(SmartInfraredDVDActivity.this, deviceNum, device.getId(), device.getType() + "", new JsonCallback<ResultList<SmartKey>>() {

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
}
