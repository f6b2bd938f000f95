/*
 * Collects a numeric password from an on-screen keypad and sends it, with the door id, to the
 * server to unlock one smart door. initBundle reads the door id and name before initView uses the
 * name as the title. initData wires the keypad, which builds up pwd and shows it masked in tv_pwd.
 * A submit press calls checkSmartDoorPwd, which shows the server's answer and closes the screen
 * when the unlock succeeds.
 */
package com.welmelor.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.brirolor.global.entity.ResultString;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.welmelor.app.R;
import com.welmelor.app.adapter.SmartDoorPwdAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

public class SmartDoorPwdActivity extends BaseActivity {

    /**
     * Typed digits as text. It starts empty rather than null so the length check and string
     * appends never meet null.
     */
    private String pwd = "";
    private GridView gv;
    private TextView tv_pwd;
    private String doorId;
    private String name;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_door_pwd;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            doorId = bundle.getString("doorId");
            name = bundle.getString("doorName");
        }
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(name);

        tv_pwd = (TextView) findViewById(R.id.tv_smart_door_pwd);
        tv_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        gv = (GridView) findViewById(R.id.gv_num_keybord);
    }

    @Override
    protected void initData() {

        gv.setAdapter(new SmartDoorPwdAdapter());
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Keypad positions: 0–8 append the digits 1–9 (position + 1, so position 4 appends
                // "5"), 9 clears, 10 appends "0" and 11 submits.
                if (position == 9) {
                    clearPwd();
                } else if (position == 11) {
                    if (TextUtils.isEmpty(pwd)) {
                        showToast(R.string.please_input_smart_door_pwd);
                        return;
                    }
                    checkSmartDoorPwd();
                } else {
                    // Input stops at 20 characters; further digit presses are ignored and the
                    // display is unchanged.
                    if (pwd.length() == 20) {
                        return;
                    }

                    if (position == 10) {
                        pwd += "0";
                    } else {
                        pwd += (position + 1);
                    }
                }

                // Clearing sets the empty text itself in clearPwd, so here the display is only
                // refreshed for a non-empty password.
                if (!TextUtils.isEmpty(pwd)) {
                    tv_pwd.setText(pwd);
                }
            }
        });
    }

    /**
     * 清空
     */
    private void clearPwd() {
        pwd = "";
        tv_pwd.setText(pwd);
    }

    /**
     * 校验智能门口机密码
     */
    private void checkSmartDoorPwd() {
        // The progress dialog opens in onBefore and closes in onAfter. On a success code the
        // screen finishes; otherwise the server message is shown and pwd is kept, so the user can
        // edit it and retry.
        OkHttpRequest.checkSmartDoorPwd(this, doorId, pwd, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString obj, Call call, Response response) {
                if (Utils.isState(obj.getResultCode())) {
                    showToast(R.string.unlock_success);
                    finish();
                } else {
                    showToast(obj.getMsg());
                }
            }

            @Override
            public void onAfter(ResultString obj, Exception e) {
                hideProgressDialog();
            }
        });
    }


}
