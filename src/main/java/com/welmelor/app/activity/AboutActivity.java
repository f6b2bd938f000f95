/*
 * Shows the About screen: the installed version name, an update hint when a stored version code is
 * higher than the installed one, a user agreement link and a manual update check. The check asks
 * the server for the latest version. If that version is newer and has a download URL, a non-forced
 * dialog appears, and its OK button starts DownloadService with a FileInfo. Progress comes back as
 * the local broadcasts ACTION_UPDATE, ACTION_FINISHED and ACTION_FAILED. The receiver turns these
 * into progress updates, re-enabled buttons or an installer launch. The dialog view fields are
 * assigned only in showUpdateDialog, so the receiver relies on the dialog having been shown first.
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
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirolor.global.Constants;
import com.brirolor.global.entity.ResultObj;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.AppUtils;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.activityh5.H5Activity;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.FileInfo;
import com.welmelor.app.entity.Update;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.service.DownloadService;
import com.welmelor.app.ui.ItemGoto;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

/**
 * 关于ulife
 */
public class AboutActivity extends BaseActivity {
    /**
     * Set when the server reports a newer version. The OK button reads it to build the download
     * request.
     */
    private FileInfo fileInfo;
    /**
     * These views belong to the most recently shown update dialog, and the download receiver
     * writes to them.
     */
    private ProgressBar progressBar;
    private TextView tv_log_ok;
    private TextView tv_log_cancel;
    private TextView proText;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.about);

        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText(AppUtils.getVersionName(this));

        TextView tv_update = (TextView) findViewById(R.id.tv_update);
        TextView tv_update_iocn = (TextView) findViewById(R.id.tv_update_icon);
        //已记录的新版本号高于当前版本时，显示更新提示
        String updateVersionCode = SPUtils.get().getString("updateVersionCode");
        Timber.d("initView: " + updateVersionCode);
        try {
            // Both codes are parsed as ints; for example, a stored "12" against an installed "10"
            // shows the hint. An empty value skips the comparison. A non-numeric value throws
            // NumberFormatException, which the catch swallows, so the hint stays hidden.
            if (!TextUtils.isEmpty(updateVersionCode) && Integer.parseInt(updateVersionCode) > Integer.parseInt(AppUtils.getVersionCode(this))) {
                tv_update.setVisibility(View.VISIBLE);
                tv_update_iocn.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ItemGoto item_user_agreement = (ItemGoto) findViewById(R.id.item_user_agreement);
        item_user_agreement.showItem(getString(R.string.user_agreement), true);
        item_user_agreement.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The receiver is registered here and removed in onDestroy, so broadcasts arrive only
        // while the activity exists.
        registerDownloadReceiver();
    }

    @Override
    protected void onXmlClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rl_update:
                //检查是否有新版本更新
                getAppUpdate();
                break;

            // Opens the user agreement page in H5Activity, passing its address under the "url"
            // key.
            case R.id.item_user_agreement: {
                Bundle bundle = new Bundle();
                bundle.putString("url", Constants.H5URL_USER_AGREEMENT);
                startActivity(H5Activity.class, bundle);
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterDownloadReceiver();
    }

    /**
     * 应用更新
     */
    private void getAppUpdate() {
        // Captured as final so the callback can compare the server's version against it.
        final String versionCode = AppUtils.getVersionCode(this);

        OkHttpRequest.getAppUpdate(this, versionCode, new JsonCallback<ResultObj<Update>>() {
            // onBefore and onAfter wrap the request in the progress dialog.
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onAfter(ResultObj<Update> updateResultObj, Exception e) {
                hideProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<Update> object, Call call, Response response) {
                // getData() is read before the checks, and a null result is treated the same as a
                // failed result code.
                Update update = object.getData();
                try {
                    //网络状态异常
                    if (!Utils.isState(object.getResultCode()) || update == null) {
                        showToast(R.string.network_exception);
                        return;
                    }
                    //最新版本
                    if (!(Integer.parseInt(update.getAppvr()) > Integer.parseInt(versionCode) && !TextUtils.isEmpty(update.getVurl()))) {
                        showToast(R.string.is_already_latest_version);
                        return;
                    }

                    // The download is described by the server URL, the fixed file name
                    // "WelmeLor.apk" and zero for the other three arguments. showUpdateDialog is
                    // always called with false here, so the cancel button stays visible.
                    fileInfo = new FileInfo(0, update.getVurl(), "WelmeLor.apk", 0L, 0L);
                    showUpdateDialog(false, update.getVcontent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 更新对话框
     */
    public void showUpdateDialog(boolean isForceUpdate, String content) {
        // show() comes before setContentView because the dialog installs its own layout when first
        // shown, and that layout would replace any content set earlier.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        final Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_update);
        window.setBackgroundDrawable(new BitmapDrawable());
        progressBar = (ProgressBar) window.findViewById(R.id.progress);
        // The download broadcasts report percentages, so the bar's maximum is 100.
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

        //强制更新，隐藏“取消”按钮
        if (isForceUpdate) {
            tv_log_cancel.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        // Back presses and outside taps do not close the dialog; only the cancel button does, and
        // a forced update hides that button as well.
        dlg.setCancelable(false);
        tv_log_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled so a second tap cannot start another download. The
                // receiver enables them again at 100 percent or when the download fails.
                tv_log_ok.setClickable(false);
                tv_log_cancel.setClickable(false);
                tv_content.setVisibility(View.GONE);
                rl_progress.setVisibility(View.VISIBLE);
                //启动服务，开始下载
                Intent intent = new Intent(AboutActivity.this, DownloadService.class);
                // DownloadService receives the action string ACTION_START and, under the
                // "fileinfo" key, the FileInfo saved by getAppUpdate.
                intent.setAction("ACTION_START");
                intent.putExtra("fileinfo", fileInfo);
                startService(intent);

            }
        });
        tv_log_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * Handles the three download broadcasts. Only actions listed in the filter in
     * registerDownloadReceiver reach it.
     */
    private BroadcastReceiver mDownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_UPDATE".equals(intent.getAction())) {
                // finished is a percentage and defaults to 0 when the extra is missing; for
                // example, 42 sets the bar to 42 and the label to 42%.
                int finished = intent.getIntExtra("finished", 0);
                progressBar.setProgress(finished);
                proText.setText(new StringBuffer().append(finished).append("%"));

                // At 100, the installer opens at once and the buttons work again. OK is also
                // rewired to reopen the installer instead of starting another download.
                if (finished == 100) {
                    getApkFileIntent(Constants.DOWNLOAD_INSTALL_PATH);
                    tv_log_ok.setClickable(true);
                    if(tv_log_cancel != null){
                        tv_log_cancel.setClickable(true);
                    }
                    tv_log_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getApkFileIntent(Constants.DOWNLOAD_INSTALL_PATH);
                        }
                    });
                }
            } else if ("ACTION_FINISHED".equals(intent.getAction())) {
                // ACTION_FINISHED also opens the installer, and a broadcast without a FileInfo
                // extra is ignored. The toast shows the file name followed by a completion
                // message.
                FileInfo fileinfo = (FileInfo) intent.getSerializableExtra("fileinfo");
                if (fileinfo == null) {
                    return;
                }
                getApkFileIntent(Constants.DOWNLOAD_INSTALL_PATH);
                showToast(fileinfo.getFileName() +"下载完成");
            } else if ("ACTION_FAILED".equals(intent.getAction())) {
                // The download ended without the file: the buttons work again, and OK retries.
                tv_log_ok.setClickable(true);
                tv_log_cancel.setClickable(true);
                showToast(R.string.network_exception);
            }
        }
    };

    /**
     * Registers through LocalBroadcastManager, so only broadcasts sent within this app through
     * that manager arrive.
     */
    private void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_UPDATE");
        filter.addAction("ACTION_FINISHED");
        filter.addAction("ACTION_FAILED");
        LocalBroadcastManager.getInstance(this).registerReceiver(mDownReceiver, filter);
    }


    private void unregisterDownloadReceiver() {
        if (mDownReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mDownReceiver);
        }
    }

    /**
     * 调用系统安装apk
     */
    public void getApkFileIntent(String fileName) {
        // Opens the system package installer for the APK at the given full path. Both callers pass
        // Constants.DOWNLOAD_INSTALL_PATH, not the name stored in fileInfo.
        Timber.d("getApkFileIntent: fileName: " + fileName);
        //版本在7.0以上是不能直接通过uri访问的
        if (Build.VERSION.SDK_INT >= 24) {
            File file = new File(fileName);
            Uri apkUri = FileProvider.getUriForFile(this, "com.welmelor.app", file);

            // FLAG_ACTIVITY_NEW_TASK starts the installer in its own task. setFlags replaces all
            // flags and addFlags then adds the read grant, so the order of these two calls
            // matters.
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(intent);

            Timber.d("getApkFileIntent: 1");
        } else {
            // Below API 24, the plain file URI is passed directly and no permission grant is
            // needed.
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
            startActivity(intent);
            Timber.d("getApkFileIntent: 2");
        }
    }

}
