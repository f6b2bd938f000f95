/*
 * Lets the user choose between two modes, press room or by list, with a radio group. The choice is
 * saved as the boolean "isPressRoom" in the private "cfg" SharedPreferences and copied to the
 * static SmartConfigs.isPressRoom for other code to read. initData restores the saved choice,
 * defaulting to press room.
 */
package com.welmelor.app.smarthome.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.smarthome.until.SmartConfigs;

public class IndividuationActivity extends BaseActivity {
    private RelativeLayout left_rl;
    private RadioGroup groupInd;
    private RadioButton RBtnPressRoom, RBtnByList;
    /**
     * Assigned in initData and used by the radio group listener to save each change.
     */
    private SharedPreferences sp;
    private boolean isPressRoom;
    private IndividuationActivity instance = this;

    @Override
    protected int getLayoutId() {
        return R.layout.individuation;
    }

    @Override
    public void initView() {
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        groupInd = (RadioGroup) findViewById(R.id.groupInd);
        RBtnPressRoom = (RadioButton) findViewById(R.id.RBtnPressRoom);
        RBtnByList = (RadioButton) findViewById(R.id.RBtnByList);
        setListener();
    }


    public void setListener() {

        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        groupInd.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // commit writes synchronously. The static flag is set at the same time, so the
                // running app sees the new mode without rereading the preferences.
                SharedPreferences.Editor editor = sp.edit();
                if (checkedId == RBtnPressRoom.getId()) {
                    editor.putBoolean("isPressRoom", true);
                    editor.commit();
                    SmartConfigs.isPressRoom = true;
                } else if (checkedId == RBtnByList.getId()) {
                    editor.putBoolean("isPressRoom", false);
                    editor.commit();
                    SmartConfigs.isPressRoom = false;
                }
            }
        });
    }

    @Override
    public void initData() {
        // sp must be assigned before the setChecked calls below, because checking a button fires
        // the listener from setListener, which writes through sp.
        sp = instance.getSharedPreferences("cfg", MODE_PRIVATE);
        // Defaults to true when nothing has been saved, so the press room button starts checked.
        isPressRoom = sp.getBoolean("isPressRoom", true);
        if (isPressRoom) {
            RBtnPressRoom.setChecked(true);
        } else {
            RBtnByList.setChecked(true);
        }
    }


}
