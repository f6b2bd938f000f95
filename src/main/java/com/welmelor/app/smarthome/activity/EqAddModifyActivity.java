/*
 * Adds a new device or edits and deletes an existing one. The mode depends on whether an Equipment
 * arrived in the launch extras. initBundle stores that Equipment in mEquipment, and initData,
 * updateEquipment and the delete dialog all branch on it. A confirmed form or delete sends an
 * OkHttpRequest call. When the server returns a success code, refreshHostDevice posts a refresh
 * event and closes the screen. The two scan icons open CaptureActivity, and onActivityResult
 * splits the scanned text to fill the device id and code fields.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.zxing.CaptureActivity;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.event.SmartEventConstants;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备添加和修改
 */
public class EqAddModifyActivity extends BaseActivity {

    /**
     * Request codes passed to CaptureActivity so onActivityResult can tell which scan icon started
     * the scan.
     */
    private static final int REQUEST_SMART_ADD_NUM = 40;
    private static final int REQUEST_SMART_ADD_CODE = 41;

    private TitleBar titleBar;
    private EditText edtShebeiname;
    private EditText edtShebeiIP;
    private EditText edtVideoPort;
    private EditText edtDevid;
    private EditText edtCode;
    private EditText edtShebeipwd;
    private Button btnConfirm;
    private Button btnDelete;
    private ImageView ivDeivd;
    private ImageView ivCode;

    /**
     * Null means add mode and non-null means edit mode; read by initData, updateEquipment and the
     * delete confirmation.
     */
    private Equipment mEquipment;

    private EqAddModifyActivity instance = this;

    @Override
    protected int getLayoutId() {
        return R.layout.equipment_add;
    }

    @Override
    protected void initBundle(Bundle extras) {
        if (null != extras) {
            // The "equipment" key matches the one EqManageActivity uses when it opens this screen
            // for an existing device.
            mEquipment = (Equipment) extras.getSerializable("equipment");
        }
    }

    /**
     * 初始化View
     */
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        edtShebeiname = (EditText) findViewById(R.id.edtShebeiname);
        edtShebeiIP = (EditText) findViewById(R.id.edtShebeiIP);
        edtVideoPort = (EditText) findViewById(R.id.edtVideoPort);
        edtDevid = (EditText) findViewById(R.id.edtDevid);
        edtCode = (EditText) findViewById(R.id.edtCode);
        edtShebeipwd = (EditText) findViewById(R.id.edtShebeipwd);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnDelete = (Button) findViewById(R.id.btnDelete);
        ivDeivd = (ImageView) findViewById(R.id.ivDevidScan);
        ivCode = (ImageView) findViewById(R.id.ivCodeScan);
    }

    /**
     * 初始化数据
     */
    public void initData() {

        // Edit mode fills every field from the existing device, locks id and code and hides their
        // scan icons, so only name, host, port and password stay editable.
        if (null != mEquipment) {
            titleBar.setTitle(R.string.update_dev);
            btnDelete.setVisibility(View.VISIBLE);
            edtShebeiname.setText(mEquipment.getDevice_name());
            edtShebeiIP.setText(mEquipment.getEquipmentIP());
            edtVideoPort.setText(mEquipment.getTx_port1());
            edtDevid.setText(mEquipment.getDevice_num());
            edtCode.setText(mEquipment.getDevice_code());
            edtShebeipwd.setText(mEquipment.getDevice_pwd());

            // Turning off focus and click makes the id and code fields read-only without disabling
            // them visually.
            edtDevid.setFocusable(false);
            edtDevid.setClickable(false);
            edtCode.setFocusable(false);
            edtCode.setClickable(false);
            ivDeivd.setVisibility(View.GONE);
            ivCode.setVisibility(View.GONE);
        } else {
            // Add mode hides the delete button, so the delete dialog can only be reached when
            // mEquipment is set.
            titleBar.setTitle(R.string.add_dev);
            btnDelete.setVisibility(View.GONE);
            // These are the same host and port values that updateEquipment sends with every
            // request.
            edtShebeiIP.setText("device-host.example");
            edtVideoPort.setText("9888");
        }
    }

    @Override
    protected void onXmlClick(View v) {
        // Both scan icons start CaptureActivity with no extras; only the request code differs.
        switch (v.getId()) {
            case R.id.btnConfirm:
                updateEquipment();
                break;
            case R.id.btnDelete:
                deleteEquipment();
                break;
            case R.id.ivCodeScan:
                startActivityForResult(CaptureActivity.class, null, REQUEST_SMART_ADD_CODE);
                break;
            case R.id.ivDevidScan:
                startActivityForResult(CaptureActivity.class, null, REQUEST_SMART_ADD_NUM);
                break;
            default:
                break;
        }
    }

    /**
     * 设备添加和修改
     */
    private void updateEquipment() {
        // Fields are checked in order: name, id, code, password. The first empty one shows its own
        // toast and stops the save. Because of trim, a field holding only spaces counts as empty.
        String shebeiname = edtShebeiname.getText().toString().trim();
        if (TextUtils.isEmpty(shebeiname)) {
            showToast(R.string.add_she_bei_ming_chen);
            return;
        }

        String devid = edtDevid.getText().toString().trim();
        if (TextUtils.isEmpty(devid)) {
            showToast(R.string.add_devid);
            return;
        }

        String devCode = edtCode.getText().toString().trim();
        if (TextUtils.isEmpty(devCode)) {
            showToast(R.string.add_code);
            return;
        }

        String shebeipwd = edtShebeipwd.getText().toString().trim();
        if (TextUtils.isEmpty(shebeipwd)) {
            showToast(R.string.add_devpws);
            return;
        }
        // Add and update both send these two values.
        String EQ_DevPlugID = "000000-A";           //这两个参数固定死
        String typeid = "3";
        // The update call sends an empty string as the device code and passes the fixed port and
        // host rather than the edit fields.
        if (null != mEquipment) {
            updateEquipment(mEquipment.getId(), shebeiname, devid, "", shebeipwd,
                    "9888", "device-host.example", typeid, EQ_DevPlugID);
        } else {
            addEquipment(shebeiname, devid, devCode, shebeipwd, "9888",
                    "device-host.example", typeid, EQ_DevPlugID);
        }
    }

    /**
     * 设备删除
     */
    private void deleteEquipment() {
        // Only opens the confirmation dialog; the request is sent by deleteEquipment(String) after
        // the user confirms.
        showDeleteDialog();
    }

    /**
     * 设备新增
     *
     * @param shebeiname 设备名称
     * @param devid      设备ID
     * @param devCode    设备ID验证码
     * @param shebeipwd  设备密码
     * @param videoPort  视频端口
     * @param ip         IP配置
     * @param typeid     设备类型
     * @param EQ_DevPlugID 设备插件ID
     */
    private void addEquipment(String shebeiname, String devid, String devCode,
                              String shebeipwd, String videoPort, String ip, String typeid,
                              String EQ_DevPlugID) {
        // onBefore shows the progress dialog and onAfter hides it again.
        OkHttpRequest.addHostDevice(this, shebeiname, devid, devCode, shebeipwd, videoPort, ip, typeid,
                EQ_DevPlugID, new JsonCallback<ResultString>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResultString obj, Call call, Response response) {
                        // The server message is shown whatever the result code; only a code
                        // accepted by Utils.isState refreshes the list and closes this screen.
                        showToast(obj.getMsg());
                        if (Utils.isState(obj.getResultCode())) {
                            refreshHostDevice();
                        }
                    }

                    @Override
                    public void onAfter(ResultString newResultString, Exception e) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * 设备修改
     *
     * @param id        设备行的ID
     * @param shebeiname 设备名称
     * @param devid      设备ID
     * @param devCode    设备ID验证码
     * @param shebeipwd  设备密码
     * @param videoPort  视频端口
     * @param ip         IP配置
     * @param typeid     设备类型
     * @param EQ_DevPlugID 设备插件ID
     */
    private void updateEquipment(String id, String shebeiname, String devid, String devCode,
                                 String shebeipwd, String videoPort, String ip, String typeid,
                                 String EQ_DevPlugID) {
        // Uses the same callback pattern as addEquipment, but also sends the row id of the device
        // being edited.
        OkHttpRequest.updateHostDevice(this, id, shebeiname, devid, devCode, shebeipwd, videoPort, ip, typeid,
                EQ_DevPlugID, new JsonCallback<ResultString>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }
                    @Override
                    public void onSuccess(ResultString obj, Call call, Response response) {
                        showToast(obj.getMsg());
                        if (Utils.isState(obj.getResultCode())) {
                            refreshHostDevice();
                        }
                    }

                    @Override
                    public void onAfter(ResultString newResultString, Exception e) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * 设备删除
     *
     * @param id 设备行的ID
     */
    private void deleteEquipment(String id) {
        // A successful delete also leads to refreshHostDevice, so the list screen reloads and this
        // screen closes.
        OkHttpRequest.deleteHostDevice(this, id, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString obj, Call call, Response response) {
                showToast(obj.getMsg());
                if (Utils.isState(obj.getResultCode())) {
                    refreshHostDevice();
                }
            }

            @Override
            public void onAfter(ResultString newResultString, Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * 刷新设备列表
     */
    private void refreshHostDevice() {
        // EqManageActivity.deviceEvent reacts to REFRESH_HOST_DEVICE by reloading its list.
        // finish() then returns the user to that list.
        EventBus.getDefault().post(new SmartEvent(SmartEventConstants.REFRESH_HOST_DEVICE));
        finish();
    }

    /**
     * 显示删除设备对话框
     */
    private void showDeleteDialog() {
        // The dialog uses the custom confirm_dialog layout. setView with zero spacing lets the
        // layout fill the dialog with no padding.
        View v = LayoutInflater.from(instance).inflate(R.layout.confirm_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
        alertDialog.setView(v, 0, 0, 0, 0);
        alertDialog.show();
        TextView txtView = (TextView) v.findViewById(R.id.txtView);
        Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
        txtView.setText(R.string.if_delete_dev);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // mEquipment is non-null here because the delete button is shown only in edit
                // mode.
                deleteEquipment(mEquipment.getId());
            }
        });
    }

    /**
     * 扫描二维码返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores a cancelled scan or a scan that returned no intent.
        if (null == data || resultCode != RESULT_OK)
            return;
        String str = data.getStringExtra("result");
        Log.d(TAG, "onActivityResult: "+str);
        // The scan must contain a "/". For example, "ABC123/XYZ" splits into ["ABC123", "XYZ"],
        // giving id ABC123 and code XYZ. Any part after the second is ignored.
        if (TextUtils.isEmpty(str) || !str.contains("/")) {
            showToast(R.string.code_error);
            return;
        }
        final String[] split = str.split("/");
        // Catches input like "ABC123/": String.split drops trailing empty strings, which leaves a
        // single element.
        if (split.length < 2) {
            showToast(R.string.code_error);
            return;
        }
        // Both request codes fill both fields in the same way, so either icon fills the device id
        // and the code.
        if (requestCode == REQUEST_SMART_ADD_NUM) {
            edtDevid.setText(split[0]);
            edtCode.setText(split[1]);
        } else if (requestCode == REQUEST_SMART_ADD_CODE) {
            edtDevid.setText(split[0]);
            edtCode.setText(split[1]);
        }
    }

}
