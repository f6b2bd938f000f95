/*
 * Lets the user pick a button of the air-conditioner remote on a grid for learning, turning each
 * grid position into the same key codes the control screen sends. The heating/cooling toggle is
 * local state that decides how positions 1 to 15 map and which mode button is highlighted. The
 * adapter is attached in initData.
 */
package com.welmelor.app.smarthome.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.smarthome.adapter.SmartAirAdapter;
import com.welmelor.app.ui.TitleBar;

// 学习红外空调摇控
public class SmartInfraredAirLearnActivity extends BaseActivity {

    private Button btn_refrigeration, btn_heating;
    private GridView gv;
    private boolean isHeating;// true：制热，false：制冷
    private SmartAirAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_infrared_air_learn;
    }

    @Override
    protected void initView() {
        ((TitleBar) findViewById(R.id.title_bar)).setTitle(R.string.xue_xi_kong_tiao_yao_kong);
        btn_refrigeration = (Button) findViewById(R.id.btn_air_refrigeration);
        btn_heating = (Button) findViewById(R.id.btn_air_heating);
        gv = (GridView) findViewById(R.id.gv_air);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemClick: ");
                // Position 0 is key 1, and positions 16 to 19 are keys 32 to 35. Positions 1 to 15
                // are temperature keys: position + 16 when heating, position + 1 when cooling. So
                // position 1 gives key 17 or 2, matching a 16-degree setpoint on the control
                // screen, and position 15 gives 31 or 16, matching 30.
                if (position == 0)
                    setAirKey(1);
                else if (position > 0 && position < 16)
                    setAirKey(isHeating ? position + 17 - 1 : position + 2 - 1);
                else if (position == 16)
                    setAirKey(32);
                else if (position == 17)
                    setAirKey(33);
                else if (position == 18)
                    setAirKey(34);
                else if (position == 19)
                    setAirKey(35);
            }
        });
    }

    @Override
    protected void initData() {
        adapter = new SmartAirAdapter(this);
        gv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_air_refrigeration:// 制冷
                // Switching mode sends nothing; it only changes how later grid taps are mapped.
                isHeating = false;
                setTemperatureStatus();
                break;
            case R.id.btn_air_heating:// 制热
                isHeating = true;
                setTemperatureStatus();
                break;
        }
    }

    private void setTemperatureStatus() {
        btn_refrigeration.setBackgroundResource(isHeating ? R.drawable.air_refrigeration_no
                : R.drawable.air_refrigeration);
        btn_heating.setBackgroundResource(isHeating ? R.drawable.air_heating : R.drawable.air_heating_no);
    }


    private void setAirKey(int key) {

    }


}
