/*
 * Shows a remote-control screen for an infrared TV and, when opened in learning mode, routes key
 * presses to the learning branch instead of sending them. The device, its number and the learning
 * flag come from the launch bundle. initData then loads the server's list of keys and their
 * learned state into the list field. Each button press is turned into an integer key that
 * controlTV checks against that list before asking the server to fire it through the device's
 * control URL.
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

public class SmartInfraredTVActivity extends BaseActivity {

    /**
     * Read from the bundle under "device". Its control URL, id, type and name are used by the
     * title and by both requests, so it must be non-null by the time initView runs.
     */
    private ControlDevice device;
    private String deviceNum;
    /**
     * Fixed for the life of the screen. It picks both the title and the branch that operationTV
     * takes.
     */
    private boolean isLearning;
    /**
     * Stays null until getKeyStatus receives a non-empty list. controlTV treats null as "not
     * loaded yet".
     */
    private List<SmartKey> list;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_infrared_tv;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        device = (ControlDevice) bundle.getSerializable("device");
        deviceNum = bundle.getString("deviceNum");
        isLearning = bundle.getBoolean("isLearning");
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        // Learning mode always shows the fixed learning title. Otherwise the device name is shown,
        // falling back to the generic TV label when the name is null or empty.
        titleBar.setTitle(isLearning ? getString(R.string.xue_xi_dian_shi_yao_kong) : TextUtils.isEmpty(device.getName()) ?
                getString(R.string.dian_shi) : device.getName());
    }

    @Override
    protected void initData() {
        getKeyStatus();
    }

    @Override
    public void onClick(View v) {
        // Each button id maps to a fixed integer. That same integer is matched against
        // SmartKey.getKey() and sent to the server as text, so changing a value here also changes
        // which list entry it must match.
        switch (v.getId()) {
            case R.id.btn_tv_switch://开关
                operationTV(36);
                break;
            case R.id.btn_tv_channel_plus://频道+
                operationTV(44);
                break;
            case R.id.btn_tv_channel_minus://频道-
                operationTV(43);
                break;
            case R.id.btn_tv_vol_plus://音量+
                operationTV(46);
                break;
            case R.id.btn_tv_vol_minus://音量-
                operationTV(45);
                break;
            case R.id.btn_tv_up://上
                operationTV(38);
                break;
            case R.id.btn_tv_down://下
                operationTV(39);
                break;
            case R.id.btn_tv_left://左
                operationTV(40);
                break;
            case R.id.btn_tv_right://右
                operationTV(41);
                break;
            case R.id.btn_tv_confirm://确定
                operationTV(42);
                break;
            case R.id.btn_tv_vol://静音
                operationTV(37);
                break;

            case R.id.btn_tv_0:
                operationTV(56);
                break;
            case R.id.btn_tv_1:
                operationTV(47);
                break;
            case R.id.btn_tv_2:
                operationTV(48);
                break;
            case R.id.btn_tv_3:
                operationTV(49);
                break;
            case R.id.btn_tv_4:
                operationTV(50);
                break;
            case R.id.btn_tv_5:
                operationTV(51);
                break;
            case R.id.btn_tv_6:
                operationTV(52);
                break;
            case R.id.btn_tv_7:
                operationTV(53);
                break;
            case R.id.btn_tv_8:
                operationTV(54);
                break;
            case R.id.btn_tv_9:
                operationTV(55);
                break;
            case R.id.btn_tv_a:
                operationTV(58);
                break;
            case R.id.btn_tv_b:
                operationTV(59);
                break;
            case R.id.btn_tv_c:
                operationTV(60);
                break;
            case R.id.btn_tv_d:
                operationTV(61);
                break;
            case R.id.btn_tv_back:
                operationTV(57);
                break;
        }
    }

    /**
     * 学习还是控制
     */
    private void operationTV(int key) {
        // Every button passes through here, so the mode chosen at launch applies to all keys
        // alike.
        if (isLearning) {
            setTVKey(key);
        } else {
            controlTV(key);
        }
    }

    /**
     * 操作电视机
     */
    private void controlTV(int key) {
        // With no control URL no command can be sent, so the press ends with a network error
        // toast.
        if (TextUtils.isEmpty(device.getControl_url())) {
            showToast(R.string.network_exception);
            return;
        }
        // The press that triggers the reload is dropped, and the user must press again after the
        // list arrives.
        if (list == null) {//没有要发射的号码，重新获取
            getKeyStatus();
            return;
        }
        // Counts the entries whose key equals the pressed one; the first matching entry that is
        // not learned ends the press. For example, pressing 44 with a list holding one learned 44
        // gives count 1 and the command is sent, while a list with no 44 leaves count 0 and shows
        // the same toast below.
        int count = 0;//0:表示某个按键没有学习
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getKey() == key) {
                count++;
                if (!list.get(i).isLearned()) {
                    showToast(R.string.hai_mei_xue_xi);
                    return;
                }
            }
        }
        if (count == 0) {
            showToast(R.string.hai_mei_xue_xi);
            return;
        }
        // The success toast shows the server's message whatever its result code.
        OkHttpRequest.setControlDevice(this, device.getControl_url(), deviceNum, device.getId(), device.getType() + "", key + "", new JsonCallback<ResultString>() {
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

    /**
     * 学习按键
     */
    private void setTVKey(int key) {

    }

    /**
     * 获取电视机按键情况（哪些按键学习了，哪些按键没有学习
     */
    private void getKeyStatus() {
        OkHttpRequest.getInfraredTVKey(this, deviceNum, device.getId(), device.getType() + "", new JsonCallback<ResultList<SmartKey>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<SmartKey> object, Call call, Response response) {
                if (Utils.isState(object.getResultCode())) {
                    if (Utils.isListNotNull(object.getData())) {
                        // The list is replaced only on a good result that has data. An empty or
                        // failed reply keeps the old value, so after a failed first load list
                        // stays null and the next press retries the fetch.
                        list = object.getData();
                    } else {
                        showToast(R.string.location_failed_hand);
                    }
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
