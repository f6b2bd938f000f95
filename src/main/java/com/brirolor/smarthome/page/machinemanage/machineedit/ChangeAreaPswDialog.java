/*
 * Changes a machine's control password. It first validates the three fields, then sends the old
 * and new passwords to the machine given by IP and NUM through AreaNetClient.machineConfig,
 * showing a loading dialog until the reply arrives. On success the new password goes to the
 * caller's ChangePswCallBack and the dialog closes. On failure a toast shows the message that
 * SmartHomeAreaUtil maps from the error code, and the dialog stays open for another try.
 */
package com.brirolor.smarthome.page.machinemanage.machineedit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.MachineConfigCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.LoadingUtil;

public class ChangeAreaPswDialog extends CommonDialog{

    private final ChangePswCallBack CALLBACK;
    private final String IP;
    private final String NUM;

    private EditText edt_oldPsw,edt_newPsw,edt_confirmPsw;

    /**
     * The constructor is package-private, so only classes in the machineedit package can create
     * this dialog.
     */
    ChangeAreaPswDialog(@NonNull Context context, final String IP, final String NUM, ChangePswCallBack changeDialogCallBack) {
        super(context);

        this.CALLBACK =changeDialogCallBack;
        this.IP =IP;
        this.NUM=NUM;
    }

    @Override
    protected String setTitle() {
        return "修改主机控制密码";
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_change_psw;
    }

    @Override
    protected void initViews(View rootView) {
        edt_oldPsw= (EditText) rootView.findViewById(R.id.edt_oldPsw);
        edt_newPsw= (EditText) rootView.findViewById(R.id.edt_newPsw);
        edt_confirmPsw= (EditText) rootView.findViewById(R.id.edt_confirmPsw);
    }

    @Override
    protected void initListeners(View rootView) {
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless checkForm passes, which also means the loading dialog
                // only appears for a real request.
                if(checkForm()){
                    LoadingUtil.showLoadingDialog(CONTEXT);
                    // Captured once so that the callback reports exactly the password that was
                    // sent, even if the field is edited while the request is pending.
                    final String newPassWord=edt_newPsw.getText().toString();
                    AreaNetClient.machineConfig(IP, NUM, edt_oldPsw.getText().toString(), newPassWord,
                            7800, new MachineConfigCallBack() {
                                @Override
                                public void onSuccess() {
                                    // The loading dialog is stopped on both outcomes, before the
                                    // result is handled.
                                    LoadingUtil.stopLoadingDialog();
                                    CALLBACK.onChangeSuccess(newPassWord);
                                    cancel();
                                }

                                @Override
                                public void onFail(int code, String errMsg) {
                                    LoadingUtil.stopLoadingDialog();
                                    Toast.makeText(CONTEXT, SmartHomeAreaUtil.getErrMsg(code),Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });
    }

    private boolean checkForm(){
        boolean result=false;
        String oldPsw=edt_oldPsw.getText().toString();
        String newPsw=edt_newPsw.getText().toString();
        String comfirmPsw=edt_confirmPsw.getText().toString();
        // Only an empty string counts as blank, so a password of a single space passes this check.
        if(oldPsw.equals("")||newPsw.equals("")||comfirmPsw.equals("")){
            Toast.makeText(CONTEXT, "密码不能为空", Toast.LENGTH_SHORT).show();
        }else if(!newPsw.equals(comfirmPsw)){
            Toast.makeText(CONTEXT, "两次新密码不一致", Toast.LENGTH_SHORT).show();
        }else {
            result=true;
        }
        return result;
    }

    public interface ChangePswCallBack{
        void onChangeSuccess(String newPsw);
    }

}
