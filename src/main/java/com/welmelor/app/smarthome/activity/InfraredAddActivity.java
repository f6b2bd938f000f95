/*
 * Intro step for adding an infrared device. Next opens WifiConnectionActivity with wifi_type set
 * to 1. The screen stays in the back stack until a REFRESH_INFRARED_DEVICE event arrives, then
 * closes itself, so going back after a completed add skips it.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.event.SmartEventConstants;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InfraredAddActivity extends EventBaseActivity {
    private RelativeLayout left_rl;
    private Button btnNext;
    private InfraredAddActivity instance = this;

    @Override
    protected int getLayoutId() {
        return R.layout.infrared_add;
    }

    @Override
    public void initView() {
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        btnNext = (Button) findViewById(R.id.btnNext);
        setListener();
    }

    public void setListener() {

        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // This screen always passes 1 as wifi_type.
                bundle.putInt("wifi_type", 1);
                startActivity(WifiConnectionActivity.class, bundle);
            }
        });
    }

    @Override
    public void initData() {
    }

    /**
     * 根据EventBus接收事件添加设备完成，finish
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(SmartEvent event) {
        // EqManageActivity reloads on this same event, so one post both refreshes the list and
        // removes this intro screen.
        if (SmartEventConstants.REFRESH_INFRARED_DEVICE == event.action) {
            finish();
        }
    }

}
