/*
 * Edits an existing smart door lock that arrives as JSON under the "smartDoor" key. Factory, type,
 * gateway and encoding are shown read-only, and the current name appears only as the name field's
 * hint. The user may rename the lock, change its password, or both. updateSmartDoor checks the
 * inputs and then sends them together with the lock's gateway and id. On success it posts
 * REFRESH_SMART_DOOR so the list reloads, then finishes.
 */
package com.welmelor.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.global.entity.ResultString;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.SmartDoor;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.event.SmartEventConstants;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class SmartDoorModifyActivity extends BaseActivity {

    private TextView tv_factory;
    private TextView tv_type;
    private TextView tv_gateway;
    private TextView tv_encoding;
    private EditText et_name;
    private EditText et_old_pwd;
    private EditText et_new_pwd;
    /**
     * One visibility flag per password field, each toggled independently by its own eye icon.
     */
    private boolean isOldPwdVisible;
    private boolean isNewPwdVisible;
    private ImageView iv_old_pwd;
    private ImageView iv_new_pwd;
    /**
     * Parsed from the bundle in initBundle. It stays null when no bundle is given, and then
     * initData fills in nothing.
     */
    private SmartDoor mSmartDoor;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_door_modify;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            mSmartDoor = JsonConvert.fromJson(bundle.getString("smartDoor"), SmartDoor.class);
        }
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.smart_door_modify);
        tv_factory = (TextView) findViewById(R.id.tv_smart_door_modify_factory);
        tv_type = (TextView) findViewById(R.id.tv_smart_door_modify_type);
        tv_gateway = (TextView) findViewById(R.id.tv_smart_door_modify_gateway);
        tv_encoding = (TextView) findViewById(R.id.tv_smart_door_modify_encoding);
        et_name = (EditText) findViewById(R.id.et_smart_door_modify_name);
        et_old_pwd = (EditText) findViewById(R.id.et_smart_door_modify_old_pwd);
        et_new_pwd = (EditText) findViewById(R.id.et_smart_door_modify_new_pwd);
        iv_old_pwd = (ImageView) findViewById(R.id.iv_smart_door_modify_old_pwd);
        iv_new_pwd = (ImageView) findViewById(R.id.iv_smart_door_modify_new_pwd);
    }

    @Override
    protected void initData() {
        if (mSmartDoor != null) {
            // The current name is set as a hint, not text, so the field reads as empty unless the
            // user types a new name; an empty name means no rename.
            et_name.setHint(mSmartDoor.getName());
            tv_factory.setText(mSmartDoor.getCs_name());
            tv_type.setText(mSmartDoor.getModel());
            tv_gateway.setText(mSmartDoor.getWg());
            tv_encoding.setText(mSmartDoor.getCode());
        }
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.btn_smart_door_modify:
                updateSmartDoor();
                break;
            case R.id.iv_smart_door_modify_old_pwd:
                // 是否输入框密码可见（true || false）
                et_old_pwd.setTransformationMethod(isOldPwdVisible ?
                        PasswordTransformationMethod.getInstance() :
                        HideReturnsTransformationMethod.getInstance());
                // Puts the cursor back at the end after the transformation method changes.
                et_old_pwd.setSelection(et_old_pwd.getText().toString().trim().length());
                isOldPwdVisible = !isOldPwdVisible;
                iv_old_pwd.setImageResource(isOldPwdVisible ? R.drawable.ic_pwd_show : R.drawable.ic_psw_hide);
                break;
            case R.id.iv_smart_door_modify_new_pwd:
                // 是否输入框密码可见（true || false）
                et_new_pwd.setTransformationMethod(isNewPwdVisible ?
                        PasswordTransformationMethod.getInstance() :
                        HideReturnsTransformationMethod.getInstance());
                et_new_pwd.setSelection(et_new_pwd.getText().toString().trim().length());
                isNewPwdVisible = !isNewPwdVisible;
                iv_new_pwd.setImageResource(isNewPwdVisible ? R.drawable.ic_pwd_show : R.drawable.ic_psw_hide);
                break;
            default:
                break;
        }
    }

    private void updateSmartDoor() {
        String name = et_name.getText().toString().trim();
        String oldPwd = et_old_pwd.getText().toString().trim();
        String newPwd = et_new_pwd.getText().toString().trim();
        // Either a new name alone is enough, or both passwords must be given and must differ. For
        // example, name "Front" with both password fields empty is sent with empty passwords. Old
        // "1234" with an empty new password stops with a toast. Equal old and new passwords are
        // rejected.
        if (TextUtils.isEmpty(oldPwd) && TextUtils.isEmpty(newPwd)) {
            if (TextUtils.isEmpty(name)) {
                showToast(R.string.please_input_smart_door_modify_name_or_gateway_pwd);
                return;
            }
        } else {
            if (TextUtils.isEmpty(oldPwd)) {
                showToast(R.string.please_input_smart_door_old_pwd);
                return;
            }
            if (TextUtils.isEmpty(newPwd)) {
                showToast(R.string.please_set_smart_door_new_pwd);
                return;
            }
            if (oldPwd.equals(newPwd)) {
                showToast(R.string.old_pwd_not_and_new_pwd_inconsistent);
                return;
            }
        }
        updateSmartDoor(name, oldPwd, newPwd);
    }

    private void updateSmartDoor(String name, String oldPwd, String newPwd) {
        // The gateway and id come from the lock loaded at start-up. Any field the user left empty
        // is sent as an empty string.
        OkHttpRequest.updateSmartDoor(this, name, mSmartDoor.getWg(), mSmartDoor.getId(), oldPwd, newPwd, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString obj, Call call, Response response) {
                // The server message is shown in every case. Only a success code triggers the list
                // refresh event and closes the screen.
                showToast(obj.getMsg());
                if (Utils.isState(obj.getResultCode())) {
                    EventBus.getDefault().post(new SmartEvent(SmartEventConstants.REFRESH_SMART_DOOR));
                    finish();
                }
            }

            @Override
            public void onAfter(ResultString obj, Exception e) {
                hideProgressDialog();
            }
        });
    }
}
