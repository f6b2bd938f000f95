/*
 * Lets the user rename an infrared remote. The confirm button runs editName, which requires a
 * controlling equipment and a non-blank name and skips the request when the name is unchanged.
 * Otherwise it renames the Remote in place and sends it through AreaNetClient.editInfrared.
 * Success closes the dialog and reports the new name to the optional callback; failure restores
 * the old name and shows the gateway's message in a toast.
 */
package com.brirolor.smarthome.page.machinemanage.infraredlearn;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.areasdk.sdk.callback.EditInfraredCallBack;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

public class EditRemoteNameDialog extends CommonDialog {

    /**
     * The caller's remote, renamed in place. It keeps the new name only after a successful
     * request.
     */
    private Remote REMOTE;

    public interface EditRemoteNameCallBack{
        void onEdited(String newName);
    }

    /**
     * May be null, in which case success only closes the dialog.
     */
    private final EditRemoteNameCallBack CALLBACK;
    private EditText edt_name;

    public EditRemoteNameDialog(@NonNull Context context, Remote remote, EditRemoteNameCallBack callBack) {
        super(context);
        this.CALLBACK = callBack;
        this.REMOTE = remote;
    }

    @Override
    protected String setTitle() {
        return "编辑遥控器名称";
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_remote_name_edit;
    }

    @Override
    protected void initViews(View rootView) {
        edt_name = (EditText) rootView.findViewById(R.id.edt_name);
        edt_name.setText(REMOTE.getName());
        // Places the cursor at the end of the current name. getName must not return null here or
        // in editName.
        edt_name.setSelection(REMOTE.getName().length());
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

    private void editName() {
        if(!checkControllingEquipment()){
            return;
        }
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();

        if(!checkForm()){
            return;
        }
        final String oldName = REMOTE.getName();
        final String name = edt_name.getText().toString();
        // Unchanged text closes the dialog without contacting the gateway. The text is compared
        // untrimmed, so added trailing spaces still count as a change.
        if(name.equals(REMOTE.getName())){
            cancel();
            return;
        }
        LoadingUtil.showLoadingDialog(CONTEXT);
        // The whole Remote is sent, so its name is set first; oldName lets onFail undo the change.
        REMOTE.setName(name);
        AreaNetClient.editInfrared(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), REMOTE, new EditInfraredCallBack() {
            @Override
            public void onSuccess() {
                LoadingUtil.stopLoadingDialog();
                EditRemoteNameDialog.this.cancel();
                if(CALLBACK!=null){
                    CALLBACK.onEdited(name);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                // Undoes the in-place rename. Every error code, with no special cases, shows the
                // gateway's own message.
                REMOTE.setName(oldName);
                LoadingUtil.stopLoadingDialog();
                Toast.makeText(CONTEXT, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rejects text that is empty after trimming, for example two spaces, with a toast and returns
     * false.
     */
    private boolean checkForm(){
        boolean result = false;
        if(edt_name.getText().toString().trim().equals("")){
            Toast.makeText(CONTEXT, "遥控器名称不能为空", Toast.LENGTH_SHORT).show();
        }else {
            result = true;
        }
        return result;
    }
}
