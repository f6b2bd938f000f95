/*
 * Drives a page for adding or editing a host machine, deleting it, or changing its password. A
 * factory puts the mode and an Equipment into the arguments, onCreate reads them back, and
 * initViews fills and locks the form fields from that machine and mode. The confirm button runs
 * checkForm, then editMachine. editMachine saves a machine whose body code
 * MachineUtil.isOldMachine accepts to the local cache, and posts any other machine to the server;
 * on success it updates mMachine, caches it, leaves the page and posts an event with code 1.
 * Deletion follows the same local-or-server split, scanning fills the code fields from a
 * "body/hardware" string, and a password change needs a Wi-Fi connection and a successful search
 * for the machine by its body code.
 */
package com.brirolor.smarthome.page.machinemanage.machineedit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.code.utils.LogUtil;
import com.welmelor.app.smarthome.udp.until.NetUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.zxing.CaptureActivity;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.machinelist.MachineListFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.MachineCacheUtil;
import com.brirolor.smarthome.util.MachineUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import org.greenrobot.eventbus.EventBus;

public class MachineEditFragment extends SwipeBackBaseFragment implements View.OnClickListener {
    /**
     * Mode values stored under the "type" argument; any value other than TYPE_ADD is handled as
     * editing by initViews and by the endpoint choice in editMachine.
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_EDIT = 1;

    private CustomToolBar toolBal;
    private EditText edt_machineName;
    private EditText edt_machineNum;
    private EditText edt_machinePsw;
    private EditText edt_machineCode;
    private ImageView imv_scan;
    private ImageView imv_editPsw;
    private ViewGroup vg_machineNum;
    private ViewGroup vg_machineCode;

    /**
     * Machine this page works on, taken from the arguments; editSuccess writes the submitted
     * values back into this same object before caching it.
     */
    private Equipment mMachine;
    private int type;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, and the field also stays 0 without
            // arguments, so such a fragment starts in add mode.
            type = bundle.getInt("type");
            mMachine = (Equipment) bundle.getSerializable("machine");
        }
    }

    /**
     * Stores the mode and the machine as arguments so onCreate can read them back, with the
     * machine stored as a Serializable.
     */
    public static MachineEditFragment newInstance(int type, @NonNull Equipment machine) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putSerializable("machine", machine);
        MachineEditFragment fragment = new MachineEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_machine_edit;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // initViews must run first because initListeners dereferences toolBal and the image views
        // that it assigns.
        initViews();
        initListeners();
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        edt_machineCode = (EditText) findView(R.id.edt_machineCode);
        vg_machineCode = (ViewGroup) findView(R.id.vg_machineCode);
        vg_machineNum = (ViewGroup) findView(R.id.vg_machineNum);
        imv_scan = (ImageView) findView(R.id.imv_scan);
        imv_editPsw = (ImageView) findView(R.id.imv_editPsw);
        edt_machineName = (EditText) findView(R.id.edt_machineName);
        edt_machineNum = (EditText) findView(R.id.edt_machineNum);
        edt_machinePsw = (EditText) findView(R.id.edt_machinePsw);
        // The scan button stays visible only when the machine has dtid 3 or no machine was passed;
        // in edit mode it is hidden later in any case.
        if (mMachine != null && mMachine.getDtid() != 3) {
            imv_scan.setVisibility(View.GONE);
        }
        // Add mode hides the password-edit icon and the right toolbar button, which onClick treats
        // as delete, and pre-fills only the body and hardware codes.
        if (type == TYPE_ADD) {
            toolBal.setTitle("添加主机");
            imv_editPsw.setVisibility(View.GONE);
            toolBal.getRightBtn().setVisibility(View.GONE);
            if (mMachine != null) {
                edt_machineNum.setText(mMachine.getDevice_num());
                if (null != mMachine.getDevice_code()) {
                    edt_machineCode.setText(mMachine.getDevice_code());
                }
            }
        } else {
            if (mMachine != null) {
                toolBal.setTitle("编辑主机");
                edt_machineName.setText(mMachine.getDevice_name());
                edt_machineNum.setText(mMachine.getDevice_num());
                edt_machinePsw.setText(mMachine.getDevice_pwd());
                if (null != mMachine.getDevice_code()) {
                    edt_machineCode.setText(mMachine.getDevice_code());
                }
                //编辑时机身码和硬件码不能修改
                edt_machineNum.setEnabled(false);
                edt_machineCode.setEnabled(false);
                imv_scan.setVisibility(View.GONE);
                // The disabled-style background on the two wrapping groups marks the locked body
                // and hardware code fields.
                vg_machineNum.setBackgroundDrawable(getResources().getDrawable(R
                        .drawable.shape_circle_edit_disable_bg));
                vg_machineCode.setBackgroundDrawable(getResources().getDrawable(R
                        .drawable.shape_circle_edit_disable_bg));
                // Machines with dtid 3 get no password-change icon, so changePsw can be reached
                // only for other machine types in edit mode.
                if (mMachine.getDtid() == 3) imv_editPsw.setVisibility(View.GONE);
            }
        }
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        findView(R.id.btn_confirm).setOnClickListener(this);
        imv_scan.setOnClickListener(this);
        imv_editPsw.setOnClickListener(this);
    }

    /**
     * Checks the fields in order and shows one message for the first failure: name, then body
     * code, then either the password or the hardware code. For example, an empty name fails at
     * once. A body code that isOldMachine rejects, with the hardware code left empty, fails with
     * the hardware-code message even if the password is filled.
     */
    private boolean checkForm() {
        boolean result = false;
        if (TextUtils.isEmpty(edt_machineName.getText().toString())) {
            showShort("主机名称不能为空");
        } else if (TextUtils.isEmpty(edt_machineNum.getText().toString())) {
            showShort("机身码不能为空");
        } else {
            String machineNum = edt_machineNum.getText().toString();
            // An old machine, or any machine with a hardware code entered, moves on to the
            // password check; the else below pairs with this if, not the inner one.
            if (MachineUtil.isOldMachine(machineNum) || !TextUtils.isEmpty(edt_machineCode
                    .getText().toString()))
                if (TextUtils.isEmpty(edt_machinePsw.getText().toString())) {
                    showShort("控制密码不能为空");
                } else result = true;
            else{
                showShort("硬件码不能为空");
            }
        }
        return result;
    }

    /**
     * 编辑或者添加主机
     */
    private void editOrAddMachine() {
        // Nothing is sent unless every rule in checkForm passes.
        if (checkForm()) {
            // Edit mode passes the machine's id so the server updates the existing record; in add
            // mode the id passed is null.
            if (type == TYPE_EDIT)
                editMachine(mMachine.getId(), edt_machineName
                        .getText().toString(), edt_machineNum.getText().toString(),
                        edt_machineCode.getText().toString(), edt_machinePsw.getText()
                                .toString());
            else if (mMachine.getDtid() == 3) {
                editMachine(null, edt_machineName
                        .getText().toString(), edt_machineNum.getText().toString(),
                        edt_machineCode.getText().toString(), edt_machinePsw.getText()
                                .toString());
            } else {
                String did = null;
                if (type == TYPE_EDIT) did = mMachine.getId();
                editMachine(did, edt_machineName
                        .getText().toString(), edt_machineNum.getText().toString(),
                        edt_machineCode.getText().toString(), edt_machinePsw.getText()
                                .toString());
            }
        }
    }

    /**
     * 添加或编辑主机
     */
    private void editMachine(String did, final String deviceName, final String deviceNum, final
    String devicePsw, final String txtPort1) {
        // The fourth argument carries the hardware code and the fifth the control password, as
        // passed by editOrAddMachine; both paths hand them on to editSuccess unchanged.
        if (MachineUtil.isOldMachine(deviceNum)) {//老主机不从服务器添加
            Equipment gateway = new Equipment();
            gateway.setDevice_name(deviceName);
            gateway.setDevice_num(deviceNum);
            gateway.setDevice_code(devicePsw);
            gateway.setDevice_pwd(txtPort1);
            // dtid is remapped only for the locally saved record: 1 becomes 100, 2 becomes 101,
            // and any other value is kept; mMachine itself keeps its original dtid.
            int dtid = mMachine.getDtid();
            if (dtid == 1) {
                dtid = 100;
            } else if (dtid == 2) {
                dtid = 101;
            }
            gateway.setDtid(dtid);
            MachineCacheUtil.saveAddedMachine(gateway);
            editSuccess(deviceName, deviceNum, devicePsw, txtPort1);
        } else {
            // Add mode posts to the add endpoint; edit mode posts to the update endpoint and adds
            // the id as an extra parameter.
            RestClientBuilder builder = RestClient.builder();
            if (type == TYPE_ADD) builder.url("/api/app/smarthome/addHostDevice");
            else
                builder.url("/api/app/smarthome/updateHostDevice").param("id", did);
            // Besides the form values, the request carries the session account, mMachine's
            // unmapped dtid and fixed values for the port, domain and pid.
            builder.loading(getContext()).param("account", SessionCache.get().getAccount())
                    .param("device_name", deviceName).param("device_num", deviceNum)
                    .param("device_code", devicePsw).param("device_pwd", txtPort1).param
                    ("tx_port1", "9888")
                    .param("domain", "uhome.brirolor.com").param("dtid", mMachine.getDtid()).param
                    ("pid", "000000-A")
                    .exitPageAutoCancel(this)
                    .callback(new ResultDataCallBack<String>(String.class) {
                        @Override
                        public void onSuccess(String data) {
                            // Only a server success runs editSuccess; on failure the page stays
                            // open with the form unchanged and shows the error text.
                            editSuccess(deviceName, deviceNum, devicePsw, txtPort1);
                        }

                        @Override
                        public void onFail(String code, String err) {
                            showShort("请求失败: " + err);
                        }
                    }).build().post();
        }
    }

    /**
     * 删除主机
     */
    private void deleteMachine(String did, String deviceNum) {
        // Uses the same split as editMachine: an old machine is only removed from the local cache
        // by its body code, and any other machine is deleted on the server by id.
        if (MachineUtil.isOldMachine(deviceNum)) {
            MachineCacheUtil.deleteAddedMachine(deviceNum);
            deleteSuccess();
        } else {
            RestClient.builder().loading(getContext()).url("/api/app/smarthome/delHostDevice")
                    .param("did", did)
                    .param("account", SessionCache.get().getAccount()).exitPageAutoCancel(this)
                    .callback(new ResultDataCallBack<String>(String.class) {
                        @Override
                        public void onSuccess(String data) {
                            deleteSuccess();
                        }

                        @Override
                        public void onFail(String code, String err) {
                            showShort("请求失败: " + err);
                        }
                    }).build().post();
        }
    }


    /**
     * Copies the hardware code into device_code and the password into device_pwd of mMachine,
     * caches it, then pops this page, starts MachineListFragment with mode 2 and posts EventData
     * code 1 with no payload.
     */
    private void editSuccess(String deviceName, String deviceNum, String devicePsw, String txtPort1) {
        mMachine.setDevice_name(deviceName);
        mMachine.setDevice_num(deviceNum);
        mMachine.setDevice_code(devicePsw);
        mMachine.setDevice_pwd(txtPort1);
        MachineCacheUtil.cacheGateway(mMachine);
        pop();
        start(new MachineListFragment(), 2);
        EventBus.getDefault().post(new EventData<>(1, null));
    }

    /**
     * Posts the same EventData code 1 as editSuccess but only pops this page, without starting a
     * new list fragment.
     */
    private void deleteSuccess() {
        showShort("删除成功");
        EventBus.getDefault().post(new EventData<>(1, null));
        pop();
    }

    @Override
    public void onClick(View v) {
        // Toolbar buttons are matched by the ids their views carry at runtime, because they come
        // from CustomToolBar; the other views are matched by layout ids.
        int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == toolBal.getRightBtn().getId()) {
            // Deletion happens only after the dialog is confirmed; cancelling does nothing.
            showTipDialog("确定删除该主机吗?",
                    true, "取消", "确定", new TipDialog.TipClickCallBack() {
                        @Override
                        public void onConfirm() {
                            deleteMachine(mMachine.getId(), mMachine
                                    .getDevice_num());
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } else if (id == R.id.btn_confirm) {
            editOrAddMachine();
        } else if (id == R.id.imv_scan) {
            // The scanner opens only after camera permission is granted, using request code 0x01,
            // which onActivityResult checks; a refusal is ignored.
            checkPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionBaseActivity
                    .OnPermissionResultListener() {
                @Override
                public void onAllow() {
                    startActivityForResult(new Intent(getContext(), CaptureActivity.class), 0x01);
                }

                @Override
                public void onReject() {

                }
            });
        } else if (id == R.id.imv_editPsw) {
            changePsw();
        }
    }

    /**
     * 修改密码
     */
    private void changePsw() {
        // Without a Wi-Fi connection the method stops here, before any loading dialog or search
        // starts.
        if (!NetUtil.isConnectWifi(getContext())) {
            showTipDialog("无法修改密码：\n请先连接上与主机同个局域网的wifi", false);
            return;
        }

        final String deviceNum = mMachine.getDevice_num();
        // The loading dialog shown here is stopped in both callbacks of the search.
        LoadingUtil.showLoadingDialog(getContext());
        //查找局域网主机
        MachineCacheUtil.searchAreaNetMachineByNum(deviceNum, 2000L, false, new MachineCacheUtil
                .GetAreaMachineCallBack() {
            @Override
            public void onSuccess(final Equipment e) {
                LogUtil.d(TAG, "getAreaGateway onSuccess: " + e.toString());
                LoadingUtil.stopLoadingDialog();
                // The dialog uses the address found by the search and the body code from mMachine;
                // on success the new password goes into the form field and into both caches
                // through changePswCache.
                ChangeAreaPswDialog changeAreaPswDialog = new ChangeAreaPswDialog
                        (getContext(), e.getAreaIP(), deviceNum, new ChangeAreaPswDialog
                                .ChangePswCallBack() {
                            @Override
                            public void onChangeSuccess(String newPassWord) {
                                showShort("修改成功");
                                edt_machinePsw.setText(newPassWord);
                                changePswCache(newPassWord);
                            }
                        });
                changeAreaPswDialog.show();
            }

            @Override
            public void onFail(String msg) {
                LogUtil.d(TAG, "onFail: " + msg);
                searchAreaMachineFail();
                LoadingUtil.stopLoadingDialog();
            }
        });
    }

    /**
     * 修改密码后修改缓存
     */
    private void changePswCache(String newPassWord) {
        //修改内存密码
        Equipment curMachine = ControllingMachineHolder.getInstance()
                .getEquipment();
        // This updates the machine ControllingMachineHolder currently holds only when its body code
        // matches mMachine.
        if (curMachine != null && TextUtils.equals(curMachine.getDevice_num(), mMachine
                .getDevice_num())) {
            curMachine.setDevice_pwd(newPassWord);
        }
        //密码缓存
        MachineCacheUtil.cachePassWord(mMachine.getDevice_num(), newPassWord);
    }

    //当前不在本地网关内，提示必须在同一局域网才能修改密码
    private void searchAreaMachineFail() {
        showTipDialog("无法修改密码：\n未在局域网里搜索到该网关，请确认在同局域网后再次搜索", false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 0x01) {//扫码处理
            // A missing result extra ends the handling without any message.
            String result = data.getStringExtra("result");
            if (result == null) return;
            int index = result.lastIndexOf("/");
            //扫描结果格式不是“机身码/硬件码”时忽略
            if (index < 0) return;
            // Splits at the last slash, so "AB12/XY9" gives body code "AB12" and hardware code
            // "XY9", and "a/b/c" gives "a/b" and "c"; a trailing slash yields an empty hardware
            // code.
            String num = result.substring(0, index);
            String hard = result.substring(index + 1, result.length());
            edt_machineNum.setText(num);
            edt_machineCode.setText(hard);
        }
    }
}
