/*
 * Lets the user enter a new nickname, checks it locally and sends it to the server, handing it
 * back to the caller on success. initBundle keeps the current nickname passed in under "nickname",
 * and initView binds the input field. A confirm click in onXmlClick validates the input before
 * modifyUserNickname delegates to modifyUser with only the nickname set. The request callback
 * shows a progress dialog for the duration of the call, and on a success code it returns the new
 * nickname with RESULT_OK and closes the screen.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brirolor.global.entity.ResultString;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

/**
 * 修改昵称
 */
public class ModifyNicknameActivity extends BaseActivity {
    private EditText et_nickname;
    /**
     * Current nickname from the launching bundle; it stays null when no bundle is given, and then
     * the same-name check never matches.
     */
    private String name;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_nickname;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            name = bundle.getString("nickname");
        }
    }

    @Override
    protected void initView() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.modify_nikname);
        //昵称
        et_nickname = (EditText) findViewById(R.id.et_nickname);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Trimmed, so input made only of spaces counts as empty and is rejected by the
                // first check.
                String nickname = et_nickname.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    showToast(R.string.nikname_is_not_null);
                } else if (nickname.equals(name)) {
                    showToast(R.string.nikname_is_not_same_with_old);
                } else {
                    //获得输入名字的字节个数，判断5~30字节
                    int length = nickname.getBytes().length;
                    Timber.d("onXmlClick: " + length);
                    if (length >= 5 && length <= 30) {
                        modifyUserNickname(nickname);
                    } else {
                        showToast(R.string.please_input_4_20_byte_as_nickname);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 修改用户昵称
     */
    private void modifyUserNickname(String nickname) {
        // Passes null for the other six fields of the shared modify-user request.
        modifyUser(null, null, null, null, null, null, nickname);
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
    private void modifyUser(String sex, String email, String headUrl, String pwd, String oldPwd, String smsCode,
                            final String nickname) {
        // nickname is final so the anonymous callback can put it into the result Intent.
        OkHttpRequest.modifyUser(this, sex, email, headUrl, pwd,
                oldPwd, smsCode, nickname, new JsonCallback<ResultString>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResultString obj, Call call, Response response) {
                        // Utils.isState judges the server result code; on failure the server
                        // message is shown and the screen stays open for another try.
                        if (Utils.isState(obj.getResultCode())) {
                            //更新成功
                            Intent data = new Intent();
                            // Returned under the same "nickname" key the caller used to pass the
                            // old value in.
                            data.putExtra("nickname", nickname);
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            //更新失败，输出错误信息
                            showToast(obj.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A failure reported through onError only shows a toast and leaves the
                        // entered name in place.
                        showToast(R.string.network_exception);
                    }

                    @Override
                    public void onAfter(ResultString newResultString, Exception e) {
                        // Pairs with onBefore so the progress dialog opened there is hidden once
                        // the request ends.
                        hideProgressDialog();
                    }
                });
    }
}
