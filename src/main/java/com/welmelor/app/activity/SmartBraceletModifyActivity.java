/*
 * Screen for editing a smart bracelet's details. initView sets the title and binds the factory,
 * type, serial-number and nickname views. onXmlClick sends taps on the modify button to
 * modifySmartBracelet.
 */
package com.welmelor.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.ui.TitleBar;

public class SmartBraceletModifyActivity extends BaseActivity {

    private TextView tv_factory;
    private TextView tv_type;
    private TextView tv_sn;
    private EditText et_nickname;
    private RelativeLayout rl_relation;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_bracelet_modify;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.smart_bracelet_modify);
        tv_factory = (TextView) findViewById(R.id.tv_smart_bracelet_modify_factory);
        tv_type = (TextView) findViewById(R.id.tv_smart_bracelet_modify_type);
        tv_sn = (TextView) findViewById(R.id.tv_smart_bracelet_modify_sn);
        et_nickname = (EditText) findViewById(R.id.et_smart_bracelet_add_nickname);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onXmlClick(View v) {
        // Only the modify button is matched here; any other clicked view falls to the default
        // branch and does nothing.
        switch (v.getId()) {
            case R.id.btn_smart_bracelet_modify:
                modifySmartBracelet();
                break;
            default:
                break;
        }
    }

    private void modifySmartBracelet() {

    }

}
