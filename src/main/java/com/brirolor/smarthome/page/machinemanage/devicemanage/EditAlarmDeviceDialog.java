/*
 * Edits one alarm-capable device on the machine currently being controlled, through AreaNetClient.
 * The dialog fills its fields from DEVICE and the room list. On confirm it sends a name/room edit,
 * an alarm-settings edit, or both one after the other, then copies the saved values back into
 * DEVICE and notifies CALLBACK. Deletion only runs after the confirmation tip shown by
 * IDeviceListPage. Each request first needs checkControllingEquipment to pass and reads the
 * address and credentials from ControllingMachineHolder. It runs under a loading dialog that both
 * callbacks stop, and a failure keeps the dialog open with a toast.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.AlarmDevice;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.DeleteDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.EditAlarmDeviceCallBack;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

public class EditAlarmDeviceDialog extends CommonDialog {
    /**
     * Device being edited; this is the caller's own object, so the setters called after successful
     * requests update it in place, and later change checks compare against the last saved values.
     */
    private final AlarmDevice DEVICE;
    /**
     * Rooms offered in the spinner; a spinner position is used directly as an index into this list
     * when the room ID is read back.
     */
    private final List<Room> ROOM_LIST;
    private final IDeviceListPage DEVICE_LIST_PAGE;
    /**
     * Notified once after a successful edit or delete; it may be null, and every call site checks
     * that first.
     */
    private final EditDeviceCallBack CALLBACK;

    private EditText edt_deviceName;
    private EditText edt_intoDelay;
    private EditText edt_alarmDelay;
    private CheckBox cb_scene;
    private Spinner spinner_room;

    public EditAlarmDeviceDialog(@NonNull Context context, IDeviceListPage deviceListPage, AlarmDevice device,
                                 List<Room> roomList, EditDeviceCallBack callBack) {
        super(context);
        this.DEVICE = device;
        this.ROOM_LIST = roomList;
        this.DEVICE_LIST_PAGE = deviceListPage;
        this.CALLBACK = callBack;
    }

    @Override
    protected String setTitle() {
        return "编辑设备";
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_alarmdevice_edit;
    }

    @Override
    protected void initViews(View rootView) {
        edt_deviceName = rootView.findViewById(R.id.edt_deviceName);
        edt_intoDelay = rootView.findViewById(R.id.edt_intoDelay);
        edt_alarmDelay = rootView.findViewById(R.id.edt_alarmDelay);
        cb_scene = rootView.findViewById(R.id.cb_scene);
        spinner_room = rootView.findViewById(R.id.spinner_room);

        edt_deviceName.setText(DEVICE.getName());
        // Puts the cursor at the end of the prefilled name.
        edt_deviceName.setSelection(DEVICE.getName().length());

        edt_intoDelay.setText(String.valueOf(DEVICE.getIntoDelay()));
        edt_alarmDelay.setText(String.valueOf(DEVICE.getAlarmDelay()));
        int alarm = DEVICE.getAlarmType();
        // Only alarm type 1 shows as checked; any other stored type appears unchecked and, if the
        // alarm settings are saved, is sent as 0.
        cb_scene.setChecked(alarm == 1);

        initSpinner();
    }

    /**
     * Builds the room names in ROOM_LIST order and preselects the device's room; when no room ID
     * matches, position stays 0, and when several match, the last one wins.
     */
    private void initSpinner() {
        List<String> roomNameList = new ArrayList<>();
        int i;
        int size = ROOM_LIST.size();
        int position = 0;
        for (i = 0; i < size; i++) {
            Room room = ROOM_LIST.get(i);
            roomNameList.add(room.getRoomName());
            if (DEVICE.getRoomID() == room.getRoomID()) {
                position = i;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, roomNameList);
        spinner_room.setAdapter(adapter);
        spinner_room.setSelection(position);
    }

    @Override
    protected void initListeners(View rootView) {
        rootView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DEVICE_LIST_PAGE.showTipDialog("确定删除设备？", true,
                        new TipDialog.TipClickCallBack() {
                            @Override
                            public void onConfirm() {
                                // Deletion runs only on confirm; cancelling the tip does nothing.
                                deleteDevice();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
        });

        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the name or room changed, editDevice runs and chains the alarm edit itself on
                // success; otherwise only a changed alarm setting is sent, and if nothing changed
                // the click does nothing and the dialog stays open.
                if (checkForm()) {
                    String newName = edt_deviceName.getText().toString();
                    int newRoomID = ROOM_LIST.get(spinner_room.getSelectedItemPosition()).getRoomID();
                    // Example: same name and room but the alarm delay changed from 5 to 8 sends
                    // only editAlarmDevice; a renamed device goes through editDevice first.
                    if (DEVICE.getName().equals(newName) && DEVICE.getRoomID() == newRoomID) {
                        if (checkNeedToEditAlarmInfo()) {
                            editAlarmDevice();
                        }
                    } else {
                        editDevice();
                    }
                }
            }
        });
    }

    /**
     * Rejects a blank name, turns blank delay fields into "0", then test-parses both delays so the
     * later Integer.valueOf calls in checkNeedToEditAlarmInfo and editAlarmDevice never see empty
     * or non-numeric text; returns false after showing a toast.
     */
    private boolean checkForm() {
        if (edt_deviceName.getText().toString().trim().equals("")) {
            Toast.makeText(CONTEXT, "设备名称不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (edt_intoDelay.getText().toString().trim().equals("")) {
            edt_intoDelay.setText("0");
        }
        if (edt_alarmDelay.getText().toString().trim().equals("")) {
            edt_alarmDelay.setText("0");
        }
        try {
            Integer.valueOf(edt_intoDelay.getText().toString());
            Integer.valueOf(edt_alarmDelay.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(CONTEXT, "延时数值无效", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Returns true when the into delay, the alarm delay or the checkbox-derived alarm type differs
     * from DEVICE; e.g. stored 10/5/type 1 and entered 10/5 unchecked gives newScene 0, which
     * differs, so true. A parse failure is logged and counted as no change.
     */
    private boolean checkNeedToEditAlarmInfo() {
        try {
            int newIntoDelay = Integer.valueOf(edt_intoDelay.getText().toString());
            int newAlarmDelay = Integer.valueOf(edt_alarmDelay.getText().toString());
            int newScene = cb_scene.isChecked() ? 1 : 0;
            if (DEVICE.getIntoDelay() == newIntoDelay && DEVICE.getAlarmDelay() == newAlarmDelay) {
                if (DEVICE.getAlarmType() == newScene) {
                    return false;
                }
            }
            return true;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends DEVICE itself in the delete request; on success the dialog is closed before onDeleted
     * runs, and on failure it stays open with the error mapped from the code.
     */
    private void deleteDevice() {
        if (!checkControllingEquipment()) {
            return;
        }

        final Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        LoadingUtil.showLoadingDialog(getContext());
        AreaNetClient.deleteDevice(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), DEVICE, new DeleteDeviceCallBack() {
            @Override
            public void onSuccess() {
                LoadingUtil.stopLoadingDialog();
                EditAlarmDeviceDialog.this.cancel();
                if (CALLBACK != null) {
                    CALLBACK.onDeleted();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LoadingUtil.stopLoadingDialog();
                Toast.makeText(CONTEXT, "删除失败:" + SmartHomeAreaUtil.getErrMsg(code), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends a new Device that carries DEVICE's ID, unit code and type with the entered name and
     * selected room; DEVICE is only updated in onSuccess, so a failed request leaves the old
     * values for the next comparison.
     */
    private void editDevice() {
        if (!checkControllingEquipment()) {
            return;
        }

        final Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        int roomPosition = spinner_room.getSelectedItemPosition();
        // The short cast keeps only the low 16 bits of the room ID, e.g. 40000 becomes -25536.
        final short roomID = (short) ROOM_LIST.get(roomPosition).getRoomID();
        final String deviceName = edt_deviceName.getText().toString();

        Device device = new Device();
        device.setDevID(DEVICE.getDevID());
        device.setUnitCode(DEVICE.getUnitCode());
        device.setDevType(DEVICE.getDevType());
        device.setName(deviceName);
        device.setRoomID(roomID);

        LoadingUtil.showLoadingDialog(getContext(), false);
        AreaNetClient.editDevice(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), device, new com.brirolor.areasdk.sdk.callback.EditDeviceCallBack() {
            @Override
            public void onSuccess() {
                // Loading is stopped here, and editAlarmDevice shows a new one if the alarm
                // settings also changed, so the dialog closes only after the last request
                // succeeds.
                LoadingUtil.stopLoadingDialog();
                DEVICE.setName(deviceName);
                DEVICE.setRoomID(roomID);

                if (checkNeedToEditAlarmInfo()) {
                    editAlarmDevice();
                } else {
                    cancel();
                    if (CALLBACK != null) {
                        CALLBACK.onEdited();
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Code -16 gets a fixed name-length message; any other code shows the server's msg
                // text as is, unlike the delete and alarm failures, which map the code through
                // SmartHomeAreaUtil.getErrMsg.
                if (code == -16) {
                    editFail("名字长度错误");
                } else {
                    editFail(msg);
                }
            }
        });
    }

    /**
     * Failure path for editDevice: stops loading, shows msg and leaves the dialog open so the user
     * can retry.
     */
    private void editFail(String msg) {
        LoadingUtil.stopLoadingDialog();
        Toast.makeText(CONTEXT, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends only the device ID and the three alarm fields; the delays are parsed without a catch,
     * relying on checkForm having validated them earlier in the same confirm click.
     */
    private void editAlarmDevice() {
        if (!checkControllingEquipment()) {
            return;
        }
        LoadingUtil.showLoadingDialog(getContext(), false);
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        final int newIntoDelay = Integer.valueOf(edt_intoDelay.getText().toString());
        final int newAlarmDelay = Integer.valueOf(edt_alarmDelay.getText().toString());
        final int newScene = cb_scene.isChecked() ? 1 : 0;
        AlarmDevice device = new AlarmDevice();
        device.setDevID(DEVICE.getDevID());
        device.setAlarmType(newScene);
        device.setIntoDelay(newIntoDelay);
        device.setAlarmDelay(newAlarmDelay);
        AreaNetClient.editAlarmDevice(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), device, new EditAlarmDeviceCallBack() {
            @Override
            public void onSuccess() {
                LoadingUtil.stopLoadingDialog();
                // DEVICE takes the new alarm values only after the server accepted them.
                DEVICE.setAlarmType(newScene);
                DEVICE.setIntoDelay(newIntoDelay);
                DEVICE.setAlarmDelay(newAlarmDelay);
                cancel();
                if (CALLBACK != null) {
                    CALLBACK.onEdited();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LoadingUtil.stopLoadingDialog();
                Toast.makeText(CONTEXT, "编辑报警延时失败:" + SmartHomeAreaUtil.getErrMsg(code), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Owner callback: onEdited after the last successful edit request, onDeleted after a
     * successful delete; the dialog is already cancelled when either runs.
     */
    public interface EditDeviceCallBack {

        void onEdited();

        void onDeleted();
    }
}
