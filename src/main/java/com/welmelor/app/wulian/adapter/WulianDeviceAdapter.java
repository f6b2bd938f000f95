/*
 * Backs an Android list of smart-home devices: callers feed DeviceInfo updates keyed by device ID,
 * and each change calls notifyDataSetChanged so the rows are rebuilt. Row order comes from a list
 * of IDs while row data comes from an ID-to-DeviceInfo map, so only IDs added through
 * addDeviceInfo are displayed. getView picks an icon by device type code and, for a few types,
 * wires a switch icon whose click sends a control command through WulianDeviceTool or NetSDK.
 * setDeviceInfo merges endpoint updates into the stored DeviceInfo that those click handlers read.
 */
package com.welmelor.app.wulian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.welmelor.app.R;
import com.welmelor.app.ui.CommonViewHolder;
import com.welmelor.app.wulian.event.WulianConstants;
import com.welmelor.app.wulian.util.WulianDeviceTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WulianDeviceAdapter extends BaseAdapter {

    private Context context;
    private static final String TAG = "WulianDeviceAdapter";
    /**
     * Latest DeviceInfo per device ID; it may hold entries whose IDs are not in mDevices, since
     * setDeviceInfo can insert here alone.
     */
    public Map<String, DeviceInfo> mDeviceInfoMap = new HashMap<>();
    /**
     * Display order of device IDs, first added first; getCount and getItem index into it, so its
     * size is the row count.
     */
    private final List<String> mDevices = new ArrayList<>();

    public WulianDeviceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends the ID only the first time it is seen, so re-adding a device replaces its data but
     * keeps its row position and never makes a duplicate row.
     */
    public void addDeviceInfo(String devID, DeviceInfo deviceInfo) {
        if (!mDevices.contains(devID)) {
            mDevices.add(devID);
        }
        mDeviceInfoMap.put(devID, deviceInfo);
        notifyDataSetChanged();
    }

    /**
     * Merges an endpoint update into the stored DeviceInfo rather than replacing it, keeping
     * endpoints reported earlier. For an unknown ID the given info is stored in the map but not
     * added to the row list, so it stays hidden until addDeviceInfo adds the ID.
     */
    public void setDeviceInfo(String devID, DeviceInfo deviceInfo) {
        DeviceInfo oldInfo = mDeviceInfoMap.get(devID);
        if (oldInfo == null) {
            oldInfo = deviceInfo;
            mDeviceInfoMap.put(devID, oldInfo);
        }
        DeviceEPInfo devEPInfo = deviceInfo.getDevEPInfo();
        // Multi-endpoint types keep one DeviceEPInfo per endpoint key; for example, updates for
        // endpoints 1 and then 2 leave both in the map, which isMultDeviceOn later scans.
        if (WulianDeviceTool.isMutiDeviceByType(deviceInfo.getType())) {
            Map<String, DeviceEPInfo> deviceEPInfoMap = oldInfo.getDeviceEPInfoMap();
            deviceEPInfoMap.put(devEPInfo.getEp(), devEPInfo);
        }
        // The newest endpoint becomes the current one for single-endpoint and multi-endpoint types
        // alike.
        oldInfo.setDevEPInfo(devEPInfo);
        notifyDataSetChanged();
    }

    public void removeDeviceInfo(String devID) {
        mDeviceInfoMap.remove(devID);
        mDevices.remove(devID);
        notifyDataSetChanged();
    }

    /**
     * With no rows there is nothing to redraw, so only the map is cleared, which drops entries
     * stored by setDeviceInfo alone.
     */
    public void removeAllDeviceInfo() {
        if (getCount() == 0) {
            mDeviceInfoMap.clear();
            return;
        }
        mDeviceInfoMap.clear();
        mDevices.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeviceInfoMap.get(mDevices.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Rows are identified by position only; every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DeviceInfo deviceInfo = (DeviceInfo) getItem(position);
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_wulian_device);
        ImageView iv_category = holder.getIv(R.id.iv_smart_socket);
        ImageView iv_switch = holder.getIv(R.id.iv_smart_switch);

        TextView tv_category = holder.getTv(R.id.tv_smart_category);
        holder.getTv(R.id.tv_smart_scene);
        TextView tv_switch = holder.getTv(R.id.tv_smart_switch);
        // Reset the switch area to its default before the type switch, because a recycled row view
        // may still carry the icon, visibility or click listener of another device type.
        iv_switch.setVisibility(View.VISIBLE);
        iv_switch.setImageResource(R.drawable.device_measure_switch_close);
        tv_switch.setVisibility(View.GONE);
        iv_switch.setOnClickListener(null);

        String devName = deviceInfo.getName();
        String deviceType = deviceInfo.getType();
        // Falls back to a name looked up from the type code when the device has no name of its
        // own.
        if (TextUtils.isEmpty(devName)) {
            devName = WulianConstants.getDeviceNameByType(context, deviceInfo.getType());
        }
        String epType = deviceInfo.getDevEPInfo().getEpType();
        String epData = deviceInfo.getDevEPInfo().getEpData();
        String epStatus = deviceInfo.getDevEPInfo().getEpStatus();
        WulianDeviceTool.getDevDataText(epType, epData,
                epStatus);
        deviceInfo.getRoomID();
        tv_category.setText(devName);
        Log.d(TAG, "equipmentDataCallback: " + deviceInfo.getName() + ", " + deviceInfo.getCategory() + ", " + deviceInfo.getDevID()
                + ", " + deviceInfo.getEpData() + ", " + deviceInfo.getIsOnline() + ", " + deviceInfo.getRoomID()
                + ", " + deviceInfo.getType() + ", " + deviceInfo.getInterval() + "epData：" + epData + ", epType: " + epType
                + ", epStatus: " + epStatus);
        // The type code selects the icon. Only types 16, 25, 61 and 62 get a switch handler, and
        // 70 and OW swap the switch icon for door-state text read from the endpoint data.
        switch (deviceType) {
            case "02":
                iv_category.setImageResource(R.drawable.device_pir_sensor_disarm);
                break;
            case "06":
                iv_category.setImageResource(R.drawable.device_water_normal_icon);
                break;
            case "16":
                iv_category.setImageResource(R.drawable.device_ai_online);
                controlMovingSocket(iv_switch, deviceInfo, epData, epType, epStatus);
                break;
            case "22":
                iv_category.setImageResource(R.drawable.device_ir_control_normal);
                break;
            case "25":
                iv_category.setImageResource(R.drawable.device_mechanicalarm_small_open);
                controlMachineHand(iv_switch, deviceInfo);
                break;
            case "31":
                iv_category.setImageResource(R.drawable.device_extender_normal);
                break;
            case "37":
                iv_category.setImageResource(R.drawable.device_bind_scene_normal_6);
                break;
            case "61":
                iv_category.setImageResource(R.drawable.device_ai4_02);
                controlLightingSwitch(iv_switch, deviceInfo);
                Log.d(TAG, "一路getView: " + isMultDeviceOn(deviceInfo));
                break;
            case "62":
                iv_category.setImageResource(R.drawable.device_button_2_default);
                controlLightingSwitch(iv_switch, deviceInfo);
                Log.d(TAG, "二路getView: " + isMultDeviceOn(deviceInfo));
                break;
            case "63":
                iv_category.setImageResource(R.drawable.device_button_3_default);
                break;
            case "64":
                iv_category.setImageResource(R.drawable.device_button_4_default);
                break;
            case "70":
                iv_category.setImageResource(R.drawable.device_door_lock_close);
                iv_switch.setVisibility(View.GONE);
                tv_switch.setVisibility(View.VISIBLE);
                tv_switch.setText(WulianConstants.getPwdDoorState(context, epData));
                break;
            case "OW":
                iv_category.setImageResource(R.drawable.device_door_lock_close);
                iv_switch.setVisibility(View.GONE);
                tv_switch.setVisibility(View.VISIBLE);
                tv_switch.setText(WulianConstants.getPwdDoorState(context, epData));
                break;
            default:
                break;
        }
        return holder.convertView;
    }


    /**
     * Shows the arm state derived from the current endpoint data and makes the switch icon toggle
     * it.
     */
    private void controlMachineHand(ImageView iv_switch, final DeviceInfo deviceInfo) {
        final String epData = deviceInfo.getDevEPInfo().getEpData();

        boolean mechanicalStatus = WulianDeviceTool.getMachineHandStatus(context, epData);
        if (mechanicalStatus) {
            iv_switch.setImageResource(R.drawable.ic_smart_switch_on);
        } else {
            iv_switch.setImageResource(R.drawable.ic_smart_switch_off);
        }
        // The listener captures epData from bind time, so the command is the inverse of the state
        // shown when the row was last bound; a later setDeviceInfo call triggers a rebind that
        // refreshes the captured value.
        iv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WulianDeviceTool.controlMachineHand(deviceInfo.getGwID(), deviceInfo.getDevID(),
                        !WulianDeviceTool.getMachineHandStatus(context, epData));
            }
        });
    }

    private void controlMovingSocket(ImageView iv_switch, final DeviceInfo deviceInfo, String epData, String epType, String epStatus) {
        // The icon reflects the status WulianDeviceTool derives from the current endpoint's data,
        // type and status strings.
        boolean deviceStatus = WulianDeviceTool.getDeviceStatus(epData, epType, epStatus, false);
        if (deviceStatus) {
            iv_switch.setImageResource(R.drawable.ic_smart_switch_on);
        } else {
            iv_switch.setImageResource(R.drawable.ic_smart_switch_off);
        }
        iv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //此处不判断当前状态，直接发送控制命令
                WulianDeviceTool.controlDevice(deviceInfo);
            }
        });
    }

    /**
     * Reports whether any endpoint is on. It returns false for a missing or empty endpoint map and
     * stops at the first endpoint found on; for example, with endpoint 1 off and endpoint 2 on the
     * result is true whatever order the map yields them in.
     */
    private boolean isMultDeviceOn(DeviceInfo deviceInfo) {
        boolean lockState = false;

        final Map<String, DeviceEPInfo> deviceEPInfoMap = deviceInfo.getDeviceEPInfoMap();
        if (deviceEPInfoMap == null || deviceEPInfoMap.size() <= 0) {
            return lockState;
        }
        for (Map.Entry<String, DeviceEPInfo> listEntry : deviceEPInfoMap.entrySet()) {
            DeviceEPInfo subDeviceEPInfo = listEntry.getValue();
            lockState = WulianDeviceTool.getDeviceStatus(
                    subDeviceEPInfo.getEpData(), subDeviceEPInfo.getEpType(),
                    subDeviceEPInfo.getEpStatus(), false);
            if (lockState) {
                break;
            }
        }
        return lockState;
    }

    private void controlLightingSwitch(ImageView iv_switch, final DeviceInfo deviceInfo) {

        // One icon stands for all endpoints and shows on when at least one of them is on.
        if (isMultDeviceOn(deviceInfo)) {
            iv_switch.setImageResource(R.drawable.ic_smart_switch_on);
        } else {
            iv_switch.setImageResource(R.drawable.ic_smart_switch_off);
        }
        final Map<String, DeviceEPInfo> deviceEPInfoMap = deviceInfo.getDeviceEPInfoMap();
        final DeviceEPInfo devEPInfo = deviceInfo.getDevEPInfo();
        // Without endpoints there is nothing to send, so the listener stays null as reset in
        // getView.
        if (deviceEPInfoMap == null || deviceEPInfoMap.size() <= 0) {
            return;
        }
        iv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map size is read at click time. One endpoint gets a fixed command; two
                // endpoints get one of two data values, chosen by re-checking whether any endpoint
                // is on, so the value sent flips between the any-on and all-off cases.
                if (deviceEPInfoMap.size() == 1) {
                    NetSDK.sendControlDevMsg(deviceInfo.getGwID(), deviceInfo.getDevID(), "14", devEPInfo.getEpType(), "3");
                } else if (deviceEPInfoMap.size() == 2) {
                    // deviceInfo is the stored object that setDeviceInfo mutates, so re-evaluating
                    // here follows endpoint states changed since the row was drawn instead of
                    // reusing the bind-time result.
                    boolean multDeviceOn = isMultDeviceOn(deviceInfo);
                    if (multDeviceOn) {
                        NetSDK.sendControlDevMsg(deviceInfo.getGwID(), deviceInfo.getDevID(), "0", devEPInfo.getEpType(), "00");
                    } else {
                        NetSDK.sendControlDevMsg(deviceInfo.getGwID(), deviceInfo.getDevID(), "0", devEPInfo.getEpType(), "11");
                    }
                } else if (deviceEPInfoMap.size() == 3) {

                } else if (deviceEPInfoMap.size() == 4) {

                }
            }
        });

    }
}
