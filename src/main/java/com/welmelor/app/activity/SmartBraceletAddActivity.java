/*
 * Collects a bracelet serial number and a nickname for binding. The serial can be typed or filled
 * from a scan: the scan icon starts CaptureActivity for a result, and onActivityResult writes its
 * "result" extra into the serial field. The add button checks that both the serial and the
 * nickname are non-empty and shows a toast when either one is missing.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirolor.global.zxing.CaptureActivity;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.ui.TitleBar;

public class SmartBraceletAddActivity extends BaseActivity {

    private EditText et_sn;
    private EditText et_nickname;
    private TextView tv_factory;
    private TextView tv_type;
    private TextView tv_relation;
    /**
     * Request code that marks the scan result in onActivityResult; results with any other code are
     * ignored.
     */
    private static final int REQUEST_SMART_BRACELET_SN = 36;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_bracelet_add;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.smart_bracelet_bind);
        et_sn = findViewById(R.id.et_smart_bracelet_add_sn);
        et_nickname = findViewById(R.id.et_smart_bracelet_add_nickname);
        tv_factory = findViewById(R.id.tv_smart_bracelet_add_factory);
        tv_type = findViewById(R.id.tv_smart_bracelet_add_type);
        tv_relation = findViewById(R.id.tv_smart_bracelet_add_relation);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onXmlClick(View v) {

        switch (v.getId()) {
            case R.id.btn_smart_bracelet_add:
                addSmartBracelet();
                break;

            case R.id.iv_smart_bracelet_add_sn:
                // No extras are passed; the scanned text comes back through onActivityResult.
                startActivityForResult(CaptureActivity.class, null, REQUEST_SMART_BRACELET_SN);
                break;
        }

    }

    private void addSmartBracelet() {
        // Both values are trimmed, so input made only of whitespace counts as empty.
        String sn = et_sn.getText().toString().trim();
        String nickname = et_nickname.getText().toString().trim();

        if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(nickname)) {
            showToast(R.string.smart_bracelet_is_not_null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data for this request fills the field; a cancelled scan
        // keeps whatever was typed.
        if (data != null && RESULT_OK == resultCode && REQUEST_SMART_BRACELET_SN == requestCode) {
            et_sn.setText(data.getStringExtra("result"));
        }
    }

}
