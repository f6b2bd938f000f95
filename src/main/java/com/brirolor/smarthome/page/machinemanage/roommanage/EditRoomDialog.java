/*
 * Dialog for renaming or deleting one existing room, opened with the Room object from the room
 * list and an IRoomManage used to show the delete confirmation. Confirm builds a fresh Room with
 * the original ID and the typed name and sends it with editRoom. Delete first asks through a tip
 * dialog and then sends deleteRoom with the room's ID. Both requests go to the equipment in
 * ControllingMachineHolder behind a loading dialog. On success they close this dialog and then
 * notify the optional EditRoomCallBack; failures only toast.
 */
package com.brirolor.smarthome.page.machinemanage.roommanage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.DeleteRoomCallBack;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

public class EditRoomDialog extends CommonDialog {
    private static final String TAG = "EditRoomDialog";
    private EditText edt_roomName;
    /**
     * The caller's own Room instance; a successful rename writes the new name back into it, so a
     * list holding the same object shows the change once that row is redrawn.
     */
    private Room ROOM;
    private IRoomManage ROOM_MANAGE;
    private final EditRoomCallBack CALLBACK;

    public EditRoomDialog(@NonNull Context context, IRoomManage iRoomManage, Room room, EditRoomCallBack editRoomCallBack) {
        super(context);
        CALLBACK = editRoomCallBack;
        ROOM_MANAGE = iRoomManage;
        ROOM = room;
    }

    @Override
    protected String setTitle() {
        return "编辑房间";
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_room_edit;
    }

    @Override
    protected void initViews(View rootView) {
        edt_roomName = ((EditText) rootView.findViewById(R.id.edt_roomName));
        edt_roomName.setText(ROOM.getRoomName());
        // Puts the cursor after the prefilled name, e.g. index 7 for "Bedroom", so typing
        // continues at the end.
        edt_roomName.setSelection(ROOM.getRoomName().length());
    }

    @Override
    protected void initListeners(View rootView) {
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editRoom();
            }
        });

        rootView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion happens only from onConfirm; cancelling the tip dialog does nothing and
                // leaves this dialog open.
                ROOM_MANAGE.showTipDialog("确定删除房间吗？\n删除房间后房间下的所有设备将被删除", new TipDialog.TipClickCallBack() {
                    @Override
                    public void onConfirm() {
                        deleteRoom();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    /**
     * 删除房间
     */
    private void deleteRoom() {
        if (!checkControllingEquipment()) {
            return;
        }
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        LoadingUtil.showLoadingDialog(CONTEXT);
        AreaNetClient.deleteRoom(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), ROOM.getRoomID(), new DeleteRoomCallBack() {
            @Override
            public void onSuccess() {
                LoadingUtil.stopLoadingDialog();
                // The dialog is closed before the callback fires, so the caller reacts after
                // dismissal.
                cancel();

                if (CALLBACK != null) {
                    CALLBACK.onDeleted();
                }
            }

            @Override
            public void onFail(int code, String errMsg) {
                LoadingUtil.stopLoadingDialog();
                // Unlike a failed rename, the message comes from SmartHomeAreaUtil's mapping of
                // the code, not from the SDK's errMsg.
                Toast.makeText(CONTEXT, SmartHomeAreaUtil.getErrMsg(code), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void editFail(String msg){
        LoadingUtil.stopLoadingDialog();
        Toast.makeText(CONTEXT, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 修改房间名
     */
    private void editRoom() {
        if (!checkControllingEquipment()) {
            return;
        }
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        if (!checkForm()) {
            return;
        }
        LoadingUtil.showLoadingDialog(CONTEXT);
        // A separate Room is sent so ROOM keeps its old name if the request fails; ROOM is updated
        // only in onSuccess.
        Room room = new Room();
        // Held final for the callback, so the saved name is the text at send time even if the
        // field changes while waiting.
        final String roomName = edt_roomName.getText().toString();
        room.setRoomID(ROOM.getRoomID());
        room.setRoomName(roomName);

        AreaNetClient.editRoom(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), room, new com.brirolor.areasdk.sdk.callback.EditRoomCallBack() {
            @Override
            public void onSuccess() {
                LoadingUtil.stopLoadingDialog();
                cancel();
                ROOM.setRoomName(roomName);
                if (CALLBACK != null) {
                    CALLBACK.onEdited();
                }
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

    /**
     * Same rule as adding: blank or whitespace-only names are rejected with a toast before any
     * request goes out.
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

    public interface EditRoomCallBack {
        void onEdited();

        void onDeleted();
    }
}
