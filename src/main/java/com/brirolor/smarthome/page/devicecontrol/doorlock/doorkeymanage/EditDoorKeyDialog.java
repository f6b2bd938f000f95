/*
 * Edits one door key's label. The input starts with the key's current label. On confirm, the
 * dialog checks the controlling equipment and that the label is not blank, builds a copy of the
 * key with the new label, and sends it as a REST request or directly to the device over the local
 * network, using the same equipment type and net mode test as the list screen. Only on success is
 * the new label written into the original key, then the callback runs and the dialog closes.
 * Failures show a toast and leave the dialog open.
 */
package com.brirolor.smarthome.page.devicecontrol.doorlock.doorkeymanage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.EditDoorLockKeyCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SmartDoorKey;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

public class EditDoorKeyDialog extends CommonDialog {
    private final EditDoorKeyCallBack CALLBACK;
    /**
     * The original key from the list; it changes only after the server or device confirms the
     * edit.
     */
    private ControlDevice DOOR_LOCK;
    private SmartDoorKey DOOR_KEY;
    private EditText edt_keyLabel;

    public EditDoorKeyDialog(@NonNull Context context, ControlDevice doorLock, SmartDoorKey smartDoorKey, EditDoorKeyCallBack callBack) {
        super(context);
        CALLBACK = callBack;
        DOOR_LOCK = doorLock;
        DOOR_KEY = smartDoorKey;
    }

    @Override
    protected String setTitle() {
        return "编辑标签";
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_door_key_edit;
    }

    @Override
    protected void initViews(View rootView) {
        edt_keyLabel = (EditText) rootView.findViewById(R.id.edt_keyLabel);
        edt_keyLabel.setText(DOOR_KEY.getLabel());
        // Places the cursor after the existing label; the key's label must be non-null here, since
        // its length is read.
        edt_keyLabel.setSelection(DOOR_KEY.getLabel().length());

    }

    @Override
    protected void initListeners(View rootView) {
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDoorKey();
            }
        });
    }

    private void editDoorKey() {
        // checkControllingEquipment runs first, so without usable equipment the form is not
        // checked and nothing is sent.
        if (checkControllingEquipment()&&checkForm()) {
            // A separate object carries the edit, so the list's key keeps its old label if the
            // request fails.
            final SmartDoorKey smartDoorKey=new SmartDoorKey();
            final String label = edt_keyLabel.getText().toString();

            smartDoorKey.setDevId(DOOR_KEY.getDevId());
            smartDoorKey.setKeyType(DOOR_KEY.getKeyType());
            smartDoorKey.setPwdId(DOOR_KEY.getPwdId());
            smartDoorKey.setLabel(label);

            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            if (equipment.getDtid() == 3 || SmartHomeAreaUtil.currentNetMode == 0) {
                editDoorKeyByWan(equipment,smartDoorKey);
            } else {
                editDoorKeyByArea(equipment,smartDoorKey);
            }

        }
    }

    /**
     * Posts actionType "1" with the key id, type and new label, and turns off the client's public
     * params. On success the label is copied into the original key before the callback runs and
     * the dialog closes; on failure the server's message is toasted.
     */
    private void editDoorKeyByWan(Equipment equipment, final SmartDoorKey smartDoorKey) {
        //调用设置门锁接口
        RestClient.builder()
                .loading(CONTEXT)
                .url("/api/app/ctrl/SetSmartLock")
                .param("account", SessionCache.get().getAccount())
                .param("devId", equipment.getDevice_num())
                .param("opid", DOOR_LOCK.getId())
                .param("actionType", "1")
                .param("pwdId", smartDoorKey.getPwdId())
                .param("keyType", smartDoorKey.getKeyType())
                .param("label", smartDoorKey.getLabel())
                .isUsePublicParams(false)
                .callback(new ResultDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String data) {
                        DOOR_KEY.setLabel(smartDoorKey.getLabel());
                        CALLBACK.onEdited();
                        cancel();
                    }

                    @Override
                    public void onFail(String code, String err) {
                        Toast.makeText(CONTEXT, err, Toast.LENGTH_SHORT).show();
                    }
                }).build().post();
    }

    private void editDoorKeyByArea(Equipment equipment, final SmartDoorKey smartDoorKey) {
        // The loading dialog started here is stopped on both outcomes: directly on success, and
        // through editFail on failure.
        LoadingUtil.showLoadingDialog(getContext());
        AreaNetClient.editDoorLockKey(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(),
                Integer.parseInt(DOOR_LOCK.getId()), Integer.parseInt(smartDoorKey.getPwdId()), smartDoorKey.getLabel(), new EditDoorLockKeyCallBack() {
                    @Override
                    public void onSuccess() {
                        LoadingUtil.stopLoadingDialog();
                        DOOR_KEY.setLabel(smartDoorKey.getLabel());
                        CALLBACK.onEdited();
                        cancel();
                    }

                    @Override
                    public void onFail(int err, String errMsg) {
                        // Error code -16 gets a fixed message saying the label length is wrong;
                        // any other code shows the message from the device client.
                        if(err==-16){
                            editFail("名字长度错误");
                        }else {
                            editFail(errMsg);
                        }
                    }
                });
    }

    private boolean checkForm() {
        boolean isCorrect = false;
        // Labels of only whitespace are rejected, but the untrimmed text is what gets sent.
        if (edt_keyLabel.getText().toString().trim().equals("")) {
            Toast.makeText(CONTEXT, "标签不能为空", Toast.LENGTH_SHORT).show();

        } else {
            isCorrect = true;
        }

        return isCorrect;
    }

    private void editFail(String msg) {
        LoadingUtil.stopLoadingDialog();
        Toast.makeText(CONTEXT, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The list screen implements this to redraw the edited row; it is called once for each
     * successful edit, before the dialog cancels.
     */
    public interface EditDoorKeyCallBack {
        void onEdited();
    }
}
