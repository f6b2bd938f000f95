/*
 * Downloads the firmware file from the URL in Version into a folder on external storage, then
 * sends it to the device over the local network, showing both phases on one progress bar. Calling
 * show() starts the download. Progress reports are posted to the app handler, and the report where
 * downloaded length equals file length calls onDownloaded and starts updateVersion. The isCancel
 * flag, set when the dialog is cancelled, makes later download reports be ignored. A successful
 * device update calls onUpdated and closes the dialog if it is still showing.
 */
package com.brirolor.smarthome.page.machinemanage.machineversion;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.UpdateVersionCallBack;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.code.http.callback.IError;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.code.utils.SDCardUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.Version;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.util.ControllingMachineHolder;

import java.io.File;

/**
 * 功能：新版本下载和更新进度
 */
public class NewVersionProgressDialog extends CommonDialog implements View.OnClickListener {


    private static final String TAG = "NewVersionProgress";
    private final Version VERSION;
    private final OnDownloadCallBack CALLBACK;
    private ProgressBar progressBar;
    private TextView tv_progress;
    /**
     * Becomes true only through the cancel listener; once set, download progress reports no longer
     * touch views or start the device update.
     */
    private boolean isCancel = false;
    /**
     * The download target folder; updateVersion rebuilds the file path from this same value.
     */
    private String dir = SDCardUtil.getSDCardPath() + "/brirolor/smarthome/";

    public NewVersionProgressDialog(@NonNull Context context, Version version,OnDownloadCallBack callBack) {
        super(context);
        VERSION = version;
        CALLBACK = callBack;
        // A touch outside the dialog does not close it, so progress is not lost by accident.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_new_version_progress;
    }

    @Override
    protected void initViews(View root) {

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
    }

    @Override
    protected void initListeners(View root) {
        root.findViewById(R.id.btn_cancel).setOnClickListener(this);
        root.findViewById(R.id.btn_backUpdate).setOnClickListener(this);
        // cancel() from the cancel button or from a successful update triggers this listener;
        // dismiss() from the back-update button does not, so the download keeps reporting.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isCancel = true;
            }
        });
    }

    @Override
    protected String setTitle() {
        return "正在更新";
    }

    @Override
    public void show() {
        // The download starts on every call to show(), so showing the dialog again would start a
        // second download.
        super.show();
        // 根据版本链接下载版本，下载完成则进行更新
        downloadVersion(VERSION.getUrl());
    }

    /** 下载固件 **/
    private void downloadVersion(String url){
        // The file name is the part after the last slash: ".../fw/v16.bin" gives "v16.bin"; a URL
        // without a slash gives index -1 and keeps the whole string.
        final int index = url.lastIndexOf("/");
        final String fileName = url.substring(index + 1, url.length());
        LogUtil.d(TAG, "downloadVersion: fileName = " + fileName);
        RestClient.builder()
                .url(url)
                .fileName(fileName)
                .dir(dir)
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // Any download error replaces the percentage text with a message; the
                        // dialog stays open and does not retry.
                        updateFail("固件下载失败");
                    }
                })
                .onDownLoadProgress(new RestClientBuilder.OnDownLoadProgress() {
                    @Override
                    public void onProgressUpdate(final long fileLength, final int downLoadedLength) {
                        if (!isCancel){
                            // Progress is handled through the app handler, so view changes and the
                            // start of the update run there rather than on the thread that
                            // reported progress.
                            AppGlobal.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // The maximum is twice the file length, so the download fills
                                    // only half the bar: for a 1000-byte file with 500 bytes
                                    // received, the maximum is 2000 and the bar shows 25%, and a
                                    // finished download shows 50%.
                                    updateProgress((int) fileLength * 2, downLoadedLength);
                                    // Completion is detected by exact equality of the lengths, and
                                    // each report that matches starts one device update.
                                    if (fileLength == downLoadedLength) {
                                        CALLBACK.onDownloaded();
                                        updateVersion(fileName);
                                    }
                                }
                            });
                        }
                    }
                }).build().download();
    }

    /** 更新设备固件 **/
    private void updateVersion(String fileName){

        File file = new File(dir, fileName);
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        // The file is pushed to the device's area IP; no device number or password is sent with
        // it.
        AreaNetClient.updateVersion(equipment.getAreaIP(), file, new UpdateVersionCallBack() {
            @Override
            public void onSuccess() {
                CALLBACK.onUpdated();
                // If the user already dismissed the dialog with the back-update button, the caller
                // still gets onUpdated, but the dialog is not cancelled again.
                if (isShowing()){
                    cancel();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                updateFail("局域网更新失败");
            }

            @Override
            public void onProgress(long total, long progress) {
                // Both values are doubled, so the ratio is unchanged and the update phase runs
                // from 0% to 100%: a total of 400 with 100 done gives a maximum of 800, a progress
                // of 200 and 25%.
                if (isShowing())
                    updateProgress((int)total*2, (int)(progress*2));
            }
        });
    }

    /** 更新进度 **/
    private void updateProgress(int totalLength, int updatedLength){
        // The float division is truncated to an int percentage: 1 of 3 gives 33.
        int process = (int) (((float) updatedLength / (float) totalLength) * 100);
        progressBar.setMax(totalLength);
        progressBar.setProgress(updatedLength);
        tv_progress.setText(String.valueOf(process) + "%");
    }

    /** 下载或者更新固件失败 **/
    private void updateFail(String failMsg){
        // Only the text changes; the bar stays at its last value.
        tv_progress.setText(failMsg);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel){
            // Cancelling sets isCancel, so download progress stops updating the dialog.
            cancel();
        } else if (id == R.id.btn_backUpdate){
            // Dismissing hides the dialog without setting isCancel, so the download and update
            // keep running in the background.
            dismiss();
        }
    }

    interface OnDownloadCallBack{
        void onDownloaded();
        void onUpdated();
    }

}
