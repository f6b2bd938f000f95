/*
 * Collects a name for a new scene and asks the area SDK to create it on the machine held by
 * ControllingMachineHolder. Pressing confirm runs two gates in order, checkControllingEquipment
 * and then checkForm. Only when both pass does it show the loading dialog and call
 * AreaNetClient.addScene with the machine's address, number and password. On success it stops the
 * loading dialog, tells its caller through CALLBACK and closes itself. On failure it stops
 * loading, shows a toast and stays open so the name can be corrected.
 */
package com.brirolor.smarthome.page.machinemanage.scenemode;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

public class AddSceneDialog extends CommonDialog {
    /**
     * Called only after the SDK reports success, with no null check, so the constructor must
     * receive a non-null callback.
     */
    private final AddSceneCallBack CALLBACK;

    private EditText edt_sceneName;

    public AddSceneDialog(@NonNull Context context, AddSceneCallBack addRoomCallBack) {
        super(context);
        this.CALLBACK = addRoomCallBack;
    }

    @Override
    protected String setTitle() {
        return "添加情景模式";
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_scene_add;
    }

    @Override
    protected void initViews(View rootView) {
        edt_sceneName = (EditText) rootView.findViewById(R.id.edt_sceneName);
    }

    @Override
    protected void initListeners(View rootView) {
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkControllingEquipment()){
                    if(checkForm()){
                        LoadingUtil.showLoadingDialog(CONTEXT);
                        Scene scene = new Scene();
                        // The name is sent as typed: only checkForm trims it, so " a " passes the
                        // check and is sent with its spaces.
                        scene.setName(edt_sceneName.getText().toString());
                        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
                        AreaNetClient.addScene(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), scene, new com.brirolor.areasdk.sdk.callback.AddSceneCallBack() {
                            @Override
                            public void onSuccess() {
                                LoadingUtil.stopLoadingDialog();
                                CALLBACK.onSuccess();
                                // Closing only on success keeps the typed name in the field for a
                                // retry after a failure.
                                cancel();
                            }

                            @Override
                            public void onFail(int code, String s) {
                                // -16: the name length was rejected
                                if(code == -16){
                                    editFail("名字长度错误");
                                }else{
                                    // Any other failure code shows the SDK's own message text.
                                    editFail(s);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Both branches of onFail end here, so the loading dialog is stopped on every failure.
     */
    private void editFail(String msg){
        LoadingUtil.stopLoadingDialog();
        Toast.makeText(CONTEXT, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 校验表单
     */
    private boolean checkForm() {
        boolean isPass = true;
        // Whitespace-only input counts as empty: "   " trims to "" and fails, and no request is
        // sent.
        if(edt_sceneName.getText().toString().trim().equals("")){
            isPass = false;
            Toast.makeText(CONTEXT, "情景名称不能为空", Toast.LENGTH_SHORT).show();
        }
        return  isPass;
    }

    public interface AddSceneCallBack{
        void onSuccess();
    }

}
