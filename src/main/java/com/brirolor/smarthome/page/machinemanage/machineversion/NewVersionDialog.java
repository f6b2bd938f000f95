/*
 * Shows the newest firmware version number and lets the user cancel or start the download.
 * Pressing download first closes this dialog and then fires the callback, so the caller can open
 * the progress dialog in its place.
 */
package com.brirolor.smarthome.page.machinemanage.machineversion;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.Version;
import com.brirolor.smarthome.ui.CommonDialog;

/**
 * 功能：有新版本时提醒用户下载最新版本
 */
public class NewVersionDialog extends CommonDialog implements View.OnClickListener {

    private final Version VERSION;
    private final OnDownloadCallBack CALLBACK;

    public NewVersionDialog(@NonNull Context context, Version version, OnDownloadCallBack callBack) {
        super(context);
        VERSION = version;
        CALLBACK = callBack;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_new_version;
    }

    @Override
    protected void initViews(View root) {
        TextView tv_versionName = (TextView) root.findViewById(R.id.tv_versionName);
        // The version is an int, so it is turned into a string before display, for example 16
        // shows as "16".
        tv_versionName.setText(String.valueOf(VERSION.getVersion()));
    }

    @Override
    protected void initListeners(View root) {
        root.findViewById(R.id.btn_cancel).setOnClickListener(this);
        root.findViewById(R.id.btn_download).setOnClickListener(this);
    }

    @Override
    protected String setTitle() {
        return "新固件版本";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel){
            cancel();
        } else if (id == R.id.btn_download){
            // Cancelling before the callback closes this dialog before the next one appears.
            cancel();
            CALLBACK.onBeginDownload();
        }
    }

    /**
     * Package-private, so only code in this package can implement it.
     */
    interface OnDownloadCallBack{
        void onBeginDownload();
    }
}
