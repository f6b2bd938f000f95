/*
 * Shows one device as a single tappable image, parsed from JSON in the fragment arguments together
 * with its gateway id, device id and type. Type "16" is driven through WulianDeviceTool and type
 * "25" through NetSDK. For other types a tap does nothing and the image is never changed. A tap
 * shows the progress bar and sends a command. The matching DEVICE_DATA event on the main thread
 * then hides the bar, stores the new endpoint info and redraws the image.
 */
package com.welmelor.app.wulian.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.brirolor.global.okhttp.convert.JsonConvert;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseFragment;
import com.welmelor.app.wulian.event.DeviceEvent;
import com.welmelor.app.wulian.event.WulianConstants;
import com.welmelor.app.wulian.util.WulianDeviceTool;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WulianImageFragment  extends BaseFragment {

    private ImageView iv_device;

    private DeviceInfo mDeviceInfo;

    private String devID;
    private String deviceType;
    private String gwID;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_device_image;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Unlike the door fragment, the ids are read here as soon as the device is parsed.
        if (bundle != null) {
            String  deviceInfoString = bundle.getString(WulianConstants.DEVICE_INFO);
            mDeviceInfo = JsonConvert.fromJson(deviceInfoString,DeviceInfo.class);
            gwID = mDeviceInfo.getGwID();
            devID = mDeviceInfo.getDevID();
            deviceType = mDeviceInfo.getType();
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initView(View childView) {
        iv_device = (ImageView) childView.findViewById(R.id.iv_smart_device);

    }

    @Override
    protected void initData() {
        // The listener is attached here, so initView must already have found iv_device.
        iv_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlDevice();
            }
        });
        // There is no first-display flag here, so an arm whose data is not "02" or "03" shows its
        // toast as soon as the fragment opens.
        updataDevice(mDeviceInfo.getDevEPInfo());
    }

    /**
     * The progress bar is shown for types "16" and "25", even when the arm sends no command. It is
     * cleared only by a matching DEVICE_DATA event.
     */
    private void controlDevice(){
        if ("16".equals(deviceType)) {
            showProgressBar();
            controlSwitch();
        } else if ("25".equals(deviceType)) {
            showProgressBar();
            controlMechineArm();
        }
    }

    private void controlSwitch(){
        WulianDeviceTool.controlSwitch(gwID, devID, mDeviceInfo.getType());
    }

    /**
     * Decides from the stored endpoint data: "02" (drawn with the open image) sends "3", and "03"
     * (drawn with the closed image) sends "2". Any other data sends nothing and disables taps, so
     * the progress bar shown by controlDevice stays until the next DEVICE_DATA event for this
     * device.
     */
    private void controlMechineArm() {
        if ("02".equals(mDeviceInfo.getDevEPInfo().getEpData())) {
            NetSDK.sendControlDevMsg(gwID, devID, WulianConstants.SMART_DEVICE_EP1, deviceType, "3");
        } else if ("03".equals(mDeviceInfo.getDevEPInfo().getEpData())) {
            NetSDK.sendControlDevMsg(gwID, devID, WulianConstants.SMART_DEVICE_EP1, deviceType, "2");
        } else {
            iv_device.setClickable(false);
        }
    }

    /**
     * For type "16" the image follows WulianDeviceTool.getSwitchStatus. For type "25", "02" and
     * "03" re-enable tapping. "04", "05" and any other value disable tapping and show a toast;
     * unknown values reuse the device_mechanicalarm_big_nclose image.
     */
    private void updataDevice(DeviceEPInfo deviceEPInfo) {
        String epData = deviceEPInfo.getEpData();
        if ("16".equals(deviceType)) {
            iv_device.setImageResource(WulianDeviceTool.getSwitchStatus(epData) ? R.drawable.device_dock_open_big:R.drawable.device_dock_close_big);
        } else if ("25".equals(deviceType)) {
            if ("02".equals(epData)) {
                iv_device.setImageResource(R.drawable.device_mechanicalarm_big_open);
                iv_device.setClickable(true);
            } else if ("03".equals(epData)) {
                iv_device.setImageResource(R.drawable.device_mechanicalarm_big_close);
                iv_device.setClickable(true);
            } else {
                iv_device.setClickable(false);
                if ("04".equals(epData)) {
                    showToast(R.string.toast_machine_not_reach_open);
                    iv_device.setImageResource(R.drawable.device_mechanicalarm_big_nopen);
                } else if ("05".equals(epData)) {
                    showToast(R.string.toast_machine_not_reach_close);
                    iv_device.setImageResource(R.drawable.device_mechanicalarm_big_nclose);
                } else {
                    showToast(R.string.toast_machine_stop);
                    iv_device.setImageResource(R.drawable.device_mechanicalarm_big_nclose);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent deviceEvent) {
        DeviceInfo deviceInfo = deviceEvent.deviceInfo;
        Log.d(TAG, "deviceEvent: " + deviceEvent.action);
        switch (deviceEvent.action) {
            case WulianConstants.DEVICE_DATA:
                if (devID.equals(deviceInfo.getDevID())) {
                    hideProgressBar();
                    mDeviceInfo.setDevEPInfo(deviceInfo.getDevEPInfo());
                    updataDevice(mDeviceInfo.getDevEPInfo());
                }
                DeviceEPInfo deviceInfoData = mDeviceInfo.getDevEPInfo();
                if (null != deviceInfoData) {
                    Log.d(TAG, "DeviceData: devType:" + ", ep:" + deviceInfoData.getEp()
                            + ", epType:" + deviceInfoData.getEpType()
                            + ", epName:" + deviceInfoData.getEpName()
                            + ", epData:" + deviceInfoData.getEpData()
                            + ", epStatus:" + deviceInfoData.getEpStatus()
                            + ", epMsg:" + deviceInfoData.getEpMsg()
                            + ", time:" + deviceInfoData.getTime()
                            + ", interval:" + deviceInfoData.getInterval());
                }
                Log.d(TAG, "deviceEvent: device_data: name: " + mDeviceInfo.getName() +", category: "+mDeviceInfo.getCategory()+", devId: "
                        +mDeviceInfo.getDevID()+", epData: "+ mDeviceInfo.getEpData()+", isOnline: "+ mDeviceInfo.getIsOnline()
                        +", roomId: "+ mDeviceInfo.getRoomID() +", type: "+mDeviceInfo.getType()+", interval: "+mDeviceInfo.getInterval());
            default:
                break;
        }
    }
}
