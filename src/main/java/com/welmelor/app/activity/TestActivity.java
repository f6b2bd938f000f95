/*
 * Debug screen for editing, saving and resetting the API and web base URLs, with buttons that open
 * other screens or show dialogs and popups for manual checks. The two URLs are kept in SPUtils
 * under the keys "api" and "web". initBase copies them into Config and reconfigures AppGlobal with
 * the API host. initData applies the saved pair when both keys are present and fixed defaults
 * otherwise; save and recoverBase later change the same state.
 */
package com.welmelor.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.brirolor.code.app.AppGlobal;
import com.brirolor.global.Config;
import com.brirolor.global.util.SPUtils;
import com.brirolor.smarthome.page.devicecontrol.doorlock.doorpassword.AddDoorPswDialog;
import com.brirolor.smarthome.page.main.SmartHomeActivity;
import com.welmelor.app.R;
import com.welmelor.app.activityh5.H5MainActivity;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.smarthome.activity.CtrlHostActivity;
import com.welmelor.app.smarthome.activity.SmartHomeModifyActivity;
import com.welmelor.app.smarthome.activity.SmartUHomeActivity;
import com.welmelor.app.ui.CommonDialog;
import com.welmelor.app.ui.PopListDialog;
import com.welmelor.app.ui.TextListPop;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.wulian.WulianGatewayActivity;
import com.welmelor.app.wxapi.WXPayEntryActivity;

import timber.log.Timber;

/**
 * @Package com.welmelor.app.activity
 * @Description: 测试入口页面
 */
public class TestActivity extends BaseActivity {

    private EditText et_api;
    private EditText et_web;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void initView() {

        TitleBar title_bar = findViewById(R.id.title_bar);
        title_bar.setTitle("测试入口");
        et_api = findViewById(R.id.et_base_url);
        et_web = findViewById(R.id.et_web_base_url);
    }

    @Override
    protected void initData() {
        String api = SPUtils.get().getString("api");
        String web = SPUtils.get().getString("web");
        // Both keys must be non-empty for the saved pair to be used. If only one was saved, the
        // defaults apply to both, and they go into Config without being shown in the edit fields.
        if (!TextUtils.isEmpty(api) && !TextUtils.isEmpty(web)) {
            et_api.setText(api);
            et_web.setText(web);
            initBase(api, web);
            showToast("api和web已初始化");
        } else {
            // 默认
            initBase("http://api.example/", "http://web.example/");
        }

    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recover:
                recoverBase();
                Toast.makeText(TestActivity.this, "恢复成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_save:
                save();
                Toast.makeText(TestActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_1:
                startActivity(SplashActivity.class);
                break;
            case R.id.btn_2:
                startActivity(LoginActivity.class);
                break;
            case R.id.btn_3:
                startActivity(H5MainActivity.class);
                break;
            case R.id.btn_4:
                startActivity(WXPayEntryActivity.class);
                break;
            case R.id.btn_5:
                startActivity(SmartHomeActivity.class);
                break;
            case R.id.btn_6:
                startActivity(CtrlHostActivity.class);
                break;
            case R.id.btn_7:
                startActivity(WulianGatewayActivity.class);
                break;
            case R.id.btn_8:
                startActivity(SmartUHomeActivity.class);
                break;
            case R.id.btn_9:
                startActivity(SmartHomeModifyActivity.class);
                break;
            case R.id.btn_10:
                // The dialog lists the three sample strings, and a tapped position is only logged.
                PopListDialog dialog = new PopListDialog(this);
                dialog.setListData(new String[]{"wojoe", "wojoe", "wojoe"});
                dialog.setOnItemCallback(new PopListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Timber.d("onItemClick: " + position);
                    }
                });
                dialog.show();
                dialog.setGravity(this);
                break;
            case R.id.btn_11:
                showSetPwdDialog();
                break;
            case R.id.btn_12:


                TextListPop pop = new TextListPop(this, " hehe",
                        new String[]{"1", "2", "3", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4", "4"});
                // While the popup is shown, the window is dimmed to 60 percent alpha. The dismiss
                // listener below captures this same lp object and sets alpha back to 1, so the
                // screen does not stay dim after the popup closes.
                final WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.6F;
                getWindow().setAttributes(lp);
                // et_web is passed only as the parent whose window showAtLocation uses;
                // Gravity.BOTTOM with zero offsets places the popup at the bottom of the window.
                pop.showAtLocation(et_web, Gravity.BOTTOM, 0, 0);

                // The listeners are attached after the popup is shown. The item callback logs the
                // popup object, not the tapped position.
                pop.setItemCallback(new TextListPop.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Timber.d("onItemClick: " + pop);
                    }
                });

                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        lp.alpha = 1F;
                        getWindow().setAttributes(lp);
                    }
                });

                break;
            case R.id.btn_test:
                AddDoorPswDialog addDoorPswDialog = new AddDoorPswDialog(this,
                        getSupportFragmentManager(), null, null);

                addDoorPswDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Both fields are trimmed and stored only when neither is empty, so a half-filled form changes
     * neither the stored values nor Config.
     */
    private void save() {
        String api = et_api.getText().toString().trim();
        String web = et_web.getText().toString().trim();
        if (!TextUtils.isEmpty(api) && !TextUtils.isEmpty(web)) {
            SPUtils.get().putString("api", api);
            SPUtils.get().putString("web", web);
            initBase(api, web);
            showToast("已保存");
        } else {
            showToast("api和web地址不能为空");
        }
    }

    /**
     * Config.BASE_URL and Config.H5BASE_URL are static fields that other screens read; for
     * example, H5ActiveGoodsActivity builds its page address from H5BASE_URL. AppGlobal is
     * reconfigured with the API host only, so the web URL reaches callers through Config alone.
     */
    private void initBase(String api, String web) {
        Config.BASE_URL = api;
        Config.H5BASE_URL = web;
        AppGlobal.init(AppGlobal.getApplicationContext())
                .withApiHost(Config.BASE_URL)
                .configure();
    }

    /**
     * The defaults are applied first and the stored keys removed after, so the next visit to this
     * screen also falls back to the defaults. The fields are then refilled to match.
     */
    private void recoverBase() {
        initBase("http://api.example/", "http://web.example/");
        SPUtils.get().remove("api");
        SPUtils.get().remove("web");

        et_api.setText("http://api.example/");
        et_web.setText("http://web.example/");
    }

    //判断是否设置登录密码
    private void showSetPwdDialog() {
        // Touches outside the dialog are disabled below, so only its two buttons close it.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage(getString(R.string.is_set_login_pwd));
        dialog.setCancelClickListener(getString(R.string.not_set_now), new CommonDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }
        });
        dialog.setConfirmClickListener(getString(R.string.to_set), new CommonDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                //去设置密码
                Bundle bundle = new Bundle();
                bundle.putBoolean("modifyPwd", true);
                // modifyPwd is the only extra passed to ForgetPwdActivity; the dialog is dismissed
                // after the new screen is requested.
                startActivity(ForgetPwdActivity.class, bundle);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
