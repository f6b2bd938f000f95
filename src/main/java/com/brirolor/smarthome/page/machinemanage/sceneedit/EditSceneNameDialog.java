/*
 * Dialog for renaming a scene: it fills an edit box with the current name, checks the input on
 * confirm, and sends a scene holding the original ID and the new name to AreaNetClient.editScene
 * with the stored ip, num and password. A loading dialog is shown before the request and stopped
 * on both success and failure. On success the new name goes to the caller's callback and the
 * dialog closes; on failure a toast appears and the dialog stays open for another try.
 */
package com.brirolor.smarthome.page.machinemanage.sceneedit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.util.LoadingUtil;

/**
 * 修改场景名称
 */
public class EditSceneNameDialog extends CommonDialog {

    private final String IP;
    private final String NUM;
    private final String PASSWORD;
    private final EditSceneCallBack CALLBACK;
    private final Scene SCENE;
    private EditText edt_sceneName;

    /**
     * Package-private; the connection values and original scene are kept in final fields for the
     * later edit request.
     */
    EditSceneNameDialog(@NonNull Context context, String ip, String num, String psw, Scene scene, EditSceneCallBack editSceneCallBack) {
        super(context);
        this.CALLBACK = editSceneCallBack;
        this.IP = ip;
        this.NUM = num;
        this.PASSWORD = psw;
        this.SCENE = scene;
    }

    @Override
    protected String setTitle() {
        return "修改情景名称";
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_scene_name_change;
    }

    @Override
    protected void initViews(View rootView) {
        edt_sceneName = (EditText) rootView.findViewById(R.id.edt_sceneName);
        edt_sceneName.setText(SCENE.getName());
        // Puts the cursor after the existing name so typing appends to it.
        edt_sceneName.setSelection(SCENE.getName().length());
    }

    @Override
    protected void initListeners(View rootView) {
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkForm()) {
                    LoadingUtil.showLoadingDialog(CONTEXT);
                    // Final so the anonymous SDK callback can hand the same string to CALLBACK on
                    // success.
                    final String newSceneName = edt_sceneName.getText().toString();
                    // Only the scene ID and the new name are set on the object sent to the SDK.
                    Scene scene = new Scene();
                    scene.setSceneID(SCENE.getSceneID());
                    scene.setName(newSceneName);
                    AreaNetClient.editScene(IP, NUM, PASSWORD, scene, new com.brirolor.areasdk.sdk.callback.EditSceneCallBack() {
                        @Override
                        public void onSuccess() {
                            LoadingUtil.stopLoadingDialog();
                            CALLBACK.onChangeSuccess(newSceneName);
                            cancel();
                        }

                        @Override
                        public void onFail(int errCode, String msg) {
                            // Error code -16 is shown with a fixed name-length message instead of
                            // the SDK's text.
                            if (errCode == -16) {
                                editFail("名字长度错误");
                            } else {
                                editFail(msg);
                            }
                        }
                    });
                }
            }
        });
    }

    private void editFail(String msg) {
        LoadingUtil.stopLoadingDialog();
        Toast.makeText(CONTEXT, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 检查表单
     */
    private boolean checkForm() {
        String sceneName = edt_sceneName.getText().toString();
        // Only an exactly empty string is rejected; a name of spaces passes.
        if (sceneName.equals("")) {
            Toast.makeText(CONTEXT, "情景名称不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        // An unchanged name closes the dialog and returns false, so no request and no loading
        // dialog happen.
        if (SCENE.getName().equals(sceneName)) {
            cancel();
            return false;
        }
        return true;
    }

    public interface EditSceneCallBack {
        void onChangeSuccess(String newSceneName);
    }
}
