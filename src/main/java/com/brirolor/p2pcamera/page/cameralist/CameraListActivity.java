/*
 * Screen that lists the user's cameras. On start, and after each add, edit or delete in
 * EditCameraDialog, it posts the account to the camera list API and replaces the contents of
 * cameraList, which the adapter shares. Rows call back through ICameraList to open the edit dialog
 * or, once storage and camera permissions are granted, the video page. The edit dialog can hand
 * off to a QR scanner. The scan result returns through onActivityResult, which re-shows the same
 * dialog with the scanned UID, so editCameraDialog must be kept across that round trip.
 */
package com.brirolor.p2pcamera.page.cameralist;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.global.base.TcSwipeBackActivity;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.global.zxing.CaptureActivity;
import com.brirolor.p2pcamera.R;
import com.brirolor.p2pcamera.bean.Camera;
import com.brirolor.p2pcamera.page.cameraview.PuShunDaCameraActivity;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import qiu.niorgai.StatusBarCompat;

public class CameraListActivity extends TcSwipeBackActivity implements ICameraList, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * The request code that onActivityResult matches to recognise the scanner's result.
     */
    private static final int REQUEST_CODE_SCAN = 101;

    private CustomToolBar toolBal;
    private MSwipeRefreshLayout srl_cameraList;
    private RecyclerView rcv_cameraList;

    private CameraListAdapter mAdapter;
    /**
     * The same list instance is passed to the adapter. It is only cleared and refilled, never
     * reassigned, so the adapter always reads current data.
     */
    private List<Camera> cameraList = new ArrayList<>();
    private EditCameraDialog editCameraDialog;

    @Override
    protected Object setLayout() {
        return R.layout.activity_camera_list;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        StatusBarCompat.translucentStatusBar(this, false);
        initViews();
        initListeners();
        setSupportActionBar(toolBal.getToolBar());
        // The first load shows the loading indicator.
        refresh(true);
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        srl_cameraList = (MSwipeRefreshLayout) findView(R.id.srl_cameraList);
        rcv_cameraList = (RecyclerView) findView(R.id.rcv_cameraList);
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new CameraListAdapter(cameraList, this, this);
        rcv_cameraList.setLayoutManager(new LinearLayoutManager(this));
        rcv_cameraList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rcv_cameraList.setAdapter(mAdapter);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);

        srl_cameraList.setOnRefreshListener(this);
    }

    /**
     * isShowLoading is true for the first load and after dialog changes. It is false for
     * pull-to-refresh, where the swipe layout already shows its own spinner.
     */
    private void refresh(final boolean isShowLoading) {
        RestClientBuilder builder = RestClient.builder();
        if (isShowLoading) builder.loading(this);

        builder.exitPageAutoCancel(this).url("/api/app/smarthome/getCameraGunList")
                .param("account", SessionCache.get().getAccount())
                .callback(new ResultListCallBack<Camera>(Camera.class) {
                    @Override
                    public void onSuccess(List<Camera> data) {
                        // Clears and refills the shared list, then notifies, so the adapter
                        // redraws with the new rows. Refreshing is turned off on both success and
                        // failure, so the pull spinner never stays on.
                        cameraList.clear();
                        cameraList.addAll(data);
                        mAdapter.notifyDataSetChanged();
                        srl_cameraList.setRefreshing(false);
                    }

                    @Override
                    public void onFail(String code, String err) {
                        showShort(err);
                        srl_cameraList.setRefreshing(false);
                    }
                }).build().post();
    }

    @Override
    public void showEditCamera(int position) {
        // Position -1 opens the dialog with a null camera; the toolbar's right button uses this to
        // add one. Any other position edits that row's camera.
        Camera camera = null;
        if (position != -1) camera = cameraList.get(position);

        // Kept in a field so toScanActivity can dismiss it and onActivityResult can show it again;
        // each call replaces the earlier dialog. Every outcome reloads the list with the loading
        // indicator.
        editCameraDialog = new EditCameraDialog(this, this, camera, new EditCameraDialog.EditCameraCallBack() {
            @Override
            public void onDeleted() {
                refresh(true);
            }

            @Override
            public void onEdited() {
                refresh(true);
            }

            @Override
            public void onAdded() {
                refresh(true);
            }
        });
        editCameraDialog.show();
    }

    @Override
    public void toCameraView(final int position) {
        // Both permissions must be granted; the position is used only in onAllow, after the
        // permission result, to look up the camera.
        checkPermissions(
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                },
                new PermissionBaseActivity.OnPermissionResultListener() {
                    @Override
                    public void onAllow() {
                        //跳转视频页面
                        Camera camera = cameraList.get(position);
                        PuShunDaCameraActivity.start(CameraListActivity.this, camera.getName(), camera.getCid(), camera.getUserName(), camera.getPassWord());
                    }

                    @Override
                    public void onReject() {
                        showShort("需要允许权限才可监控");
                    }
                }
        );
    }

    @Override
    public void toScanActivity() {
        // Dismissed rather than dropped, so the same dialog can be reopened with the scan result.
        if (editCameraDialog != null) editCameraDialog.dismiss();
        startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_CODE_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //扫码返回结果
        if (requestCode == REQUEST_CODE_SCAN && data != null && data.hasExtra("result")) {
            String result = data.getStringExtra("result");
            Toast.makeText(mInstance, result, Toast.LENGTH_SHORT).show();

            // With no dialog, the scanned value is only shown as a toast.
            if (editCameraDialog != null) {
                editCameraDialog.show();
                editCameraDialog.showUID(result);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Compares against the toolbar buttons' ids: left closes the screen, right opens the add
        // dialog.
        if (id == toolBal.getLeftBtn().getId()) {
            finish();
        } else if (id == toolBal.getRightBtn().getId()) {
            showEditCamera(-1);
        }
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }
}
