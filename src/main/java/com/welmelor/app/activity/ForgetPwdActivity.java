/*
 * Resets a forgotten password, or sets one when opened with "modifyPwd", by SMS code: sendSms
 * checks the phone number and requests a code with type "1", starting a 60-second countdown on the
 * send button only when the server accepts. findPwd validates the number, the 4-character code and
 * the two matching passwords, then calls forgetPwd and closes the screen on success. The seconds
 * left on the countdown are kept in codeTime and stored in SPUtils when the activity is destroyed.
 */
package com.welmelor.app.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirolor.global.entity.ResultObj;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.SmsInfo;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import okhttp3.Call;

/**
 * 忘记密码
 */

public class ForgetPwdActivity extends BaseActivity {
    private EditText et_name, et_code, et_pwd, et_pwd_verify;
    private TextView tv_send;
    private CountDownTimer downTimer;
    /**
     * Read from the launch bundle; it only switches the title between the set-password and
     * forget-password strings.
     */
    private boolean modifyPwd;
    /**
     * Whole seconds left on the current countdown, refreshed each tick; it stays at the last tick
     * value once the timer finishes.
     */
    private long codeTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            modifyPwd = bundle.getBoolean("modifyPwd");
        }
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(modifyPwd ? R.string.setpsw : R.string.forget_pwd);

        et_name = (EditText) findViewById(R.id.et_forget_name);
        et_code = (EditText) findViewById(R.id.et_forget_code);
        et_pwd = (EditText) findViewById(R.id.et_forget_pwd);
        et_pwd_verify = (EditText) findViewById(R.id.et_forget_pwd_verify);
        tv_send = (TextView) findViewById(R.id.tv_forget_send_sms);
    }

    @Override
    protected void initData() {
        // Prefills the phone number with the cached session account, so a logged-in user need not
        // retype it.
        et_name.setText(SessionCache.get().getAccount());
    }

    @Override
    protected void onXmlClick(View view) {
        switch (view.getId()) {
            case R.id.btn_forget_commit:
                findPwd();
                break;
            case R.id.tv_forget_send_sms:
                sendSms();
                break;
        }
    }

    private void sendSms() {
        String mobile = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showToast(R.string.zhang_hao_bu_neng_wei_kong);
        } else if (mobile.length() != 11) {
            showToast(R.string.qing_shu_ru_zheng_que_shou_ji_hao_ma);
        } else {
            // The timer is built before the request but started only in onSuccess, so a rejected
            // request leaves the button clickable.
            downTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the fraction: 59800 ms left becomes 59 seconds.
                    codeTime = millisUntilFinished / 1000;
                    tv_send.setText(millisUntilFinished / 1000 + getString(R.string.tv_second));
                    // Repeated every second while counting; onFinish makes the button clickable
                    // again.
                    tv_send.setClickable(false);
                }

                @Override
                public void onFinish() {
                    tv_send.setClickable(true);
                    tv_send.setText(R.string.tv_send_again);
                }
            };
            OkHttpRequest.sendSms(this, mobile, "1", new JsonCallback<ResultObj<SmsInfo>>() {
                @Override
                public void onBefore(BaseRequest request) {
                    showProgressDialog();
                }

                @Override
                public void onSuccess(ResultObj<SmsInfo> response, Call call, okhttp3.Response response1) {
                    // The server message is shown whether or not the result code passes.
                    showToast(response.getMsg());
                    if (Utils.isState(response.getResultCode())) {
                        downTimer.start();
                    }
                }

                @Override
                public void onAfter(ResultObj<SmsInfo> response, Exception e) {
                    hideProgressDialog();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stores the seconds left under "codeTime" before the timer is cancelled, so the value
        // reflects the last tick.
        SPUtils.get().put("codeTime", codeTime);
        if (downTimer != null) {
            downTimer.cancel();
        }
    }

    private void findPwd() {
        final String name = et_name.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        String pwdVerify = et_pwd_verify.getText().toString().trim();


        // Same 11-character rule as sendSms, and focus moves back to the number field.
        if (TextUtils.isEmpty(name) || name.length() != 11) {
            showToast(R.string.qing_shu_ru_zheng_que_shou_ji_hao_ma);
            et_name.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(code) || code.length() != 4) {
            showToast(R.string.hint_register_captchas4);
            et_code.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdVerify)) {
            showToast(R.string.pwd_is_not_null);
            return;
        }

        // Both fields must be 6 to 20 characters; "abc12" with 5 characters fails here before the
        // equality check.
        if (pwd.length() < 6 || pwd.length() > 20 || pwdVerify.length() < 6 || pwdVerify.length() > 20) {
            showToast(R.string.hint_register_password);
            return;
        }

        if (!pwd.equals(pwdVerify)) {
            showToast(R.string.mi_ma_inconsistent);
            return;
        }

        // 忘记密码接口
        OkHttpRequest.forgetPwd(this, name, code, pwd, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString response, Call call, okhttp3.Response response1) {
                if (Utils.isState(response.getResultCode())) {
                    showToast(response.getMsg());
                    // Closing the screen returns to whatever started it, only when Utils.isState
                    // accepts the result code.
                    finish();
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onAfter(ResultString response, Exception e) {
                hideProgressDialog();
            }
        });

    }
}
