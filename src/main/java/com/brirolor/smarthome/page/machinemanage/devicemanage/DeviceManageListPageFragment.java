/*
 * Shows the devices of one room in a RecyclerView through DeviceListAdapter. It also opens an edit
 * dialog when a row's edit area is tapped. Room data comes from the arguments, or from saved state
 * when that exists, in onCreate. After onCreateView has run, refreshData writes into the live
 * fields. Before that, refreshData replaces the arguments instead. Most device types open
 * EditDeviceDialog directly. Some alarm types first fetch alarm records from the host and open
 * EditAlarmDeviceDialog for the matching one. Edits post an EventBus event with action 2 so the
 * parent page reloads.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.AlarmDevice;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.SearchAlarmDeviceCallBack;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.base.CheckMachineFragment;
import com.brirolor.smarthome.util.DeviceTypeUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceManageListPageFragment extends CheckMachineFragment implements IDeviceListPage {
    private Room room;
    /**
     * This list instance is shared with the adapter. After it is first set, updates copy into it
     * so the adapter keeps seeing the same list.
     */
    private List<Device> deviceListAtThisRoom;
    private RecyclerView rcv_deviceList;
    private List<Device> allDevices;
    private DeviceListAdapter mAdapter;
    private List<Room> roomList;

    /**
     * All four values travel in the arguments Bundle and are read back in onCreate.
     */
    public static DeviceManageListPageFragment newInstance(Room room, List<Room> roomList, List<Device> deviceListGroupByRoom, List<Device> allDevices) {
        Bundle args = new Bundle();
        putData(args, room, roomList, deviceListGroupByRoom, allDevices);
        DeviceManageListPageFragment fragment = new DeviceManageListPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void refreshData(Room room, List<Room> roomList, List<Device> deviceListGroupByRoom, List<Device> allDevices) {
        // isCreate becomes true once onCreateView has run. Before that, the fields would be
        // overwritten in onCreate by the arguments, so the data is written there instead.
        if (isCreate){
            this.room = room;
            this.roomList = roomList;
            this.allDevices = allDevices;
            // When a list already exists, the adapter holds it, so it is refilled instead of
            // replaced. For example, a room that went from 2 devices to 3 shows 3 rows after the
            // notify.
            if (deviceListAtThisRoom == null){
                deviceListAtThisRoom = deviceListGroupByRoom;
            }else {
                deviceListAtThisRoom.clear();
                deviceListAtThisRoom.addAll(deviceListGroupByRoom);
            }
            // mAdapter is still null when the view has not been bound yet.
            if (mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }
        }else {
            Bundle args = new Bundle();
            putData(args, room, roomList, deviceListGroupByRoom, allDevices);
            setArguments(args);
        }
    }

    private static void putData(Bundle args, Room room, List<Room> roomList, List<Device> deviceListGroupByRoom, List<Device> allDevices) {
        args.putSerializable("room", room);
        args.putSerializable("roomList", (Serializable) roomList);
        args.putSerializable("deviceListAtThisRoom", (Serializable)deviceListGroupByRoom);
        args.putSerializable("allDevices", (Serializable)allDevices);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current fields are saved. onCreate prefers this Bundle over the arguments when the
        // fragment is recreated.
        putData(outState, room, roomList, deviceListAtThisRoom, allDevices);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this fragment object and its fields across configuration
        // changes.
        setRetainInstance(true);
        setSwipeBackEnable(false);
        Bundle bundle;
        // Saved state takes priority over the arguments, because it reflects the latest
        // refreshData call.
        if (savedInstanceState == null){
            bundle = getArguments();
        }else {
            bundle = savedInstanceState;
        }
        if (bundle != null){
            room = (Room) bundle.getSerializable("room");
            deviceListAtThisRoom = (List<Device>) bundle.getSerializable("deviceListAtThisRoom");
            allDevices = (List<Device>) bundle.getSerializable("allDevices");
            roomList = (List<Room>) bundle.getSerializable("roomList");
        }
    }

    /**
     * Only onCreateView assigns this flag, and it sets it to true.
     */
    private boolean isCreate;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isCreate = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_device_list_manage;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        initViews();
    }

    private void initViews() {
        rcv_deviceList = (RecyclerView) findView(R.id.rcv_deviceList);
        initAdapter();
    }

    private void initAdapter() {
        rcv_deviceList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is given deviceListAtThisRoom itself, which is why refreshData refills that
        // list in place.
        mAdapter = new DeviceListAdapter(getContext(), this, deviceListAtThisRoom);
        rcv_deviceList.setAdapter(mAdapter);
        rcv_deviceList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public void editDevice(final Device device, final int position) {
        int devType = device.getDevType();
        // Non-alarm types, and alarm types reported as not controllable, use the general edit
        // dialog. Every other alarm type needs alarm details fetched from the host first.
        if (!DeviceTypeUtil.isAlarmDevice(devType) || DeviceTypeUtil.isCannotControlAlarmDevice(devType)){
            EditDeviceDialog editDeviceDialog  = new EditDeviceDialog(getContext(), this, device, roomList, allDevices, new EditDeviceDialog.EditDeviceCallBack() {
                @Override
                public void onDeleted() {
                    // The position is the one captured when the row was bound.
                    mAdapter.notifyItemRemovedAndRangeChanged(position);
                }

                @Override
                public void onEdited() {
                    // Action 2 makes the parent fragment reload all rooms and devices.
                    EventBus.getDefault().post(new EventData<>(2, null));
                }
            });
            editDeviceDialog.show();
        }else {
            if (checkControllingMachine()){
                final Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
                LoadingUtil.showLoadingDialog(getContext());
                // The host's alarm records are searched and matched to this device by devID.
                AreaNetClient.searchAlarmDevice(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new SearchAlarmDeviceCallBack() {
                    @Override
                    public void onSuccess(List<AlarmDevice> alarmDevices) {
                        // The loading dialog is always stopped. When the fragment is gone, the
                        // result is dropped without any other view or dialog work.
                        LoadingUtil.stopLoadingDialog();
                        if (isAlive()){
                            for (AlarmDevice alarmDevice : alarmDevices) {
                                LogUtil.d(TAG, "onSuccess: " + alarmDevice);
                                // On the first match, the list device's name, room, status, type
                                // and unit code are copied onto the alarm record for the dialog.
                                // The method then returns, so the not-found message is skipped.
                                if (alarmDevice.getDevID() == device.getDevID()){
                                    LogUtil.d(TAG, "onSuccess: " + alarmDevice + "   position = " + position);
                                    alarmDevice.setName(device.getName());
                                    alarmDevice.setRoomID(device.getRoomID());
                                    alarmDevice.setStatus(device.getStatus());
                                    alarmDevice.setDevType(device.getDevType());
                                    alarmDevice.setUnitCode(device.getUnitCode());
                                    EditAlarmDeviceDialog editAlarmDeviceDialog = new EditAlarmDeviceDialog(getContext(), DeviceManageListPageFragment.this, alarmDevice, roomList, new EditAlarmDeviceDialog.EditDeviceCallBack() {
                                        @Override
                                        public void onDeleted() {
                                            if (isAlive()){
                                                mAdapter.notifyItemRemovedAndRangeChanged(position);
                                            }
                                        }
                                        @Override
                                        public void onEdited() {
                                            EventBus.getDefault().post(new EventData<>(2, null));
                                        }
                                    });
                                    editAlarmDeviceDialog.show();
                                    return;
                                }
                            }
                            // This is reached only when no alarm record has the device's devID,
                            // including when the result list is empty.
                            showShort("搜索不到该设备的报警延时信息");
                        }
                    }
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // On failure, the error code is mapped to a message through
                        // SmartHomeAreaUtil, and the loading dialog is stopped.
                        LoadingUtil.stopLoadingDialog();
                        showShort(SmartHomeAreaUtil.getErrMsg(errorCode));
                    }
                });
            }
        }
    }
}
