/*
 * Placeholder screen for device types that have no dedicated panel: the layout is static and
 * nothing in it is updated. It parses the same "device_info" bundle JSON into mDeviceInfo and
 * registers on the event bus. A 305 DeviceEvent for the same devID hides any progress bar and
 * stores the reported endpoint info, and every 305 event is logged.
 */
package com.welmelor.app.wulian.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.brirolor.global.okhttp.convert.JsonConvert;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseFragment;
import com.welmelor.app.wulian.event.DeviceEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WulianUnsupportFragment extends BaseFragment {

    /**
     * Parsed from the bundle and updated in place by matching 305 events; it stays null when no
     * bundle is given.
     */
    private DeviceInfo mDeviceInfo;
    private String gwID;
    /**
     * Compared with the devID of each incoming event to tell whether the event is for this device.
     */
    private String devID;
    private String deviceType;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_device_unsupport;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            String deviceInfoStr = bundle.getString("device_info");
            mDeviceInfo = JsonConvert.fromJson(deviceInfoStr, DeviceInfo.class);
            gwID = mDeviceInfo.getGwID();
            devID = mDeviceInfo.getDevID();
            deviceType = mDeviceInfo.getType();
        }
    }

    /**
     * Nothing is bound because the unsupported layout shows only fixed content.
     */
    @Override
    protected void initView(View contentView) {

    }

    @Override
    protected void initData() {
    }

    @Override
    protected boolean useEventBus() {
        // Registers the fragment so that deviceEvent receives DeviceEvent posts.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent deviceEvent) {

        DeviceInfo deviceInfo1 = deviceEvent.deviceInfo;
        Log.d(TAG, "deviceEvent: " + deviceEvent.action);
        switch (deviceEvent.action) {
            case 305:
                // Events for other devices skip this update and still fall through to the logging
                // below.
                if (devID.equals(deviceInfo1.getDevID())) {
                    hideProgressBar();
                    // Only the stored data changes; this screen has no view that shows the
                    // endpoint state.
                    mDeviceInfo.setDevEPInfo(deviceInfo1.getDevEPInfo());
                }

                // Logs the stored device, not the event's device, so after an event for another
                // device the output shows this device's last known state.
                DeviceEPInfo device_epInfo = mDeviceInfo.getDevEPInfo();
                if (device_epInfo != null) {
                    Log.d(TAG, "DeviceData: devType:" +
                            ", ep:" + device_epInfo.getEp() +
                            ", epType:" + device_epInfo.getEpType() +
                            ", epName:" + device_epInfo.getEpName() +
                            ", epData:" + device_epInfo.getEpData() +
                            ", epStatus:" + device_epInfo.getEpStatus() +
                            ", epMsg:" + device_epInfo.getEpMsg() +
                            ", time:" + device_epInfo.getTime() +
                            ", interval:" + device_epInfo.getInterval());
                }
                Log.d(TAG, "deviceEvent: " +
                        "device_data: " +
                        "name: " + mDeviceInfo.getName() + ", " +
                        "category: " + mDeviceInfo.getCategory() + ", " +
                        "devId: " + mDeviceInfo.getDevID() + ", " +
                        "epData: " + mDeviceInfo.getEpData() + ", " +
                        "isOnline: " + mDeviceInfo.getIsOnline() + ", " +
                        "roomId: " + mDeviceInfo.getRoomID() + ", " +
                        "type: " + mDeviceInfo.getType() + ", " +
                        "interval: " + mDeviceInfo.getInterval());
                break;
        }
    }

}
