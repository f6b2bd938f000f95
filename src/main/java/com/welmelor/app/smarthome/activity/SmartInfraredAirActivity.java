/*
 * Drives an infrared air conditioner from a remote-control screen, where each press becomes a
 * numeric key code sent to the device's control URL. A key is sent only after the cached key list
 * shows it as learned. initData loads that list asynchronously into list, and a press made while
 * it is still null starts another fetch instead of sending, so that press is dropped. Temperature
 * and heating/cooling mode are kept locally and folded into the key code of temperature presses,
 * while the mode buttons only redraw their backgrounds.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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

// 红外空调
public class SmartInfraredAirActivity extends BaseActivity {

    /**
     * Supplies the control URL, id, type, name and core parameter used by every request and by the
     * title.
     */
    private ControlDevice device;
    /**
     * Local state only: changing it sends nothing, it just chooses which block of temperature keys
     * later presses use and which mode button is highlighted.
     */
    private boolean isHeating = false;
    /**
     * Key states from the last successful fetch; null until then, and left as it was when a fetch
     * fails or returns no usable data.
     */
    private List<SmartKey> list;
    /**
     * Shown setpoint, held between 16 and 30 by controlAirTemperature(boolean); 24 unless the
     * device reports a core parameter of type 1.
     */
    private int temperature = 24;

    private Button btn_heating, btn_refrigeration;
    private TextView tv_temperature;
    private String deviceNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_infrared_air;
    }

    @Override
    protected void initBundle(Bundle savedInstanceState) {
        // initView and initData read device and deviceNum, so they depend on these values being
        // set here first.
        device = (ControlDevice) savedInstanceState.getSerializable("device");
        deviceNum = savedInstanceState.getString("deviceNum");
    }

    @Override
    protected void initView() {
        TitleBar tb = (TitleBar) findViewById(R.id.title_bar);
        tb.setTitle(TextUtils.isEmpty(device.getName()) ? getString(R.string.kong_tiao) : device.getName());

        btn_refrigeration = (Button) findViewById(R.id.btn_air_control_refrigeration);// 制冷
        btn_heating = (Button) findViewById(R.id.btn_air_control_heating);// 制热

        tv_temperature = (TextView) findViewById(R.id.tv_air_control_temperature);
    }

    @Override
    protected void initData() {
        // Starts the asynchronous key fetch; the temperature below is shown at once without
        // waiting for it.
        getKeyStatus();
        // Only a core parameter of type 1 is taken as the current temperature; any other type
        // keeps the default 24.
        int type = device.getCoreParamType();
        if (1 == type)
            temperature = device.getCoreParamvalue();
        tv_temperature.setText(temperature + "");
        setAirStatus();
    }

    private void setAirStatus() {
        btn_refrigeration.setBackgroundResource(isHeating ? R.drawable.air_refrigeration_no
                : R.drawable.air_refrigeration);
        btn_heating.setBackgroundResource(isHeating ? R.drawable.air_heating : R.drawable.air_heating_no);
    }

    @Override
    public void onClick(View v) {
        // Plain keys go straight to controlAir, temperature keys also depend on mode and setpoint,
        // and the two mode buttons change only local state.
        switch (v.getId()) {
            case R.id.btn_air_control_switch:// 开关
                controlAir(1);
                break;
            case R.id.btn_air_control_sweep:// 扫风
                controlAir(32);
                break;
            case R.id.btn_air_control_speed:// 风速
                controlAir(33);
                break;
            case R.id.btn_air_control_minus:// 温度-
                controlAirTemperature(false);
                break;
            case R.id.btn_air_control_plus:// 温度+
                controlAirTemperature(true);
                break;
            case R.id.btn_air_control_a:// A
                controlAir(34);
                break;
            case R.id.btn_air_control_b:// B
                controlAir(35);
                break;
            case R.id.btn_air_control_refrigeration:// 制冷
                // No request is made; the new mode takes effect on the next temperature press.
                isHeating = false;
                setAirStatus();
                break;
            case R.id.btn_air_control_heating:// 制热
                isHeating = true;
                setAirStatus();
                break;
        }
    }

    /**
     * Limits are checked on the current value, so a step never leaves 16 to 30. The key is next +
     * 1 when heating and next - 14 when cooling, giving keys 17 to 31 and 2 to 16; for example,
     * plus from 24 gives 25, which is key 26 when heating or key 11 when cooling.
     */
    private void controlAirTemperature(boolean isPlus) {
        int next = temperature;
        if (isPlus) {
            if (temperature >= 30) {
                showToast("温度已最高！");
                return;
            }
            next++;
        } else {
            if (temperature <= 16) {
                showToast("温度已最低！");
                return;
            }
            next--;
        }
        // Without the control address or the key list no key can go out, so the temperature stays.
        if (!TextUtils.isEmpty(device.getControl_url()) && list != null) {
            temperature = next;
            tv_temperature.setText(temperature + "");
        }
        // The key is passed on even when the setpoint was not stored, so the int overload can
        // report the missing address or start the key fetch.
        controlAirTemperature(isHeating ? next + 1 : next - 14);
    }

    /**
     * With no control URL it shows a network error, and with a null list it starts a fetch and
     * drops this press. Otherwise the key must appear in list with every matching entry learned
     * before the request goes out.
     */
    private void controlAirTemperature(int key) {
        if (TextUtils.isEmpty(device.getControl_url()))
            showToast(R.string.network_exception);
        else {
            if (list == null)
                getKeyStatus();
            else {
                // count separates a key absent from the list from a present one; both absent and
                // unlearned keys end in the same not-learned toast.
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
                    // The key travels as a decimal string with deviceNum, device id and type; the
                    // server's message is shown on success.
                    OkHttpRequest.setControlDevice(SmartInfraredAirActivity.this, device.getControl_url(), deviceNum, device.getId(), device.getType() + "", key + "", new JsonCallback<ResultString>() {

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
     * Sends a fixed key such as 1 for power or 32 for sweep, with the same learned-key checks as
     * the temperature path.
     */
    private void controlAir(int key) {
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
                    OkHttpRequest.setControlDevice(SmartInfraredAirActivity.this, device.getControl_url(), deviceNum, device.getId(), device.getType() + "", key + "", new JsonCallback<ResultString>() {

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
     * Caches this device's key states in list. If Utils.isState rejects the result code, the
     * server message is shown; if it accepts the code but Utils.isListNotNull rejects the data,
     * location_failed_hand is shown. In both of those cases list keeps its earlier value.
     */
    private void getKeyStatus() {
        OkHttpRequest.getInfraredAirKey(SmartInfraredAirActivity.this, deviceNum, device.getId(), device.getType() + "", new JsonCallback<ResultList<SmartKey>>() {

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
