/*
 * Startup screen that checks for an app update, then logs in with the cached account and routes to
 * the right main screen. initData registers the download receiver and calls getAppUpdate, which
 * either shows an update dialog or goes straight to initLogin. Login then runs as a chain: login,
 * then getGatewayConfig, which always hands on to getMainIndex, which opens MainActivity or
 * H5MainActivity. Failures along the way end in startToLigin. The update dialog starts
 * DownloadService, and local broadcasts drive the dialog's progress bar and launch the installer.
 * isZigbee is shared state: the gateway step writes it and the main-index step reads it.
 */
package com.welmelor.app.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brirolor.global.Constants;
import com.brirolor.global.entity.ResultObj;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.entity.UserInfo;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.util.AppUtils;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.activityh5.H5MainActivity;
import com.welmelor.app.adapter.GuideAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.FileInfo;
import com.welmelor.app.entity.GatewayInfo;
import com.welmelor.app.entity.Navigation;
import com.welmelor.app.entity.NavigationBean;
import com.welmelor.app.entity.Update;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.service.DownloadService;
import com.welmelor.app.utils.Utils;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

public class SplashActivity extends BaseActivity {
    private ViewPager viewPager;
    private TextView tv_now;
    private LinearLayout ll_dot;
    private View dot1;
    private View dot2;
    private TextView tv_log_cancel;
    private ProgressBar progressBar;
    private TextView proText;
    private TextView tv_log_ok;
    /**
     * Built in getAppUpdate only when a newer version is offered; the dialog's OK button passes it
     * to DownloadService.
     */
    private FileInfo fileInfo;
    /**
     * Written by the gateway-config callbacks and read by getMainIndex. getMainIndex is only
     * called from that callback's onAfter, so the value is final by then.
     */
    private boolean isZigbee;

    /**
     * Request code for the community-binding RegisterActivity; onActivityResult matches on it.
     */
    public static final int REQUEST_BIND_COMMUNITY = 0x34;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp_splash);
        tv_now = (TextView) findViewById(R.id.tv_splash_now);
        ll_dot = (LinearLayout) findViewById(R.id.ll_splash_dot);
        dot1 = findViewById(R.id.dot1_splash);
        dot2 = findViewById(R.id.dot2_splash);
    }

    @Override
    protected void initData() {

        //Android 4.4 及以上设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //注册广播接收
        registerDownloadReceiver();
        //检测更新数据
        getAppUpdate();
    }

    /**
     * Reads the cached account; the cached password read is not used, and login sends an empty
     * password. This runs after the update check, after the update dialog is cancelled, and again
     * after a successful bind.
     */
    private void initLogin() {
        String account = SessionCache.get().getAccount();
        SessionCache.get().getPwd();

        if (!TextUtils.isEmpty(account)) {
            login(account);
        } else {
            startToLigin();
        }
    }

    private void initViewPager() {
        ll_dot.setVisibility(View.VISIBLE);
        viewPager.setAdapter(new GuideAdapter());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Timber.d("onPageSelected: " + position);
                if (position == 0) {

                    tv_now.setVisibility(View.INVISIBLE);
                    ll_dot.setVisibility(View.VISIBLE);

                    dot1.setBackgroundResource(R.drawable.shape_red_dot);
                    dot2.setBackgroundResource(R.drawable.shape_gray_dot);
                } else if (position == 1) {
                    tv_now.setVisibility(View.INVISIBLE);
                    ll_dot.setVisibility(View.VISIBLE);

                    dot1.setBackgroundResource(R.drawable.shape_gray_dot);
                    dot2.setBackgroundResource(R.drawable.shape_red_dot);
                } else if (position == 2) {
                    tv_now.setVisibility(View.VISIBLE);
                    ll_dot.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onXmlClick(View v) {
        int i = v.getId();
        // The button is made unclickable before logging in so that repeated taps can't start
        // parallel logins.
        if (i == R.id.tv_splash_now) {
            tv_now.setClickable(false);
            initLogin();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterDownloadReceiver();
        super.onDestroy();
    }

    private void login(String account) {
        // Logs in with the cached account and the JPush registration id. A missing comId means no
        // community is bound, so RegisterActivity opens for a result. Otherwise the user info and
        // idnName are cached before the gateway config is fetched. Error codes and network errors
        // both lead to the login screen.
        OkHttpRequest.login(this, account, "", "9", JPushInterface.getRegistrationID(this), "", "", new JsonCallback<ResultObj<UserInfo>>() {
            @Override
            public void onSuccess(ResultObj<UserInfo> obj, Call call, Response response) {

                if (Utils.isState(obj.getResultCode())) {
                    //登录成功，是否绑定了小区
                    if (obj.getData() == null || TextUtils.isEmpty(obj.getData().getComId())) {
                        //未绑定小区，跳转绑定
                        showToast(R.string.community_null_please_bind_community);
                        // The splash stays open, so onActivityResult can re-run initLogin when
                        // binding returns RESULT_OK.
                        Intent intent = new Intent(SplashActivity.this, RegisterActivity.class);
                        intent.putExtra("isBind", true);
                        startActivityForResult(intent, REQUEST_BIND_COMMUNITY);
                    } else {
                        //已经绑定了小区,保存用户信息到缓存
                        UserInfo userInfo = obj.getData();
                        SessionCache.get().setUserInfo(userInfo);
                        SessionCache.get().setIdnName(obj.getIdnName());
                        //登录成功之后，首先获取网关配置
                        getGatewayConfig(userInfo.getIndexType(), userInfo.getAccount());
                    }
                } else {
                    showToast(obj.getMsg());
                    //登录失败，跳转登录界面
                    startToLigin();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                startToLigin();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_BIND_COMMUNITY == requestCode) {
            if (resultCode == RESULT_OK) {
                initLogin();
            }
        }
    }

    /**
     * With no navigation bars, an indexType of "0" sends the user back to login with a toast; any
     * other indexType opens H5MainActivity. With bars, MainActivity receives isZigbee, the bars as
     * JSON and idnName, and the splash finishes.
     */
    private void getMainIndex(String indexType, String account) {
        OkHttpRequest.getMainIndex(this, account, new JsonCallback<ResultObj<NavigationBean>>() {
            @Override
            public void onSuccess(ResultObj<NavigationBean> object, Call call, Response response) {
                if (Utils.isState(object.getResultCode())) {
                    NavigationBean data = object.getData();

                    if (data == null || !Utils.isListNotNull(data.getNavBars())) {
                        //失败的提示
                        if ("0".equals(indexType)) {
                            //原生界面
                            showToast(R.string.navigation_bar_is_null);
                            //跳转到登录页面
                            startToLigin();
                        } else {
                            //H5界面
                            startActivity(H5MainActivity.class);
                            finish();
                        }
                    } else {
                        //成功
                        List<Navigation> navBars = data.getNavBars();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isZigbee", isZigbee);
                        bundle.putString("navigationBar", Utils.isListNotNull(navBars) ? JsonConvert.toJson(navBars) : "");
                        bundle.putString("idnName", object.getIdnName());
                        startActivity(MainActivity.class, bundle);
                        finish();
                    }
                } else {
                    showToast(object.getMsg());
                    //登录失败，跳转登录界面
                    startToLigin();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                startToLigin();
            }
        });
    }

    /**
     * 获取网关QueryConfig
     */
    private void getGatewayConfig(String indexType, String account) {
        // Only a success code whose data has companyId "2" sets isZigbee to true; any other
        // response, or a network error, sets it false.
        OkHttpRequest.getGatewayConfig(this, account, new JsonCallback<ResultObj<GatewayInfo>>() {
            @Override
            public void onSuccess(ResultObj<GatewayInfo> object, Call call, Response response) {

                if (Utils.isState(object.getResultCode()) && object.getData() != null && "2".equals(object.getData().getCompanyId())) {
                    isZigbee = true;
                    Timber.d("onSuccess: gatewayQuery: 物联zigbee");
                } else {
                    isZigbee = false;
                    Timber.d("onSuccess: gatewayQuery: 智能家居");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                isZigbee = false;
                Timber.d("onError: gatewayQuery: 智能家居");
            }

            @Override
            public void onAfter(ResultObj<GatewayInfo> object, Exception e) {
                // onAfter runs for both success and error, so the flag is cached and the main
                // index is fetched whatever the gateway answer was.
                SessionCache.get().setZigbee(isZigbee);
                getMainIndex(indexType, account);
            }
        });
    }

    /**
     * 检测版本更新
     */
    private void getAppUpdate() {

        // The version code is kept as text and compared numerically with the server version inside
        // the callback.
        final String versionCode = AppUtils.getVersionCode(this);

        OkHttpRequest.getAppUpdate(this, versionCode, new JsonCallback<ResultObj<Update>>() {
            @Override
            public void onSuccess(ResultObj<Update> object, Call call, Response response) {
                Update update = object.getData();
                try {
                    // The chain short-circuits, so saveUpdateCode only runs after a success code
                    // with non-null data. Both versions are parsed as integers: appvr "12" against
                    // a local "10" qualifies when vurl and vcontent are non-empty. A non-integer
                    // such as "1.2" throws and falls to the catch, which continues with login.
                    if (Utils.isState(object.getResultCode()) && update != null && Integer.parseInt(saveUpdateCode(update.getAppvr())) > Integer.parseInt(versionCode) && !TextUtils.isEmpty(update.getVurl()) && !TextUtils.isEmpty(update.getVcontent())) {
                        fileInfo = new FileInfo(0, update.getVurl(), "WelmeLor.apk", 0, 0);
                        // An aleve of "0" shows an optional dialog, and only when
                        // Utils.isFirstLogin() is true. "1" shows a forced dialog. Any other case
                        // skips the dialog and logs in.
                        if ("0".equals(update.getAleve()) && Utils.isFirstLogin()) {
                            //建议更新
                            showUpdateDialog(false, update.getVcontent());
                        } else if ("1".equals(update.getAleve())) {
                            //强制更新
                            showUpdateDialog(true, update.getVcontent());
                        } else {
                            initLogin();
                        }
                    } else {
                        initLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //版本号无法解析时继续登录
                    initLogin();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                initLogin();
            }
        });
    }

    /**
     * 保存软件更新的版本号到sp中
     *
     * @param updateCode
     */
    private String saveUpdateCode(String updateCode) {
        // Stores the server version string under "updateVersionCode" and returns it unchanged, so
        // the call can sit inline in the version comparison.
        SPUtils.get().putString("updateVersionCode", updateCode);
        return updateCode;
    }

    /**
     * 显示软件更新对话框
     *
     * @param isForceUpdate
     * @param content
     */
    public void showUpdateDialog(boolean isForceUpdate, String content) {

        // The dialog is shown first; then its window content is replaced with the dialog_update
        // layout and the views are looked up from that window.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        final Window window = dlg.getWindow();
        //设置窗口的内容页面,dialog_update.xml文件中定义view内容
        window.setContentView(R.layout.dialog_update);
        window.setBackgroundDrawable(new BitmapDrawable());

        progressBar = (ProgressBar) window.findViewById(R.id.progress);
        progressBar.setMax(100);

        proText = (TextView) window.findViewById(R.id.pro_text);
        final RelativeLayout rl_progress = (RelativeLayout) window.findViewById(R.id.rl_progress);
        final TextView tv_content = (TextView) window.findViewById(R.id.tv_dialog_content);

        if (content != null) {
            tv_content.setText(content);
        }
        tv_log_ok = (TextView) window.findViewById(R.id.btn_ok);
        tv_log_cancel = (TextView) window.findViewById(R.id.btn_cancel);

        View divider = window.findViewById(R.id.dialog_divider);

        // A forced update hides cancel and its divider. The dialog is non-cancelable in both
        // modes, so only the buttons close it.
        if (isForceUpdate) {
            tv_log_cancel.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        //设置对话框不能被取消
        dlg.setCancelable(false);

        tv_log_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled while downloading so OK can't start a second download
                // and cancel can't log in mid-download. mDownReceiver re-enables them at 100% or
                // on failure.
                tv_log_ok.setClickable(false);
                tv_log_cancel.setClickable(false);

                tv_content.setVisibility(View.GONE);
                rl_progress.setVisibility(View.VISIBLE);

                Intent intent = new Intent(SplashActivity.this, DownloadService.class);
                intent.setAction("ACTION_START");
                intent.putExtra("fileinfo", fileInfo);
                // Progress comes back as ACTION_UPDATE, ACTION_FINISHED or ACTION_FAILED
                // broadcasts handled by mDownReceiver.
                startService(intent);
            }
        });

        tv_log_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接登录
                initLogin();
                // The login started above goes on after the dialog closes; its callbacks then move
                // the user off the splash.
                dlg.cancel();
            }
        });
    }

    /**
     * Handles the download broadcasts. Its views are only assigned in showUpdateDialog, and the
     * download behind these broadcasts only starts from that dialog.
     */
    private BroadcastReceiver mDownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_UPDATE".equals(intent.getAction())) {
                int finished = intent.getIntExtra("finished", 0);
                progressBar.setProgress(finished);
                // The "finished" extra is a percentage against a max of 100, so 42 gives a bar at
                // 42 and the text "42%".
                proText.setText(new StringBuffer().append(finished).append("%"));

                if (100 == finished) {
                    getApkFileIntent(Constants.DOWNLOAD_INSTALL_PATH);
                    tv_log_ok.setClickable(true);

                    if (tv_log_cancel != null) {
                        tv_log_cancel.setClickable(true);
                    }

                    // Replaces the download listener, so pressing OK after completion reopens the
                    // installer instead of downloading again.
                    tv_log_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getApkFileIntent(Constants.DOWNLOAD_INSTALL_PATH);
                        }
                    });
                }
            } else if ("ACTION_FINISHED".equals(intent.getAction())) {
                FileInfo fileinfo = (FileInfo) intent.getSerializableExtra("fileinfo");
                // A broadcast without a fileinfo extra is ignored: no install and no toast.
                if (fileinfo == null) {
                    return;
                }
                //自动启动安装界面
                getApkFileIntent(Constants.DOWNLOAD_INSTALL_PATH);

                //下载完成后弹出提示
                showToast(fileinfo.getFileName() + "下载完成");
            } else if ("ACTION_FAILED".equals(intent.getAction())) {
                // The download ended without the file: the buttons work again, and OK retries.
                tv_log_ok.setClickable(true);
                tv_log_cancel.setClickable(true);
                showToast(R.string.network_exception);
            }
        }
    };

    private void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_UPDATE");
        filter.addAction("ACTION_FINISHED");
        filter.addAction("ACTION_FAILED");
        // Registered with LocalBroadcastManager, so only broadcasts sent through it inside this
        // app reach the receiver; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mDownReceiver, filter);
    }

    private void unregisterDownloadReceiver() {
        if (mDownReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mDownReceiver);
        }
    }

    /**
     * 安装程序
     *
     * @param fileName
     */
    public void getApkFileIntent(String fileName) {
        Timber.d("getApkFileIntent: fileName: " + fileName);
        if (android.os.Build.VERSION.SDK_INT >= 24) {//表示7.0及以上
            File file = new File(fileName);
            Uri apkUri = FileProvider.getUriForFile(this, "com.welmelor.app", file);
            Intent install = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(install);
            Timber.d("getApkFileIntent: 1");
        } else {
            Intent install = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
            startActivity(install);
            Timber.d("getApkFileIntent: 2");
        }
    }

    /**
     * The splash finishes after opening the login screen, so Back from login doesn't return here.
     */
    private void startToLigin() {
        startActivity(LoginActivity.class);
        finish();
    }

}
