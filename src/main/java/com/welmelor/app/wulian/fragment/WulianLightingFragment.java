/*
 * Shows one device's switch panel with up to four endpoints and lets the user toggle each one. The
 * device arrives as JSON in the argument bundle; initBundle parses it into mDeviceInfo and caches
 * its gateway, device and type ids, initView binds the widgets, and initData draws the first
 * state, so updataDevice needs both the parsed device and the bound views. A tap sends a control
 * command for endpoints "14" to "17" and shows a progress bar. The reply comes back as a
 * DeviceEvent with action 305 on the main thread, which hides the progress, merges the reported
 * endpoint into the shared mDeviceInfo and redraws.
 */
package com.welmelor.app.wulian.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.brirolor.global.okhttp.convert.JsonConvert;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseFragment;
import com.welmelor.app.wulian.event.DeviceEvent;
import com.welmelor.app.wulian.util.WulianDeviceTool;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WulianLightingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Parsed from the "device_info" bundle string; it is the one copy that events update and
     * updataDevice reads, and it stays null when no bundle is given.
     */
    private DeviceInfo mDeviceInfo;
    /**
     * Cached from mDeviceInfo: gwID and deviceType are passed with every control command, and
     * devID also picks out which 305 events belong to this screen.
     */
    private String gwID;
    private String devID;
    private String deviceType;

    /**
     * One container per endpoint; updataDevice makes the first one, two, three or all four visible
     * depending on how many endpoints the device has.
     */
    private LinearLayout ll_switch1;
    private LinearLayout ll_switch2;
    private RelativeLayout rl_switch3;
    private RelativeLayout rl_switch4;
    /**
     * Each image is both the tap target for its endpoint and the open or closed indicator for that
     * endpoint's state.
     */
    private ImageView iv_switch1;
    private ImageView iv_switch2;
    private ImageView iv_switch3;
    private ImageView iv_switch4;
    private TextView tv_switch1;
    private TextView tv_switch2;
    private TextView tv_switch3;
    private TextView tv_switch4;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_device_lighting;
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

    @Override
    protected void initView(View contentView) {
        ll_switch1 = (LinearLayout) contentView.findViewById(R.id.ll_smart_swtich1);
        ll_switch2 = (LinearLayout) contentView.findViewById(R.id.ll_smart_swtich2);
        rl_switch3 = (RelativeLayout) contentView.findViewById(R.id.rl_smart_switch3);
        rl_switch4 = (RelativeLayout) contentView.findViewById(R.id.rl_smart_switch4);
        iv_switch1 = (ImageView) contentView.findViewById(R.id.iv_smart_switch1);
        iv_switch1.setOnClickListener(this);
        iv_switch2 = (ImageView) contentView.findViewById(R.id.iv_smart_switch2);
        iv_switch2.setOnClickListener(this);
        iv_switch3 = (ImageView) contentView.findViewById(R.id.iv_smart_switch3);
        iv_switch3.setOnClickListener(this);
        iv_switch4 = (ImageView) contentView.findViewById(R.id.iv_smart_switch4);
        iv_switch4.setOnClickListener(this);
        // Of the four labels, only the first is bound here; updataDevice hides it when the device
        // has a single endpoint.
        tv_switch1 = (TextView) contentView.findViewById(R.id.tv_smart_switch1);

    }

    @Override
    protected void initData() {
        // Draws the state from the bundle before any event arrives.
        updataDevice(mDeviceInfo);
    }

    @Override
    public void onClick(View view) {
        // Maps each image to its endpoint key; these are the same keys updataDevice reads from the
        // endpoint map. For example, tapping iv_smart_switch3 sends a command for "16".
        switch (view.getId()) {
            case R.id.iv_smart_switch1:
                controlLighting("14");
                break;
            case R.id.iv_smart_switch2:
                controlLighting("15");
                break;
            case R.id.iv_smart_switch3:
                controlLighting("16");
                break;
            case R.id.iv_smart_switch4:
                controlLighting("17");
                break;
        }
    }

    /**
     * 控制开关
     */
    private void controlLighting(String ep) {
        // The progress bar stays up until a 305 event with this devID calls hideProgressBar.
        showProgressBar();
        WulianDeviceTool.controlSwitch(gwID, devID, ep, deviceType);
    }

    /**
     * 更新当前panel信息
     */
    private void updataDevice(DeviceInfo deviceInfo) {

        // The number of map entries decides how many switches are shown. For example, two entries
        // show the first two rows and read keys "14" and "15". Any size other than one, two or
        // three, including four, shows all four rows and reads "14" through "17".
        Map<String, DeviceEPInfo> deviceEPInfoMap = deviceInfo.getDeviceEPInfoMap();
        if (deviceEPInfoMap.size() == 1) {
            ll_switch1.setVisibility(View.VISIBLE);
            tv_switch1.setVisibility(View.GONE);
            // With a single endpoint the state comes from the device's current endpoint info, not
            // from the map.
            iv_switch1.setImageResource(WulianDeviceTool.getSwitchStatus(mDeviceInfo.getDevEPInfo().getEpData()) ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
        } else if (deviceEPInfoMap.size() == 2) {
            ll_switch1.setVisibility(View.VISIBLE);
            ll_switch2.setVisibility(View.VISIBLE);
            iv_switch1.setImageResource(WulianDeviceTool.getSwitchStatus(deviceEPInfoMap.get("14").getEpData()) ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            iv_switch2.setImageResource(WulianDeviceTool.getSwitchStatus(deviceEPInfoMap.get("15").getEpData()) ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
        } else if (deviceEPInfoMap.size() == 3) {
            ll_switch1.setVisibility(View.VISIBLE);
            ll_switch2.setVisibility(View.VISIBLE);
            rl_switch3.setVisibility(View.VISIBLE);
            iv_switch1.setImageResource(WulianDeviceTool.getSwitchStatus(deviceEPInfoMap.get("14").getEpData()) ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            iv_switch2.setImageResource(WulianDeviceTool.getSwitchStatus(deviceEPInfoMap.get("15").getEpData()) ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            iv_switch3.setImageResource(WulianDeviceTool.getSwitchStatus(deviceEPInfoMap.get("16").getEpData()) ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
        } else {
            ll_switch1.setVisibility(View.VISIBLE);
            ll_switch2.setVisibility(View.VISIBLE);
            rl_switch3.setVisibility(View.VISIBLE);
            rl_switch4.setVisibility(View.VISIBLE);
            iv_switch1.setImageResource(WulianDeviceTool.getSwitchStatus(deviceEPInfoMap.get("14").getEpData()) ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            iv_switch2.setImageResource(WulianDeviceTool.getSwitchStatus(deviceEPInfoMap.get("15").getEpData()) ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            iv_switch3.setImageResource(WulianDeviceTool.getSwitchStatus(deviceEPInfoMap.get("16").getEpData()) ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
            iv_switch4.setImageResource(WulianDeviceTool.getSwitchStatus(deviceEPInfoMap.get("17").getEpData()) ? R.drawable.device_measure_switch_open : R.drawable.device_measure_switch_close);
        }

    }

    @Override
    protected boolean useEventBus() {
        // Registers this fragment so that deviceEvent receives DeviceEvent posts.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent deviceEvent) {

        // Events for every device reach this handler, so only those whose devID matches are
        // applied.
        DeviceInfo deviceInfo1 = deviceEvent.deviceInfo;
        Log.d(TAG, "deviceEvent: " + deviceEvent.action);
        switch (deviceEvent.action) {
            case 305:
                if (devID.equals(deviceInfo1.getDevID())) {
                    hideProgressBar();
                    // The reported endpoint becomes the device's current endpoint info; the
                    // single-endpoint branch of updataDevice reads it.
                    mDeviceInfo.setDevEPInfo(deviceInfo1.getDevEPInfo());
                    Map<String, DeviceEPInfo> deviceEPInfoMap = mDeviceInfo.getDeviceEPInfoMap();
                    // Replaces the map entry under the reported endpoint key. For example, an
                    // event for ep "15" refreshes only switch 2, and the other switches keep their
                    // last known state.
                    deviceEPInfoMap.put(deviceInfo1.getDevEPInfo().getEp(), deviceInfo1.getDevEPInfo());
                    updataDevice(mDeviceInfo);
                }

                // This logging runs for every 305 event, including events for other devices; it
                // reads the stored device, not the event's device.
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
