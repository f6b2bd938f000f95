/*
 * Shows a dialog that adds a camera when built with a null Camera, and edits or deletes an
 * existing one otherwise; the mode is fixed in the constructor. initViews fills in and hides
 * fields according to that mode. onClick sends each button to addCamera, editCamera, deleteCamera,
 * the LAN search or the scan screen, and the add and edit paths must pass checkForm first. Each
 * server call posts with the session account; on success it closes the dialog if it is still alive
 * and then tells the EditCameraCallBack, while a failure only toasts the server message. The LAN
 * search runs on a worker thread and hands its results back to the main thread through AppGlobal's
 * handler.
 */
package com.brirolor.p2pcamera.page.cameralist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.http.RestClient;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.p2pcamera.R;
import com.brirolor.p2pcamera.bean.Camera;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.util.LoadingUtil;
import com.tutk.IOTC.st_LanSearchInfo;

import java.util.ArrayList;
import java.util.List;

public class EditCameraDialog extends CommonDialog implements View.OnClickListener {


    /**
     * Null means add mode. initViews, setTitle and onClick check it to choose the visible rows and
     * which request the confirm button sends.
     */
    private final Camera CAMERA;
    /**
     * Host screen, used only to open the scanner when the scan row is tapped.
     */
    private final ICameraList iCameraList;

    private EditText edt_name;
    private EditText edt_uid;
    private EditText edt_userName;
    private EditText edt_password;
    /**
     * Told of the outcome after each successful request, even when the dialog is no longer alive.
     */
    private final EditCameraCallBack CALLBACK;

    public EditCameraDialog(@NonNull Context context, ICameraList iCameraList, Camera camera, EditCameraCallBack editDeviceCallBack) {
        super(context);
        CAMERA = camera;
        this.iCameraList = iCameraList;
        CALLBACK = editDeviceCallBack;
    }

    @Override
    protected String setTitle() {
        return CAMERA == null ? "" : "";
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_camera_edit;
    }

    @Override
    protected void initViews(View rootView) {
        edt_name = (EditText) rootView.findViewById(R.id.edt_name);
        edt_uid = (EditText) rootView.findViewById(R.id.edt_uid);
        edt_userName = (EditText) rootView.findViewById(R.id.edt_userName);
        edt_password = (EditText) rootView.findViewById(R.id.edt_password);
        // Add mode hides delete and its divider. Edit mode hides the search and scan rows, fills
        // the fields from CAMERA and locks the UID, so only the name and credentials can change.
        if (CAMERA == null) {
            findViewById(R.id.btn_delete).setVisibility(View.GONE);
            findViewById(R.id.view_diving).setVisibility(View.GONE);
        } else {
            findViewById(R.id.vg_search).setVisibility(View.GONE);
            findViewById(R.id.vg_scan).setVisibility(View.GONE);
            edt_name.setText(CAMERA.getName());
            edt_uid.setText(CAMERA.getCid());
            edt_uid.setEnabled(false);
            edt_userName.setText(CAMERA.getUserName());
            edt_password.setText(CAMERA.getPassWord());
        }
    }

    @Override
    protected void initListeners(View rootView) {
        rootView.findViewById(R.id.btn_delete).setOnClickListener(this);
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(this);
        rootView.findViewById(R.id.vg_search).setOnClickListener(this);
        rootView.findViewById(R.id.vg_scan).setOnClickListener(this);
    }

    /**
     * 获取UID并显示
     */
    void showUID(String uid) {
        edt_uid.setText(uid);
    }

    /**
     * Checks the four fields in order and toasts only the first one that is blank after trimming.
     * For example, a name of three spaces fails on the name even if the UID is also empty. Returns
     * true only when all four hold text.
     */
    private boolean checkForm() {
        boolean valid = false;
        if (edt_name.getText().toString().trim().equals("")) {
            Toast.makeText(CONTEXT, "摄像枪名称不能为空", Toast.LENGTH_SHORT).show();
        } else if (edt_uid.getText().toString().trim().equals("")) {
            Toast.makeText(CONTEXT, "", Toast.LENGTH_SHORT).show();
        } else if (edt_userName.getText().toString().trim().equals("")) {
            Toast.makeText(CONTEXT, "账号不能为空", Toast.LENGTH_SHORT).show();
        } else if (edt_password.getText().toString().trim().equals("")) {
            Toast.makeText(CONTEXT, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Sends the untrimmed field text, so spaces around a value reach the server even though
     * checkForm trims before testing.
     */
    private void addCamera() {
        if (checkForm()) {
            RestClient.builder()
                    .loading(CONTEXT)
                    .url("/api/app/smarthome/addCameraGun")
                    .param("account", SessionCache.get().getAccount())
                    .param("name", edt_name.getText().toString())
                    .param("cid", edt_uid.getText().toString())
                    .param("userName", edt_userName.getText().toString())
                    .param("passWord", edt_password.getText().toString())
                    .callback(new ResultDataCallBack<String>(String.class) {
                        @Override
                        public void onSuccess(String data) {
                            // The dialog may have closed while the request was running. cancel is
                            // skipped in that case, but the callback still fires.
                            if (isAlive())
                                EditCameraDialog.this.cancel();
                            CALLBACK.onAdded();
                        }
                        @Override
                        public void onFail(String code, String err) {
                            Toast.makeText(CONTEXT, err, Toast.LENGTH_SHORT).show();
                        }
                    })
                    .build()
                    .post();
        }
    }

    /**
     * Posts the same parameters as addCamera to the update URL and reports onEdited. The cid sent
     * is the locked value that initViews copied from CAMERA.
     */
    private void editCamera() {
        if (checkForm()) {
            RestClient.builder()
                    .loading(CONTEXT)
                    .url("/api/app/smarthome/updateCameraGun")
                    .param("account", SessionCache.get().getAccount())
                    .param("name", edt_name.getText().toString())
                    .param("cid", edt_uid.getText().toString())
                    .param("userName", edt_userName.getText().toString())
                    .param("passWord", edt_password.getText().toString())
                    .callback(new ResultDataCallBack<String>(String.class) {
                        @Override
                        public void onSuccess(String data) {
                            if (isAlive())
                                EditCameraDialog.this.cancel();
                            CALLBACK.onEdited();
                        }
                        @Override
                        public void onFail(String code, String err) {
                            Toast.makeText(CONTEXT, err, Toast.LENGTH_SHORT).show();
                        }
                    })
                    .build()
                    .post();

        }
    }

    /**
     * No form check here: only the account and CAMERA's id are sent. This needs edit mode, which
     * is the only mode where the delete button is visible.
     */
    private void deleteCamera() {
        RestClient.builder()
                .loading(CONTEXT)
                .url("/api/app/smarthome/delCameraGun")
                .param("account", SessionCache.get().getAccount())
                .param("id", CAMERA.getId())
                .callback(new ResultDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String data) {
                        if (isAlive())
                            EditCameraDialog.this.cancel();
                        CALLBACK.onDeleted();
                    }
                    @Override
                    public void onFail(String code, String err) {
                        Toast.makeText(CONTEXT, err, Toast.LENGTH_SHORT).show();
                    }
                })
                .build()
                .post();

    }

    /**
     * Shows a loading dialog, then runs the SDK init and LAN search on a new thread. Every path
     * posts back to the main thread to stop the loading dialog, because views and toasts must be
     * touched there.
     */
    private void searchAreaCarmera() {
        LoadingUtil.showLoadingDialog(CONTEXT);
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.tutk.IOTC.Camera.init();
                st_LanSearchInfo[] areaSearchInfos = com.tutk.IOTC.Camera.SearchLAN();

                // A null result ends in the toast below. An empty array reaches the size check and
                // ends in the same message.
                if (areaSearchInfos != null) {
                    final List<Camera> areaCameras = new ArrayList<>();
                    for (st_LanSearchInfo areaSearchInfo : areaSearchInfos) {
                        Camera camera = new Camera();
                        // UID and IP arrive as byte arrays and become Strings through the platform
                        // default charset.
                        camera.setCid(new String(areaSearchInfo.UID));
                        camera.setIp(new String(areaSearchInfo.IP));
                        areaCameras.add(camera);
                    }
                    AppGlobal.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingUtil.stopLoadingDialog();
                            if (areaCameras.size() > 0) {
                                // Picking an entry copies its UID into the UID field and closes
                                // the picker; the other fields are left for the user to fill.
                                AreaCameraDialog areaCameraDialog = new AreaCameraDialog(CONTEXT, areaCameras);
                                areaCameraDialog.show();
                                areaCameraDialog.setOnItemClickListener(new AreaCameraDialog.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        edt_uid.setText(areaCameras.get(position).getCid());
                                        areaCameraDialog.cancel();
                                    }
                                });
                            } else {
                                Toast.makeText(CONTEXT, "局域网内无摄像枪", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    AppGlobal.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingUtil.stopLoadingDialog();
                            Toast.makeText(CONTEXT, "局域网内无摄像枪", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Confirm chooses add or edit by whether CAMERA is null. An id that matches none of the four
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_delete) {
            deleteCamera();
        } else if (viewId == R.id.btn_confirm) {
            if (CAMERA == null)
                addCamera();
            else
                editCamera();
        } else if (viewId == R.id.vg_scan) {
            iCameraList.toScanActivity();
        } else if (viewId == R.id.vg_search) {
            searchAreaCarmera();
        }
    }

    /**
     * Each method is called only after its matching request succeeds.
     */
    public interface EditCameraCallBack {
        void onAdded();
        void onEdited();
        void onDeleted();
    }

}
