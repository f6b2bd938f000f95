/*
 * Edits an ordinary device on the machine currently being controlled: renames it, moves it to
 * another room and, for double-set device types on machines that are not old, can pair it with
 * another double-set device or clear its pairing. Confirm always sends the name/room edit first,
 * and the optional doubleSet request is made only after that succeeds. editSuccess then copies the
 * name and room into DEVICE, closes the dialog and calls onEdited. Deletion is confirmed through
 * IDeviceListPage's tip dialog. Requests need checkControllingEquipment to pass and run under a
 * loading dialog that every outcome stops.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.DeleteDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.DoubleSetCallBack;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.smarthome.util.DeviceTypeUtil;
import com.brirolor.smarthome.util.MachineUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

public class EditDeviceDialog extends CommonDialog {

    /**
     * Caller's own device object; editSuccess updates it in place.
     */
    private final Device DEVICE;
    private final List<Room> ROOM_LIST;
    /**
     * All devices; the source of double-set partner candidates.
     */
    private final List<Device> DEVICE_LIST;
    private final IDeviceListPage DEVICE_LIST_PAGE;
    private final EditDeviceCallBack CALLBACK;

    private EditText edt_deviceName;
    private Spinner spinner_room;
    private Spinner spinner_doubleSet;
    /**
     * Partner candidates in spinner order, where entry k sits at spinner position k + 2; null
     * unless DEVICE is a double-set type.
     */
    private List<Device> doubleSetDeviceList;
    private ViewGroup vg_doubleSet;

    public EditDeviceDialog(
            @NonNull Context context,
            IDeviceListPage deviceListPage,
            Device device,
            List<Room> roomList,
            List<Device> deviceList,
            EditDeviceCallBack callBack) {
        super(context);
        this.DEVICE = device;
        this.ROOM_LIST = roomList;
        this.DEVICE_LIST = deviceList;
        this.DEVICE_LIST_PAGE = deviceListPage;
        this.CALLBACK = callBack;
    }

    @Override
    protected String setTitle() {
        return "编辑设备";
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_device_edit;
    }

    @Override
    protected void initViews(View rootView) {
        edt_deviceName = rootView.findViewById(R.id.edt_deviceName);
        spinner_room = rootView.findViewById(R.id.spinner_room);
        spinner_doubleSet = rootView.findViewById(R.id.spinner_doubleSet);
        vg_doubleSet = rootView.findViewById(R.id.vg_doubleSet);

        edt_deviceName.setText(DEVICE.getName());
        edt_deviceName.setSelection(DEVICE.getName().length());

        // Hides the pairing row for other device types and for old machines; the success handler
        // repeats both checks, so a hidden spinner never leads to a doubleSet request.
        if (!DeviceTypeUtil.isDoubleSetDevice(DEVICE.getDevType())
                || MachineUtil.isOldMachine(ControllingMachineHolder.getInstance().getEquipment())) {
            vg_doubleSet.setVisibility(View.GONE);
        }

        initSpinner();
    }

    /**
     * Preselects the device's room, falling back to position 0 when no room ID matches (the last
     * match wins if several do). For double-set devices it also builds the pairing spinner: two
     * fixed entries, then each other double-set device in DEVICE_LIST order, with DEVICE itself
     * excluded by ID.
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

        if (DeviceTypeUtil.isDoubleSetDevice(DEVICE.getDevType())) {
            doubleSetDeviceList = new ArrayList<>();
            List<String> fromDeviceNameList = new ArrayList<>();
            fromDeviceNameList.add("不操作");
            fromDeviceNameList.add("取消双联设置");
            for (i = 0; i < DEVICE_LIST.size(); i++) {
                Device device = DEVICE_LIST.get(i);
                if (DeviceTypeUtil.isDoubleSetDevice(device.getDevType())) {
                    if (device.getDevID() != DEVICE.getDevID()) {
                        doubleSetDeviceList.add(device);
                        fromDeviceNameList.add(device.getName());
                    }
                }
            }

            ArrayAdapter<String> doubleSetAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog, R.id.tv_name, fromDeviceNameList);
            spinner_doubleSet.setAdapter(doubleSetAdapter);
            // Starting at position 0 means a confirm without touching the pairing spinner sends no
            // doubleSet request.
            spinner_doubleSet.setSelection(0);
        }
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
                if (checkForm()) {
                    // Unlike the alarm dialog, confirm sends the edit even when the name and room
                    // are unchanged.
                    editDevice();
                }
            }
        });
    }

    private boolean checkForm() {
        if (edt_deviceName.getText().toString().trim().equals("")) {
            Toast.makeText(CONTEXT, "设备名称不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * On success the dialog is closed before onDeleted runs; on failure it stays open with the
     * error mapped from the code.
     */
    private void deleteDevice() {
        if (checkControllingEquipment()) {
            LoadingUtil.showLoadingDialog(CONTEXT, false);
            final Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            AreaNetClient.deleteDevice(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(),
                    DEVICE, new DeleteDeviceCallBack() {
                        @Override
                        public void onSuccess() {
                            LoadingUtil.stopLoadingDialog();
                            EditDeviceDialog.this.cancel();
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
    }

    /**
     * Builds a new Device with DEVICE's ID, unit code and type plus the entered name and room;
     * DEVICE stays untouched until the whole chain ends in editSuccess.
     */
    private void editDevice() {
        if (!checkControllingEquipment()) {
            return;
        }

        final Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        int roomPosition = spinner_room.getSelectedItemPosition();
        // The short cast keeps only the low 16 bits of the room ID.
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
                // The position is read for every device type but used only after the type check,
                // so doubleSetDeviceList, which is null for other types, is indexed only when it
                // exists; e.g. position 3 picks doubleSetDeviceList.get(1), the second candidate.
                int position = spinner_doubleSet.getSelectedItemPosition();
                if (DeviceTypeUtil.isDoubleSetDevice(DEVICE.getDevType())
                        && !MachineUtil.isOldMachine(equipment) && position != 0) {
                    // Position 1 clears the double set; the device entries start after the two fixed items
                    int doubleSetId = position == 1 ? 0 : doubleSetDeviceList.get(position - 2).getDevID();
                    AreaNetClient.doubleSet(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(),
                            DEVICE.getDevID(), doubleSetId, new DoubleSetCallBack() {
                                @Override
                                public void onSuccess() {
                                    editSuccess(deviceName, roomID);
                                }

                                @Override
                                public void onFail(int code, String msg) {
                                    // A pairing failure still ends in editSuccess because the name
                                    // and room edit already went through; the long toast is the
                                    // only sign that pairing failed.
                                    Toast.makeText(CONTEXT, "设置双联开关失败:" + SmartHomeAreaUtil.getErrMsg(code), Toast.LENGTH_LONG).show();
                                    editSuccess(deviceName, roomID);
                                }
                            });
                } else {
                    editSuccess(deviceName, roomID);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Code -16 gets a fixed name-length message; other codes show the server's msg as
                // is.
                if (code == -16) {
                    editFail("名字长度错误");
                } else {
                    editFail(msg);
                }
            }
        });
    }

    /**
     * Runs only after the server accepted the name/room edit: stops the loading dialog, writes the
     * values into DEVICE, closes the dialog and notifies the owner.
     */
    private void editSuccess(String deviceName, short roomID) {
        LoadingUtil.stopLoadingDialog();
        DEVICE.setName(deviceName);
        DEVICE.setRoomID(roomID);
        cancel();
        if (CALLBACK != null) {
            CALLBACK.onEdited();
        }
    }

    /**
     * Failure path for the name/room edit; the dialog stays open so the user can retry.
     */
    private void editFail(String msg) {
        LoadingUtil.stopLoadingDialog();
        Toast.makeText(CONTEXT, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Owner callback, invoked after the dialog is cancelled and skipped when CALLBACK is null.
     */
    public interface EditDeviceCallBack {

        void onEdited();

        void onDeleted();
    }
}
