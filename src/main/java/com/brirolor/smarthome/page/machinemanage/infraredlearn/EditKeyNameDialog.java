/*
 * Lets the user rename one infrared key. The dialog fills a text field with the key's current
 * name, and its confirm button runs editName. editName checks that a controlling equipment is set
 * and the field is not blank, then sends the renamed key to the gateway through
 * AreaNetClient.editInfraredKey. The key is renamed in place before the request, and the old name
 * is put back if the request fails. Success closes the dialog and passes the new name to the
 * optional callback; failure shows a toast and leaves the dialog open.
 */
package com.brirolor.smarthome.page.machinemanage.infraredlearn;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.InfraredKey;
import com.brirolor.areasdk.sdk.callback.EditKeyCallBack;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

public class EditKeyNameDialog extends CommonDialog {

    /**
     * The caller's key object. editName renames it in place, so the caller sees the change without
     * copying anything back.
     */
    private InfraredKey KEY;
    private static final String TAG = "EditKeyNameDialog";

    public interface EditKeyNameCallBack{
        void onEdited(String newName);
    }

    /**
     * Optional; when null, a successful edit only closes the dialog.
     */
    private final EditKeyNameCallBack CALLBACK;
    private EditText edt_name;

    public EditKeyNameDialog(@NonNull Context context, InfraredKey key, EditKeyNameCallBack callBack) {
        super(context);
        this.CALLBACK = callBack;
        this.KEY = key;
    }

    @Override
    protected String setTitle() {
        return "编辑按键名称";
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_remote_name_edit;
    }

    @Override
    protected void initViews(View rootView) {
        edt_name = (EditText) rootView.findViewById(R.id.edt_name);
        edt_name.setText(KEY.getKeyName());
        // Puts the cursor after the last character, so a 5-character name gets cursor index 5 and
        // typing appends. This assumes getKeyName is not null, as editName does too.
        edt_name.setSelection(KEY.getKeyName().length());
    }

    @Override
    protected void initListeners(View rootView) {
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editName();
            }
        });
    }

    /**
     * The equipment and form checks run before the loading dialog is shown, so a failed check
     * returns without leaving a spinner on screen.
     */
    private void editName() {
        if(!checkControllingEquipment()){
            return;
        }
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();

        if(!checkForm()){
            return;
        }
        final String oldName = KEY.getKeyName();
        final String name = edt_name.getText().toString();
        // An unchanged name closes the dialog with no request. The comparison uses the untrimmed
        // text, so "Power " differs from "Power" and is sent as typed.
        if(name.equals(KEY.getKeyName())){
            cancel();
            return;
        }
        LoadingUtil.showLoadingDialog(CONTEXT);
        // The whole key object is sent, so its name must be set first; oldName lets onFail undo
        // this.
        KEY.setKeyName(name);
        LogUtil.d(TAG, "editName: " + KEY);
        AreaNetClient.editInfraredKey(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), KEY, new EditKeyCallBack() {
            @Override
            public void onSuccess() {
                LoadingUtil.stopLoadingDialog();
                EditKeyNameDialog.this.cancel();
                if(CALLBACK!=null){
                    CALLBACK.onEdited(name);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                // Puts the old name back so the shared key object matches the gateway again after
                // a failed edit.
                KEY.setKeyName(oldName);
                // -16: the gateway rejected the length of the name
                if(errorCode == -16){
                    editFail("名字长度错误");
                }else{
                    editFail(message);
                }
            }
        });
    }

    /**
     * Stops the spinner and shows msg while keeping the dialog open, so the user can correct the
     * name and confirm again.
     */
    private void editFail(String msg){
        LoadingUtil.stopLoadingDialog();
        Toast.makeText(CONTEXT, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Blank means empty after trimming, so "   " is rejected with a toast and false is returned.
     */
    private boolean checkForm(){
        boolean result = false;
        if(edt_name.getText().toString().trim().equals("")){
            Toast.makeText(CONTEXT, "按键名称不能为空", Toast.LENGTH_SHORT).show();
        }else {
            result = true;
        }
        return result;
    }
}
