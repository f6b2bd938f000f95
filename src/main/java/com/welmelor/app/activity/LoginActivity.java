/*
 * Logs in with either a password or an SMS code, then runs a chain of requests before opening the
 * home screen. login() validates input and sends the account, the MD5-upper password or raw code,
 * the login type, the push registration id and the last known latitude and longitude. On success
 * the session is filled, getGatewayConfig decides the zigbee flag, and getMainIndex picks
 * MainActivity with serialized navigation bars or H5MainActivity. Users without a community are
 * sent to RegisterActivity to bind one and come back through onActivityResult. The screen also
 * performs a full logout when launched with "isLogout", and auto-logs in with the cached password
 * when launched with "isSwitchCommunity".
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.brirolor.call.CloudCall;
import com.brirolor.global.entity.ResultObj;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.entity.UserInfo;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.AppManager;
import com.brirolor.global.util.BDMaplocUtil;
import com.brirolor.global.util.MD5Utils;
import com.welmelor.app.R;
import com.welmelor.app.activityh5.H5MainActivity;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.GatewayInfo;
import com.welmelor.app.entity.Navigation;
import com.welmelor.app.entity.NavigationBean;
import com.welmelor.app.entity.SmsInfo;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.until.ActivityManager;
import com.welmelor.app.utils.DataCleanManager;
import com.welmelor.app.utils.Utils;

import java.util.List;

import okhttp3.Call;

import timber.log.Timber;

/**
 * 登录界面
 */

public class LoginActivity extends BaseActivity {
    private EditText et_login_name, et_login_pwd;
    private Button btn_login, btn_register;
    /**
     * tv_tpye toggles between password and SMS-code login, tv_sms requests a code and is only
     * visible in SMS mode.
     */
    private TextView tv_forget, tv_tpye, tv_sms;

    /**
     * 是否是短信登录
     */
    private boolean isSmsLogin, isLogout, isZigbee, isSwitchCommunity;
    /**
     * Counts down the resend delay on tv_sms; cancelled in onDestroy.
     */
    private CountDownTimer downTimer;
    /**
     * lat and lng are filled by the location listener and stay null if login runs before any fix
     * arrives; account holds the last submitted number.
     */
    private String lat, lng, account;
    /**
     * Request code for the bind-community RegisterActivity, checked in onActivityResult.
     */
    public static final int REQUEST_BIND_COMMUNITY = 0x33;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            isSwitchCommunity = bundle.getBoolean("isSwitchCommunity", false);
            // The logout flag is read from the intent extras rather than from the bundle argument.
            isLogout = getIntent().getExtras().getBoolean("isLogout", false);
        }
        // Runs on every launch but does nothing unless isLogout is true.
        logout(isLogout);
    }

    /**
     * 退出登录清空数据
     */
    private void logout(boolean isLogout) {
        if (isLogout) {
            Timber.d("logout: ");
            // Tears down in order: the call service, push notifications and push service, the
            // session, app data, then every other activity, leaving this login screen as the one
            // left open.
            CloudCall.uninit();
            JPushInterface.clearAllNotifications(getApplicationContext());
            if (!JPushInterface.isPushStopped(getApplicationContext())) {
                JPushInterface.stopPush(getApplicationContext());
            }
            SessionCache.get().logout();
            DataCleanManager.cleanAppData(this);
            AppManager.getInstance().finishOtherActivity(LoginActivity.class);
            ActivityManager.finishAllActivity();

        }
    }

    @Override
    protected void initView() {
        et_login_name = (EditText) findViewById(R.id.et_login_name);
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        tv_forget = (TextView) findViewById(R.id.tv_login_forgetpwd);
        tv_forget.setOnClickListener(this);
        tv_tpye = (TextView) findViewById(R.id.tv_login_type);
        tv_tpye.setOnClickListener(this);
        tv_sms = (TextView) findViewById(R.id.tv_login_sms);
        tv_sms.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The click takes the tv_login_type branch and flips isSmsLogin from its default false, so
        // the screen opens in SMS-code mode.
        tv_tpye.performClick();
        startLocate();
        et_login_name.setText(SessionCache.get().getAccount());
        // Switching community forces password mode and resubmits the cached account and password
        // without user input.
        if (isSwitchCommunity) {
            isSmsLogin = false;
            loginType();
            et_login_pwd.setText(SessionCache.get().getPwd());
            login();
        }
    }


    @Override
    protected void onXmlClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login_forgetpwd:
                startActivity(ForgetPwdActivity.class);
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_register:
                startActivity(RegisterActivity.class);
                break;
            case R.id.tv_login_sms:
                sendSms();
                break;
            case R.id.tv_login_type:
                // Flips the mode, then loginType redraws hints and clears the secret field.
                isSmsLogin = !isSmsLogin;
                loginType();
                break;
        }
    }

    private void login() {
        // Kept in the field so the async callbacks and bind flow can refer to the submitted
        // number.
        account = et_login_name.getText().toString().trim();
        String pwd = et_login_pwd.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            showToast(R.string.zhang_hao_bu_neng_wei_kong);
            et_login_name.requestFocus();
            return;
        }

        if (account.length() != 11) {
            showToast(R.string.qing_shu_ru_zheng_que_shou_ji_hao_ma);
            et_login_name.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            // The same field holds either the SMS code or the password, so the empty message
            // depends on the mode.
            showToast(isSmsLogin ? R.string.hint_register_captchas : R.string.mi_ma_bu_neng_wei_kong);
            et_login_pwd.requestFocus();
            return;
        }

        if (isSmsLogin) {
            // SMS codes must be exactly 4 characters, passwords 6 to 20; a 5-character password
            // like "abc12" is rejected.
            if (pwd.length() != 4) {
                showToast(R.string.hint_register_captchas4);
                et_login_pwd.requestFocus();
                return;
            }
        } else {
            if (pwd.length() < 6 || pwd.length() > 20) {
                showToast(R.string.new_mi_ma_cuo_wu);
                et_login_pwd.requestFocus();
                return;
            }
        }

        login(account, pwd);
    }

    /**
     * 登录类型
     */
    private void loginType() {
        if (isSmsLogin) {
            et_login_name.setHint(R.string.qing_shu_ru_shou_ji_hao);
            et_login_pwd.setHint(R.string.please_enter_verification_code);
            // Numeric keyboard for codes, masked text for passwords.
            et_login_pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
            tv_tpye.setText(R.string.please_input_pwd_login);
            tv_forget.setVisibility(View.GONE);
            tv_sms.setVisibility(View.VISIBLE);
        } else {
            et_login_name.setHint(R.string.qing_shu_ru_yong_hu_ming);
            et_login_pwd.setHint(R.string.please_enter_pwd);
            et_login_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            tv_tpye.setText(R.string.please_input_sms_code_login);
            tv_forget.setVisibility(View.VISIBLE);
            tv_sms.setVisibility(View.GONE);
        }
        // Clearing avoids sending a password as a code or a code as a password after the mode
        // changes.
        et_login_pwd.setText("");
    }

    private void sendSms() {
        String mobile = et_login_name.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, R.string.zhang_hao_bu_neng_wei_kong, Toast.LENGTH_SHORT).show();
            et_login_name.requestFocus();
        } else if (mobile.length() != 11) {
            Toast.makeText(this, R.string.qing_shu_ru_zheng_que_shou_ji_hao_ma, Toast.LENGTH_SHORT).show();
            et_login_name.requestFocus();
        } else {
            downTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tv_sms.setText(millisUntilFinished / 1000 + getString(R.string.tv_second));
                    tv_sms.setClickable(false);
                }

                @Override
                public void onFinish() {
                    tv_sms.setClickable(true);
                    tv_sms.setText(R.string.tv_send_again);
                }
            };
            // Type "2" here, while the password-reset screen requests codes with "1".
            OkHttpRequest.sendSms(this, mobile, "2", new JsonCallback<ResultObj<SmsInfo>>() {
                @Override
                public void onBefore(BaseRequest request) {
                    showProgressDialog();
                }

                @Override
                public void onSuccess(ResultObj<SmsInfo> response, Call call, okhttp3.Response response1) {
                    showToast(response.getMsg());
                    if (Utils.isState(response.getResultCode())) {
                        // The countdown starts only when the server accepts the request, so a
                        // failed send leaves tv_sms clickable.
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
        if (downTimer != null) {
            downTimer.cancel();
        }
        // Unregisters the location listener and stops locating before the activity goes away.
        stopLocate();
        super.onDestroy();
    }

    private void login(final String account, final String pwd) {
        // 登陆接口
        OkHttpRequest.login(LoginActivity.this, account, isSmsLogin ? pwd : MD5Utils.str2MD5Up(pwd), isSmsLogin ? "2" : "1", JPushInterface.getRegistrationID(this), lat, lng, new JsonCallback<ResultObj<UserInfo>>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<UserInfo> response, Call call, okhttp3.Response response1) {
                if (Utils.isState(response.getResultCode())) {
                    SessionCache.get().setAccount(account);
                    if (!isSmsLogin) {
                        // Only password logins cache the password, and it is cached as typed
                        // rather than hashed; the isSwitchCommunity auto-login relies on it.
                        SessionCache.get().setPwd(pwd);
                    }
                    // A missing or empty comId means the user has no community bound, so the bind
                    // flow runs instead of the home screen.
                    if (response.getData() != null && !TextUtils.isEmpty(response.getData().getComId())) {
                        UserInfo userInfo = response.getData();
                        SessionCache.get().setUserInfo(userInfo);
                        SessionCache.get().setIdnName(response.getIdnName());

                        // The progress dialog is not hidden on this path, so the gateway and
                        // navigation requests keep it showing.
                        getGatewayConfig(userInfo.getIndexType(), userInfo.getAccount());
                    } else {
                        showToast(R.string.community_null_please_bind_community);
                        hideProgressDialog();
                        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                        intent.putExtra("isBind", true);
                        // RegisterActivity is opened in bind mode; its result returns to
                        // onActivityResult with REQUEST_BIND_COMMUNITY.
                        startActivityForResult(intent, REQUEST_BIND_COMMUNITY);
                    }

                } else {
                    showToast(response.getMsg());
                    hideProgressDialog();
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressDialog();
            }
        });

    }


    /**
     * 查询网关型号
     */
    private void getGatewayConfig(final String indexType, final String account) {

        OkHttpRequest.getGatewayConfig(this, account, new JsonCallback<ResultObj<GatewayInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<GatewayInfo> response, Call call, okhttp3.Response response1) {
                // Zigbee mode requires a passing result code, non-null data and a company id of
                // exactly "2"; anything else, including errors, selects the other mode.
                if (Utils.isState(response.getResultCode()) && response.getData() != null && "2".equals(response.getData().getCompanyId())) {
                    Timber.d("gatewayQuery: 物联zigbee");
                    isZigbee = true;
                } else {
                    isZigbee = false;
                    Timber.d("gatewayQuery: 智能家居");
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                isZigbee = false;
                Timber.d("gatewayQuery: 智能家居");
            }

            @Override
            public void onAfter(ResultObj<GatewayInfo> response, Exception e) {
                hideProgressDialog();

                // Saved in onAfter, after onSuccess or onError has set isZigbee, then the
                // navigation query is chained with the same indexType and account.
                SessionCache.get().setZigbee(isZigbee);

                getMainIndex(indexType, account);
            }
        });

    }


    /**
     * 查询首页导航
     */
    private void getMainIndex(final String indexType, final String account) {
        OkHttpRequest.getMainIndex(this, account, new JsonCallback<ResultObj<NavigationBean>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();

            }

            @Override
            public void onSuccess(ResultObj<NavigationBean> response, Call call, okhttp3.Response response1) {
                if (Utils.isState(response.getResultCode())) {
                    NavigationBean bean = response.getData();
                    // A non-empty navigation bar list opens MainActivity with the zigbee flag, the
                    // list as JSON and idnName in the bundle.
                    if (bean != null && Utils.isListNotNull(bean.getNavBars())) {
                        List<Navigation> navList = bean.getNavBars();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isZigbee", isZigbee);
                        bundle.putString("navigationBar", (Utils.isListNotNull(navList) ? new Gson().toJson(navList) : ""));
                        bundle.putString("idnName", response.getIdnName());
                        startActivity(MainActivity.class, bundle);
                        finish();
                    } else {
                        // With no navigation bars, indexType "0" stops on a toast and stays here;
                        // any other value opens H5MainActivity.
                        if ("0".equals(indexType)) {
                            showToast(R.string.navigation_bar_is_null);
                        } else {
                            startActivity(H5MainActivity.class);
                            finish();
                        }
                    }
                } else {
                    showToast(response.getMsg());
                }
            }


            @Override
            public void onAfter(ResultObj<NavigationBean> response, Exception e) {
                hideProgressDialog();
            }
        });

    }

    public void startLocate() {
        // Called from initData so a location can arrive before the user submits the login.
        BDMaplocUtil.get(this).registerListener(locationListener);
        BDMaplocUtil.get(this).start();
    }

    public void stopLocate() {
        BDMaplocUtil.get(this).unregisterListener();
        BDMaplocUtil.get(this).stop();
    }

    private BDMaplocUtil.TCLocationListener locationListener = new BDMaplocUtil.TCLocationListener() {
        @Override
        public void onReceiveLocation(final BDLocation bdLocation) {
            Timber.d("onReceiveLocation: 获取定位信息");
            // On failure the coordinates are cleared and locating continues; the first good fix
            // stores them as strings and stops locating.
            if (bdLocation == null || bdLocation.getLocType() == BDLocation.TypeServerError) {
                Timber.d("onReceiveLocation: 定位失败");
                lat = "";
                lng = "";
            } else {
                Timber.d("onReceiveLocation: " + bdLocation.getLatitude() + ", " + bdLocation.getLongitude());
                lat = "" + bdLocation.getLatitude();
                lng = "" + bdLocation.getLongitude();
                stopLocate();
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onActivityResult: ");
        if (REQUEST_BIND_COMMUNITY == requestCode) {
            if (resultCode == RESULT_OK) {
                // After a successful bind this toggles the mode like a tv_login_type click, so a
                // password-mode screen switches to SMS-code mode.
                if (!isSmsLogin) {
                    tv_tpye.performClick();
                }
            }
        }
    }
}
