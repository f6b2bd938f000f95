/*
 * Shows a remote-control screen for an infrared set-top box. It works the same way as the TV
 * screen but uses its own layout, title strings, key-list request and key integers. The launch
 * bundle supplies the device, its number and whether the screen is in learning mode. initData
 * fetches the key list, and each button press either goes to the learning branch or is checked
 * against that list and sent to the server through the device's control URL. The progress dialog
 * wraps every request and is closed in onAfter.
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

public class SmartInfraredTopBoxActivity extends BaseActivity{

    /**
     * Must be present in the bundle under "device". initView dereferences it for the name, and
     * every request reads its id, type or control URL.
     */
    private ControlDevice device;
    private String deviceNum;
    /**
     * Read once from the bundle. It decides the title text and whether presses are learned or
     * sent.
     */
    private boolean isLearning;
    /**
     * Null means the key list has not been loaded. Any non-null value came from a successful
     * getKeyStatus reply with at least one entry.
     */
    private List<SmartKey> list;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_infrared_top_box;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        // The learning title wins over everything else. When not learning, an empty device name
        // falls back to the generic set-top box label.
        titleBar.setTitle(isLearning ? getString(R.string.xue_xi_ji_ding_he) : TextUtils.isEmpty(device.getName()) ?
                getString(R.string.top_box) : device.getName());
    }

    @Override
    protected void initBundle(Bundle bundle) {
        device = (ControlDevice) bundle.getSerializable("device");
        deviceNum = bundle.getString("deviceNum");
        isLearning = bundle.getBoolean("isLearning");
    }

    @Override
    protected void initData() {
        getKeyStatus();
    }

    @Override
    public void onClick(View v) {
        // Button ids are translated to the integer keys this device type uses. A view id not
        // listed here does nothing.
        switch (v.getId()) {
            case R.id.btn_topbox_switch:
                operationTopbox(62);
                break;
            case R.id.btn_topbox_home:
                operationTopbox(75);
                break;
            case R.id.btn_topbox_channel_plus:
                operationTopbox(70);
                break;
            case R.id.btn_topbox_channel_minus:
                operationTopbox(69);
                break;
            case R.id.btn_topbox_vol_plus:
                operationTopbox(72);
                break;
            case R.id.btn_topbox_vol_minus:
                operationTopbox(71);
                break;
            case R.id.btn_topbox_up:
                operationTopbox(64);
                break;
            case R.id.btn_topbox_down:
                operationTopbox(65);
                break;
            case R.id.btn_topbox_left:
                operationTopbox(66);
                break;
            case R.id.btn_topbox_right:
                operationTopbox(67);
                break;
            case R.id.btn_topbox_confirm:
                operationTopbox(68);
                break;
            case R.id.btn_topbox_last:
                operationTopbox(73);
                break;
            case R.id.btn_topbox_next:
                operationTopbox(74);
                break;
            case R.id.btn_topbox_vol:
                operationTopbox(63);
                break;
            case R.id.btn_topbox_0:
                operationTopbox(86);
                break;
            case R.id.btn_topbox_1:
                operationTopbox(77);
                break;
            case R.id.btn_topbox_2:
                operationTopbox(78);
                break;
            case R.id.btn_topbox_3:
                operationTopbox(79);
                break;
            case R.id.btn_topbox_4:
                operationTopbox(80);
                break;
            case R.id.btn_topbox_5:
                operationTopbox(81);
                break;
            case R.id.btn_topbox_6:
                operationTopbox(82);
                break;
            case R.id.btn_topbox_7:
                operationTopbox(83);
                break;
            case R.id.btn_topbox_8:
                operationTopbox(84);
                break;
            case R.id.btn_topbox_9:
                operationTopbox(85);
                break;
            case R.id.btn_topbox_a:
                operationTopbox(87);
                break;
            case R.id.btn_topbox_b:
                operationTopbox(88);
                break;
            case R.id.btn_topbox_c:
                operationTopbox(89);
                break;
            case R.id.btn_topbox_d:
                operationTopbox(90);
                break;
            case R.id.btn_topbox_back:
                operationTopbox(76);
                break;
        }
    }

    /**
     * 学习还是控制
     */
    private void operationTopbox(int key) {
        // Single switch point between learning and sending, so every button follows the launch
        // mode.
        if (isLearning) {
            setTopboxKey(key);
        } else {
            controlTopbox(key);
        }
    }

    /**
     * 控制机顶盒
     */
    private void controlTopbox(int key) {
        // A missing control URL stops the press before any list check or request.
        if (TextUtils.isEmpty(device.getControl_url())) {
            showToast(R.string.network_exception);
            return;
        }
        // Starts a new fetch and drops this press. Only a later press can use the loaded list.
        if (list == null) {//没有要发射的号码，重新获取
            getKeyStatus();
            return;
        }
        // All entries with the pressed key are visited until an unlearned one is found. One
        // unlearned duplicate is enough to block the key even if another copy is learned, and no
        // match at all gives the same not-learned toast.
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
        // Key and device type are sent as strings together with the device number and id. The
        // reply message is shown as a toast, whether or not the command succeeded.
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

                // onAfter runs whatever the outcome, which keeps the dialog from staying open
                // after a failure.
                hideProgressDialog();
            }
        });
    }

    /**
     * 学习按键
     */
    private void setTopboxKey(int key) {

    }

    /**
     * 获取机顶盒按键情况
     */
    private void getKeyStatus() {
        // Runs once from initData and again from controlTopbox each time a press finds the list
        // still null.
        OkHttpRequest.getInfraredTopboxKey(this, deviceNum, device.getId(), device.getType() + "", new JsonCallback<ResultList<SmartKey>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<SmartKey> object, Call call, Response response) {
                // Three outcomes are handled here. A good code with data stores it; a good code
                // with no data shows a toast and keeps the old list; a bad code shows the server's
                // message.
                if (Utils.isState(object.getResultCode())) {
                    if (Utils.isListNotNull(object.getData())) {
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
