/*
 * Shows the firmware version of the machine held by ControllingMachineHolder and checks the server
 * for a newer one. On bind and on each pull-to-refresh, it asks the device over the local-area SDK
 * for its version string. It shows the whole string and, as the version code, the part after the
 * last V or v. The check button parses that displayed code, asks the server for the newest
 * firmware of the device kind, and opens NewVersionDialog if the server's number is higher. That
 * dialog leads to NewVersionProgressDialog for download and install. The version code text is the
 * only link between the two flows, so a check can only work after a current version has been read.
 */
package com.brirolor.smarthome.page.machinemanage.machineversion;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.GetVersionCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.resultcallback.ResultData2CallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.Version;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

/**
 * 功能：机器新固件版本和版本号管理Fragment
 */
public class MachineVersionFragment extends SwipeBackBaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {


    private CustomToolBar toolBal;
    private MSwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_versionName;
    private TextView tv_versionCode;



    /**
     * Stores the given equipment in the arguments under the key "equipment"; the version calls
     * below take their equipment from ControllingMachineHolder.
     */
    public static MachineVersionFragment newInstance(Equipment equipment){
        Bundle arg = new Bundle();
        arg.putSerializable("equipment", equipment);
        MachineVersionFragment machineVersionFragment = new MachineVersionFragment();
        machineVersionFragment.setArguments(arg);
        return machineVersionFragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_machine_version;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {

        initViews();
        initListeners();
        // Runs after initViews because its callbacks write to the text views and the swipe layout
        // that initViews assigns.
        getCurrentVersion(true);
    }

    @Override
    protected Toolbar setToolBar() {
        // Hands the inner Toolbar of the custom bar to the base fragment.
        return toolBal.getToolBar();
    }

    private void initViews() {
        toolBal = findView(R.id.toolBal);
        swipeRefreshLayout = findView(R.id.swipeRefreshLayout);
        tv_versionName = findView(R.id.tv_versionName);
        tv_versionCode = findView(R.id.tv_versionCode);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        findView(R.id.btn_checkVersion).setOnClickListener(this);
    }

    /* -----------------------------------获取机器当前版本信息START------------------------------------- */
    private void getCurrentVersion(boolean isShowLoading){
        // The loading dialog is wanted only on the first load; on refresh the swipe layout already
        // shows its own spinner.
        final Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        if (isShowLoading)
            LoadingUtil.showLoadingDialog(getContext());
        // Queries the device at its area IP using the device number and password; both outcomes
        // end in a helper that clears whichever indicator is showing.
        AreaNetClient.getVersion(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(),
                new GetVersionCallBack(){
                    @Override
                    public void onSuccess(String versionName) {

                        // 取最后一个 V/v 之后的部分作为版本号
                        final int length = versionName.length();
                        // The later of the last uppercase V and the last lowercase v wins:
                        // "V1.2v15" gives indexes 0 and 4, so the code is "15"; a string with
                        // neither gives -1 and is reported as a format error.
                        int vIndex = versionName.lastIndexOf("V");
                        int vIndex2 = versionName.lastIndexOf("v");
                        if (vIndex2 > vIndex)
                            vIndex = vIndex2;
                        if (vIndex >= 0){
                            getCurrentVersionSuccess(versionName, versionName.substring(vIndex+1, length));
                        }else{
                            LogUtil.e(TAG, "版本查询错误，版本格式错误: " + versionName);
                            getCurrentVersionFail("版本查询错误，版本格式错误");
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // The SDK error code is turned into a user message by SmartHomeAreaUtil.
                        getCurrentVersionFail(SmartHomeAreaUtil.getErrMsg(errorCode));
                    }
                });
    }
    /**
     * Stops both the swipe spinner and the loading dialog, so one helper serves both the first
     * load and a refresh.
     */
    private void getCurrentVersionFail(String failMsg){
        showShort(failMsg);
        swipeRefreshLayout.setRefreshing(false);
        LoadingUtil.stopLoadingDialog();
    }
    private void getCurrentVersionSuccess(String versionName, String versionCode){
        tv_versionName.setText(versionName);
        tv_versionCode.setText(versionCode);
        swipeRefreshLayout.setRefreshing(false);
        LoadingUtil.stopLoadingDialog();
    }
    /* -----------------------------------获取机器当前版本信息END------------------------------------- */


    /* -----------------------------------获取新版本信息START------------------------------------- */
    private void getNewVersion(){
        // Maps the device kind to the server's type code: dtid 1 gives "01" and dtid 2 gives "02".
        // Any other kind, such as 3, is reported as "类型错误" and no request is sent.
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        String type;
        if (equipment.getDtid() == 2){ // 红外
            type = "02";
        }else if (equipment.getDtid() == 1){ // mini
            type = "01";
        }else{
            getCurrentVersionFail("类型错误");
            return;
        }
        try {
            // Reads the version from the screen. A code that is not a plain integer, such as
            // "1.2", throws NumberFormatException and shows "无法解析当前版本" instead of sending a
            // request.
            final int version = Integer.parseInt(tv_versionCode.getText().toString());
            // A GET request with a loading dialog; the response body is parsed into Version and
            // passed on together with the current version.
            RestClient.builder()
                    .loading(getContext())
                    .url("/api/IDMApi/getIndoorUnitFirmWare")
                    .param("type", type)
                    .callback(new ResultData2CallBack<Version>(Version.class) {
                        @Override
                        public void onSuccess(Version data) {
                            getNewVersionSuccess(version, data);
                        }
                        @Override
                        public void onFail(String code, String err) {
                            getNewVersionFail(err);
                        }
                    })
                    .build().get();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showShort("无法解析当前版本");
        }
    }
    private void getNewVersionSuccess(int currentVersion, Version version){
        final int newestVersion = version.getVersion();
        // Only a strictly newer number offers an update: current 15 against newest 15 gives
        // "无新版本", while newest 16 opens the dialog.
        if (currentVersion >= newestVersion){
            showShort("无新版本");
            return;
        }
        // 显示有效新固件对话框
        new NewVersionDialog(getContext(), version, new NewVersionDialog.OnDownloadCallBack() {
            @Override
            public void onBeginDownload() {
                // 开始下载固件，下载完成自动更新
                new NewVersionProgressDialog(getContext(), version, new NewVersionProgressDialog.OnDownloadCallBack() {
                    @Override
                    public void onDownloaded() {
                        showShort("下载完成，等待更新完成");
                    }

                    @Override
                    public void onUpdated() {
                        showShort("更新完成");
                    }
                }).show();
            }
        }).show();
    }
    private void getNewVersionFail(String failMsg){
        showShort(failMsg);
    }
    /* -----------------------------------获取新版本信息END------------------------------------- */

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()){
            pop();
        }else if (id == R.id.btn_checkVersion){
            getNewVersion();
        }

    }

    @Override
    public void onRefresh() {
        // Refreshes without the loading dialog because the swipe layout is already showing its
        // spinner.
        getCurrentVersion(false);
    }

}
