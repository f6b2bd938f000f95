/*
 * Logs in to a gateway from an ID and password typed in, prefilled from the last successful login,
 * or scanned as a QR code. Login first MD5-hashes the password unless it already has 32
 * characters. It then throttles attempts and connects on a background executor. SDK responses
 * arrive as DeviceEvent codes on the main thread. On success, code 302 stores the credentials and
 * posts a 310 event with the ID and password for the gateway list, then closes the screen. An
 * exception event (306) lengthens the wait between attempts, and an attempt-connect event (307)
 * retries through the same throttle.
 */
package com.welmelor.app.wulian;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.RegisterInfo;
import cc.wulian.ihome.wan.util.MD5Util;
import cc.wulian.ihome.wan.util.TaskExecutor;

import com.alibaba.fastjson.JSONObject;
import com.brirolor.global.util.SPUtils;
import com.brirolor.global.zxing.CaptureActivity;
import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.wulian.callback.CallBackDevice;
import com.welmelor.app.wulian.event.DeviceEvent;
import com.welmelor.app.wulian.util.WulianUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class WulianLoginActivity extends EventBaseActivity {
    private EditText et_smart_id;
    private EditText et_smart_pwd;
    private String id, pwd;
    private RegisterInfo registerInfo;
    private CallBackDevice mCallBack;
    /**
     * Start time of the last attempt that passed the throttle; at 0, the first attempt always
     * passes because the current time is far more than the wait.
     */
    private long lastSignTime = 0;
    /**
     * Minimum gap in milliseconds between attempts; it starts at 10000 and only grows, on 306
     * events.
     */
    private long SHOULD_WAIT_MILLIS_FROM_LAST = 10000;
    public static final int DEFAULT_SHOULD_WAIT_MILLIS_FROM_LAST = 10 * 1000;
    public static final int MAX_SHOULD_WAIT_MILLIS_FROM_LAST = 60 * 1000;
    private boolean isFromFamily = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wulian_login;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if(null!=bundle){
            // getBoolean yields false when the key is absent.
            isFromFamily = bundle.getBoolean("isFromFamily");
        }
    }

    @Override
    protected void initView() {
        initTitle();
        et_smart_id = (EditText) findViewById(R.id.et_smart_id);
        et_smart_pwd = (EditText) findViewById(R.id.et_smart_pwd);
        ImageView iv_smart_scan = (ImageView) findViewById(R.id.iv_smart_scan);
        iv_smart_scan.setOnClickListener(this);
        Button btn_smart_login = (Button) findViewById(R.id.btn_smart_login);
        btn_smart_login.setOnClickListener(this);
        Button btn_smart_search = (Button) findViewById(R.id.btn_smart_search);
        btn_smart_search.setOnClickListener(this);
    }

    private void initTitle() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.add_equipment);
    }

    @Override
    protected void initData() {
        // The saved pair is written only after a 302 success, so the fields are filled only after
        // an earlier login; the stored password is already in hashed form.
        id = SPUtils.get().getString("gateway_id");
        pwd = SPUtils.get().getString("gateway_pwd");
        Timber.d("initData: " + id);
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(pwd)) {
            et_smart_id.setText(id);
            et_smart_pwd.setText(pwd);
        }
        NetSDK.init(new CallBackDevice());
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.iv_smart_scan://扫一扫
                scanEquipmentCode();
                break;
            case R.id.btn_smart_login://登录
                getLoingData();
                break;
            case R.id.btn_smart_search://搜索
                searchGateway();
                break;
        }
    }

    /**
     * Searches for gateways off the UI thread; the results are only logged, not shown or used to
     * fill the fields.
     */
    private void searchGateway(){
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<JSONObject> list = NetSDK.search();
                Timber.d("run1: "+list);
                if(null!=list&&list.size()>0){
                    Timber.d("run: "+list.get(0).getString("gwID"));
                }
            }
        });
    }

    private void scanEquipmentCode() {
         startActivityForResult(CaptureActivity.class,null, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the one scanEquipmentCode passes to the scanner.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            String str = b.getString("result");//str即为回传的值
            Timber.d("onActivityResult: " + str);
            if (!TextUtils.isEmpty(str)) {
                // Upper-cased to match the upper-casing getLoingData applies to typed IDs; the
                // password is cleared because the code supplies only the ID.
                et_smart_id.setText(str.toUpperCase());
                et_smart_pwd.setText("");
            }
        }
    }

    private void getLoingData() {
        id = et_smart_id.getText().toString().trim().toUpperCase();
        pwd = et_smart_pwd.getText().toString().trim();
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(pwd)) {
            // A 32-character value is sent as is, since an MD5 hex digest has that length; this
            // lets the stored hashed password from initData be reused without hashing it twice.
            if (pwd.length() != 32)
                pwd = MD5Util.encrypt(pwd);
            loginGateway();
        } else {
            showToast("设备账号和密码不能为空");
        }

    }

    private void loginGateway() {
        long curTime = System.currentTimeMillis();
        // Example: with the default 10000 ms wait, a second tap 4 seconds after the first is
        // dropped, and only the log line shows it.
        if (curTime - this.lastSignTime < SHOULD_WAIT_MILLIS_FROM_LAST) {
            Timber.i("Should not connect gateway too frequently.");
            return;
        }
        // Written on the UI thread when the attempt starts.
        this.lastSignTime = curTime;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Drops every existing gateway connection before connecting, so only the new one
                // remains.
                NetSDK.disconnectAll();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog();
                    }
                });

                // Reads the id and pwd fields when it runs, not when the task was queued.
                NetSDK.connect(id, pwd, WulianUtils.getRegisterInfo(WulianLoginActivity.this, registerInfo));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event) {
        switch (event.action) {
            case 301:
                Timber.d("deviceEvent: CONNECT_FAILED");
                hideProgressDialog();
                showToast("网关登陆失败，请检查网关账号和密码重新连接");
                break;
            case 302:
                Timber.d("handleMessage: 网关登陆成功");
                hideProgressDialog();
                // Stores the credentials that just worked; initData prefills them next time, and
                // the gateway list clears them if this gateway is deleted there.
                SPUtils.get().putString("gateway_id", id);
                SPUtils.get().putString("gateway_pwd", pwd);
                // Event 310 reaches WulianGatewayActivity.deviceEvent, which adds or updates this
                // gateway in the saved list.
                EventBus.getDefault().post(new DeviceEvent(310,id,pwd));
                finish();
                break;
            case 306:
                Timber.d("handleMessage: EXECEPTION");
                // back off further between reconnect attempts, up to the maximum
                if (SHOULD_WAIT_MILLIS_FROM_LAST < MAX_SHOULD_WAIT_MILLIS_FROM_LAST)
                    SHOULD_WAIT_MILLIS_FROM_LAST *= 1.1;
                // Example: the wait grows 10000, 11000, 12100 and so on; the check comes before
                // the multiply, so the last step can end slightly above 60000.
                showToast(R.string.toast_gateway_login_exception);
                break;
            case 307:
                Timber.d("handleMessage: ATTEMP_CONNECT");
                // Retries through the same throttle, so a retry that comes too soon after the last
                // attempt is dropped.
                loginGateway();
                break;
            case 311:
                Timber.d("handleMessage: LOGIN_FAILED");
                hideProgressDialog();
                showToast(R.string.toast_gateway_login_error);
                break;
            case 312:
                Timber.d("handleMessage: LOGIN_CONNECT_FAILED");
                hideProgressDialog();
                showToast(R.string.toast_gateway_login_failed);
                break;
            // Any other event code just dismisses the progress dialog so it is not left showing.
            default:
                hideProgressDialog();
                break;
        }
    }
}
