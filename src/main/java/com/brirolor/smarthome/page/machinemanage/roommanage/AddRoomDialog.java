/*
 * Dialog that collects a room name and asks the area network client to create that room on the
 * equipment held by ControllingMachineHolder. The confirm button runs checkControllingEquipment()
 * and then the non-blank name check, and either check failing ends the click with nothing sent.
 * When both pass, a loading dialog is shown and the request is sent. On success the loading dialog
 * stops, the caller's AddRoomCallBack is told and the dialog closes; on failure only a toast
 * appears and the dialog stays open for another try.
 */
package com.brirolor.smarthome.page.machinemanage.roommanage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

public class AddRoomDialog extends CommonDialog {
    private EditText edt_roomName;
    /**
     * Invoked without a null check after a successful add, so callers must pass a non-null
     * callback.
     */
    private final AddRoomCallBack CALLBACK;

    public AddRoomDialog(@NonNull Context context, AddRoomCallBack addRoomCallBack) {
        super(context);
        CALLBACK = addRoomCallBack;
    }

    @Override
    protected String setTitle() {
        return "添加房间";
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_room_add;
    }

    @Override
    protected void initViews(View rootView) {
        edt_roomName = ((EditText) rootView.findViewById(R.id.edt_roomName));
    }

    @Override
    protected void initListeners(View rootView) {
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkControllingEquipment()) {
                    return;
                }
                if (!checkForm()) {
                    return;
                }
                LoadingUtil.showLoadingDialog(CONTEXT);
                Room room = new Room();
                // The untrimmed text is sent: checkForm trims only for its emptiness test, so "
                // Den " goes out with its spaces.
                room.setRoomName(edt_roomName.getText().toString());
                Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
                AreaNetClient.addRoom(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), room, new com.brirolor.areasdk.sdk.callback.AddRoomCallBack() {
                    @Override
                    public void onSuccess() {
                        LoadingUtil.stopLoadingDialog();
                        CALLBACK.onSuccess();
                        cancel();
                    }

                    @Override
                    public void onFail(int code, String errMsg) {
                        // -16: room name length error
                        if (code == -16) {
                            editFail("名字长度错误");
                        } else {
                            editFail(errMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shared failure path; the loading dialog must be stopped here because a failed request never
     * reaches the success branch that stops it.
     */
    private void editFail(String msg){
        LoadingUtil.stopLoadingDialog();
        Toast.makeText(CONTEXT, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true only when the name has a non-whitespace character; for "   " it toasts the
     * empty-name message and returns false.
     */
    private boolean checkForm() {
        boolean isForm = false;
        if (edt_roomName.getText().toString().trim().equals("")) {
            Toast.makeText(CONTEXT, "房间名不能为空", Toast.LENGTH_SHORT).show();
        } else {
            isForm = true;
        }
        return isForm;
    }

    public interface AddRoomCallBack {
        void onSuccess();
    }
}
