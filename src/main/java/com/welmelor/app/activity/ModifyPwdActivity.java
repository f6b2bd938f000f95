/*
 * Validates an old, new and confirmed password and submits the change to the server. The old
 * password is compared locally with the one held in SessionCache before any request is made. Once
 * the checks in onXmlClick pass, modifyUserPwd delegates to modifyUser with only the two password
 * fields set. On a success result code the callback stores the new password in SessionCache, so
 * later reads of the cache see it, and the screen closes.
 */
package com.welmelor.app.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brirolor.global.entity.ResultString;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 更改用户密码
 */
public class ModifyPwdActivity extends BaseActivity {
    private EditText et_pwd_old, et_pwd, et_pwd_confirm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    protected void initView() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.change_password);
        et_pwd_old = (EditText) findViewById(R.id.et_pwd_old);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd_confirm = (EditText) findViewById(R.id.et_pwd_confirm);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // All three inputs are trimmed, so surrounding spaces are neither counted nor
                // sent.
                String pwdOld = et_pwd_old.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();
                String pwdConfirm = et_pwd_confirm.getText().toString().trim();
                // Checks run in a fixed order and only the first failing one shows its toast: old
                // password present and equal to the cached one, new password present, at least 6
                // characters, different from the old one, confirmation present, and matching the
                // new one.
                if (TextUtils.isEmpty(pwdOld)) {
                    showToast(R.string.pwd_is_not_null);
                } else if (!pwdOld.equals(SessionCache.get().getPwd())) {
                    showToast(R.string.old_pwd_not_true);
                } else if (TextUtils.isEmpty(pwd)) {
                    showToast(R.string.new_mi_ma_bu_neng_wei_kong);
                } else if (pwd.length() < 6) {
                    showToast(R.string.hint_register_password_new);
                } else if (pwdOld.equals(pwd)) {
                    showToast(R.string.old_pwd_not_and_new_pwd_inconsistent);
                } else if (TextUtils.isEmpty(pwdConfirm)) {
                    showToast(R.string.que_mi_ma_bu_neng_wei_kong);
                } else if (!pwd.equals(pwdConfirm)) {
                    showToast(R.string.register_pass_error);
                } else {
                    // New password goes first, then the old one, matching modifyUserPwd's
                    // parameter order.
                    modifyUserPwd(pwd, pwdOld);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 修改用户密码
     */
    private void modifyUserPwd(String pwd, String oldPwd) {
        modifyUser(null, null, null, pwd, oldPwd, null, null);
    }

    /**
     * 修改用户信息
     *
     * @param headUrl  头像
     * @param pwd      密码
     * @param oldPwd   旧密码
     * @param smsCode  验证码
     * @param nickname 昵称
     */
    private void modifyUser(String sex, String email, String headUrl, final String pwd, String oldPwd, String smsCode,
                            String nickname) {
        // pwd is final because the success callback writes it into SessionCache.
        OkHttpRequest.modifyUser(this, sex, email, headUrl, pwd,
                oldPwd, smsCode, nickname, new JsonCallback<ResultString>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResultString obj, Call call, Response response) {
                        // Without the cache update below, the next old-password check would
                        // compare against the previous password and reject the new one.
                        if (Utils.isState(obj.getResultCode())) {
                            //更新成功
                            showToast(R.string.pwd_change_successful);
                            //修改成功，替换旧的密码
                            SessionCache.get().setPwd(pwd);
                            finish();
                        } else {
                            //更新失败，输出错误信息
                            showToast(obj.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A failed request keeps the screen and the entered fields so the user can
                        // resubmit.
                        showToast(R.string.network_exception);
                    }

                    @Override
                    public void onAfter(ResultString newResultString, Exception e) {
                        // Hides the dialog from onBefore once the request finishes, whatever the
                        // outcome.
                        hideProgressDialog();
                    }
                });
    }
}
