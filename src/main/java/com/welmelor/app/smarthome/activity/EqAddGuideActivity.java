/*
 * Lets the user pick which kind of device to add. The infrared button opens WifiConnectionActivity
 * with wifi_type set to 1, and the terminal button opens EqAddModifyActivity. The back area
 * finishes the screen, and initData has nothing to load.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brirolor.global.bean.Equipment;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;

public class EqAddGuideActivity extends BaseActivity {
    private RelativeLayout left_rl;
    private Button btnInfrared, btnIntelligentTerminal;
    private EqAddGuideActivity instance = this;

    @Override
    protected int getLayoutId() {
        return R.layout.equipment_add_guide;
    }

    @Override
    public void initView() {
        left_rl                 = (RelativeLayout) findViewById(R.id.left_rl);
        btnInfrared             = (Button) findViewById(R.id.btnInfrared);
        btnIntelligentTerminal  = (Button) findViewById(R.id.btnIntelligentTerminal);
        setListener();
    }

    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnInfrared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("wifi_type", 1);
                startActivity(WifiConnectionActivity.class,bundle);
            }
        });

        btnIntelligentTerminal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An explicit null is put under "equipment", so EqAddModifyActivity receives that
                // key with no Equipment object.
                Equipment equipment = null;
                Bundle bundle = new Bundle();
                bundle.putSerializable("equipment", equipment);
                startActivity(EqAddModifyActivity.class, bundle);
            }
        });
    }

    @Override
    public void initData() {

    }




}
