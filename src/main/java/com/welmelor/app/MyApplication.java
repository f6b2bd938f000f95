/*
 * Sets up the app's process-wide libraries when the process starts. These include the shared
 * framework (API host, theme colour, icons and public request parameters), the area network SDK,
 * fragment navigation, crash reporting, maps, the session cache, OkGo networking, JPush, a
 * background TcService and the X5 web view core. attachBaseContext installs MultiDex before
 * onCreate runs. Within onCreate, order matters: SessionCache.init comes before
 * SessionCache.get(), and OkGo.init before OkGo.get().
 */
package com.welmelor.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.global.Config;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.icon.MIconModule;
import com.brirolor.global.okhttp.OkGo;
import com.brirolor.global.okhttp.model.HttpParams;
import com.brirolor.global.util.AppUtils;
import com.brirolor.smarthome.SmartHomeConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.welmelor.app.service.TcService;
import com.welmelor.app.utils.CrashHandler;

import me.yokeyword.fragmentation.Fragmentation;

import timber.log.Timber;

public class MyApplication extends Application {
    private static final String TAG = "MyApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        //公共框架的初始化, 轻量级ioc框架，图标，网络访问
        AppGlobal.init(this)
                .withApiHost(Config.BASE_URL)
                .withThemeColor(getResources().getColor(R.color.themeColor))
                .withIcon(new MIconModule())
                .withPublicRESTFulParams(SmartHomeConfig.getPublicParams())
                .configure();

        //AreaSdk Sdk 初始化
        AreaNetClient.init(this, 7800, 10000L);

        //Fragment库初始化
        Fragmentation.builder()
                .debug(true)
                .install();

        // CrashHandler receives the application context, which lives as long as the process.
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        //bugly
        initBugly();

        // Initializes the Baidu map SDK with this Application.
        SDKInitializer.initialize(this);
        //session初始化
        SessionCache.init(this);
        // get() is called only after init above has created the cache. The cache then stores this
        // build's version code as reported by AppUtils.
        SessionCache.get().setVersionCode(AppUtils.getVersionCode(this));
        //网络访问框架初始化
        initOkHttp();
        //极光推送初始化
        initJPush();
        //启动服务
        initService();
        //x5 webview 初始化
        initX5Webview();
        initTimber();
    }

    private void initTimber() {
    }

    /**
     * 初始化x5内核
     */
    private void initX5Webview() {
        //非wifi情况下，主动下载x5内核
        QbSdk.setDownloadWithoutWifi(true);

        // The callback only logs the two X5 initialization events; it changes no state.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Timber.d( "onViewInitFinished: " + arg0 );
            }

            @Override
            public void onCoreInitFinished() {
                Timber.d("onCoreInitFinished: ");
            }
        };
        //x5內核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);

    }

    /**
     * 初始化bugly
     */
    private void initBugly() {
        //初始化腾讯bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs here, before onCreate, so every library initialized in onCreate
        // can load classes split into secondary dex files.
        super.attachBaseContext(base);
        //65535
        MultiDex.install(this);
    }

    /**
     * 初始化项目中用到的后台服务
     */
    private void initService() {
        // startService can throw SecurityException. Catching it prints the trace and lets the rest
        // of onCreate continue without the service.
        try {
            Intent intent = new Intent(MyApplication.this, TcService.class);
            startService(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化极光推送
     */
    private void initJPush() {
        //关闭应用内的Log
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    /**
     * 初始化OkHttp
     */
    private void initOkHttp() {
        // OkGo.init must run before OkGo.get() configures the shared client below.
        OkGo.init(this);
        HttpParams params = new HttpParams();
        params.put("app", "4");
        // addCommonParams attaches app=4 to every OkGo request, and setRetryCount(1) allows one
        // retry after a failed call.
        OkGo.get()
                .debug("okhttp", false)
                .setRetryCount(1)
                .setCertificates()
                .addCommonParams(params);
    }
}
