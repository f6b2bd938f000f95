/*
 * Hosts the device list for one room and carries out the control requests that its rows raise.
 * Room, room list and device list come from the fragment arguments or from saved state.
 * refreshData replaces them later, either in the live fields or in fresh arguments. When a switch
 * or seek bar changes, controlDevice picks an HTTP request or an AreaNetClient call based on the
 * controlling equipment. Both paths end in controlSuccess, which stores the new state, or
 * controlFail, which shows the error and rebinds the row.
 */
package com.brirolor.smarthome.page.devicecontrol;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.base.CheckMachineFragment;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.ControlRoom;
import com.brirolor.smarthome.util.MachineUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceControlPageFragment extends CheckMachineFragment implements IDeviceControl {

    private ControlRoom room;
    private List<ControlRoom> roomList;
    /**
     * The adapter shares this list by reference, so once the adapter exists it must be updated in
     * place.
     */
    private List<ControlDevice> deviceList;
    private DeviceControlPageAdapter mAdapter;

    private RecyclerView rcv_deviceList;

    public static DeviceControlPageFragment newInstance(ControlRoom room, List<ControlRoom> roomList, List<ControlDevice> deviceList) {
        Bundle args = new Bundle();
        putData(args, room, roomList, deviceList);

        DeviceControlPageFragment fragment = new DeviceControlPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set in onCreateView. It decides whether refreshData updates the live fields or only replaces
     * the arguments that onCreate reads.
     */
    private boolean isCreate;
    /**
     * Clearing and refilling keeps the adapter's list reference valid; assigning a new list would
     * leave the adapter showing the old one.
     */
    public void refreshData(ControlRoom room, List<ControlRoom> roomList, List<ControlDevice> deviceList) {
        if (isCreate) {
            this.room = room;
            this.roomList = roomList;
            if (this.deviceList == null) {
                this.deviceList = deviceList;
            } else {
                this.deviceList.clear();
                this.deviceList.addAll(deviceList);
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            Bundle args = new Bundle();
            putData(args, room, roomList, deviceList);
            setArguments(args);
        }
    }

    private static void putData(Bundle args, ControlRoom room, List<ControlRoom> roomList, List<ControlDevice> deviceList) {
        args.putSerializable("room", room);
        // The casts need Serializable list implementations; otherwise they throw
        // ClassCastException.
        args.putSerializable("roomList", (Serializable) roomList);
        args.putSerializable("deviceList", (Serializable) deviceList);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current fields, including refreshData changes and stored control results,
        // rather than the original arguments.
        putData(outState, room, roomList, deviceList);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the fields across configuration changes, so onCreate does
        // not re-read them then.
        setRetainInstance(true);
        setSwipeBackEnable(false);

        Bundle bundle = null;
        // Saved state takes precedence over the arguments, so a restored fragment shows the data
        // it last saved.
        if (savedInstanceState == null) {
            bundle = getArguments();
        } else {
            bundle = savedInstanceState;
        }

        if (bundle != null) {
            room = (ControlRoom) bundle.getSerializable("room");
            deviceList = (List<ControlDevice>) bundle.getSerializable("deviceList");
            roomList = (List<ControlRoom>) bundle.getSerializable("roomList");
        }
    }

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

        mAdapter = new DeviceControlPageAdapter(getContext(), this, deviceList);
        rcv_deviceList.setAdapter(mAdapter);

        rcv_deviceList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public void toDetailControl(int position) {
        // Posts event code 5 with the tapped device so that a subscriber can open its detail
        // control.
        EventBus.getDefault().post(new EventData<>(5, deviceList.get(position)));
    }

    @Override
    public void controlDevice(int position, int status) {

        // Nothing happens unless checkControllingMachine returns true. Equipment with dtid 3
        // always uses HTTP. Otherwise, net mode 0 uses HTTP unless MachineUtil flags the machine
        // as old, in which case it fails with a prompt about the local network. Any other mode
        // uses AreaNetClient.
        if (checkControllingMachine()) {
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            ControlDevice device = deviceList.get(position);
            if (equipment.getDtid() == 3){
                controlDeviceByWAN(equipment, device, position, status);
            }
            else if (SmartHomeAreaUtil.currentNetMode == 0) {
                if (!MachineUtil.isOldMachine(equipment)) {
                    controlDeviceByWAN(equipment, device, position, status);
                } else {
                    controlFail(position, "请检查是否跟主机处于同一局域网");
                }
            } else {
                controlDeviceByArea(equipment, device, position, status);
            }
        }

    }

    private void controlDeviceByWAN(Equipment equipment, final ControlDevice device, final int position, final int status) {
        // An empty URL stops here with a toast and no row refresh, so the widget keeps the user's
        // change although nothing was sent.
        if (TextUtils.isEmpty(device.getControl_url())) {
            showShort("控制失败，请刷新重试");
            return;
        }

        LogUtil.d(TAG, "setControlDevice: 控制参数:" + status + "    url: " + device.getControl_url());

        // The request is tied to this fragment through exitPageAutoCancel. The response body is
        // ignored, and on success the requested status is stored.
        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(getContext())
                .url(device.getControl_url())
                .isUsePublicParams(false)

                .param("account", SessionCache.get().getAccount())
                .param("devId", equipment.getDevice_num())
                .param("opid", device.getId())
                .param("type", device.getType() + "")
                .param("status", status + "")

                .callback(new ResultDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String data) {
                        controlSuccess(device, status);
                    }

                    @Override
                    public void onFail(String code, String err) {
                        controlFail(position, err);
                    }
                })
                .build()
                .post();
    }

    private void controlDeviceByArea(Equipment equipment, final ControlDevice controlDevice, final int position, final int status) {
        LoadingUtil.showLoadingDialog(getContext(), false);

        LogUtil.d(TAG, "controlDevice: status=" + status + "   " + controlDevice);

        Device device = new Device();
        // The id must be a decimal integer string, or parseInt throws.
        device.setDevID(Integer.parseInt(controlDevice.getId()));
        device.setUnitCode(controlDevice.getUnitCode());

        AreaNetClient.controlDevice(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(),
                device.getDevID(), device.getUnitCode(), status, new ControlDeviceCallBack() {
                    @Override
                    public void onSuccess(int resultStatus) {
                        Log.d(TAG, "controlDevice onSuccess: resultStatus = " + resultStatus);
                        // This path stores the status the device reports, which can differ from
                        // the requested one.
                        controlSuccess(controlDevice, resultStatus);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        controlFail(position, SmartHomeAreaUtil.getErrMsg(errCode));
                    }
                });
    }

    private void controlSuccess(ControlDevice device, int resultStatus) {
        // The model is updated without notifying the adapter because the row already shows the
        // user's change; isAlive skips work after the page has gone.
        if (isAlive()) {
            device.setSwitchState(resultStatus);
            LoadingUtil.stopLoadingDialog();
        }
    }

    private void controlFail(int position, String errMsg) {
        // Rebinding the row from the unchanged model snaps the switch or seek bar back to the last
        // stored state.
        if (isAlive()) {
            LoadingUtil.stopLoadingDialog();
            showShort(errMsg);
            mAdapter.notifyItemChanged(position);
        }
    }
}
