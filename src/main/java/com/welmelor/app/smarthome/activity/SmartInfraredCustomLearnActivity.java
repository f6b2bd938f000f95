/*
 * Opens the learning screen for one of the two custom infrared remotes. It supplies the layout and
 * reads the device, the isCustom1 flag and deviceNum from the bundle under the same keys the
 * control screen uses.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Bundle;

import com.brirolor.smarthome.bean.ControlDevice;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;

// 红外自定义1，2
public class SmartInfraredCustomLearnActivity extends BaseActivity {

    private ControlDevice device;
    private boolean isCustom1;

    private String deviceNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_infrared_custom_learn;
    }

    @Override
    protected void initBundle(Bundle savedInstanceState) {
        device = (ControlDevice) savedInstanceState.getSerializable("device");
        isCustom1 = savedInstanceState.getBoolean("isCustom1");
        deviceNum = savedInstanceState.getString("deviceNum");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }


}
