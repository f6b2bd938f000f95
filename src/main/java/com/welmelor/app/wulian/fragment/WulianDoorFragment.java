/*
 * Shows and controls one door lock, passed as JSON in the fragment arguments. The device is parsed
 * when the arguments arrive, and its gateway id, device id and type are read afterwards in
 * initData. Type "OW" selects the smart-lock path; any other type takes the password-lock path.
 * Tapping the button turns the typed password into a command string, sends it through
 * WulianDeviceTool and shows the progress bar. When a DEVICE_DATA event for the same device
 * arrives on the main thread, the bar is hidden and the image, input row and toast are refreshed.
 */
package com.welmelor.app.wulian.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class WulianDoorFragment  extends BaseFragment {

    private ImageView iv_door;

    private RelativeLayout rl_door;

    private EditText et_door;

    private TextView tv_door;

    /**
     * Stays null when no arguments were given; initData requires it to be set.
     */
    private DeviceInfo mDeviceInfo;

    private String devID;
    private String gwID;
    private String deviceType;
    /**
     * True only for type "OW". It chooses the command prefix, the password length check and which
     * state mapping updataDevice uses.
     */
    private boolean isSmartDoor;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_device_door;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            String  deviceInfoString = bundle.getString(WulianConstants.DEVICE_INFO);
            // The event handler later replaces this object's endpoint info in place, so it always
            // holds the latest known state.
            mDeviceInfo = JsonConvert.fromJson(deviceInfoString,DeviceInfo.class);
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initView(View childView) {
        iv_door = (ImageView) childView.findViewById(R.id.iv_pwd_door);
        rl_door = (RelativeLayout) childView.findViewById(R.id.rl_pwd_door);
        et_door = (EditText) childView.findViewById(R.id.et_pwd_door);
        tv_door = (TextView) childView.findViewById(R.id.tv_pwd_door);
        tv_door.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlPwdDoor();
            }
        });
    }

    @Override
    protected void initData() {
        gwID = mDeviceInfo.getGwID();
        devID = mDeviceInfo.getDevID();
        deviceType = mDeviceInfo.getType();
        if ("OW".equals(deviceType)) {
            isSmartDoor = true;
        } else {
            isSmartDoor = false;
        }
        // The first update only sets the image and input row, with no toast for the state the lock
        // was already in.
        updataDevice(true, mDeviceInfo.getDevEPInfo());
    }


    /**
     * For a smart lock the length must be 6 to 9, so the length field is one digit: "123456"
     * becomes "56123456". A password lock has no length check, so a 10-character password gives
     * "910" followed by the password, a two-digit length field. Empty input shows a toast and
     * sends nothing.
     */
    private void controlPwdDoor() {
        if (et_door != null) {
            String pwd = et_door.getText().toString().trim();
            if (!TextUtils.isEmpty(pwd)) {
                // command value: prefix digit, password length, then the password itself
                if (isSmartDoor) {
                    if (pwd.length() >= 6 && pwd.length() <= 9) {
                        String value = "5" + pwd.length() + pwd;
                        controlSmartDoor(value);
                    } else {
                        showToast(R.string.new_mi_ma_cuo_wu);
                    }
                } else {
                    String value = "9"+pwd.length() + pwd;
                    controlPwdDoor(value);
                }
            } else {
                showToast(R.string.pwd_is_not_null);
            }
        }
    }

    private void controlSmartDoor(String pwd) {
        // The bar stays visible until a DEVICE_DATA event for this device arrives; nothing else in
        // this fragment hides it.
        showProgressBar();
        WulianDeviceTool.controlSmartDoor(gwID, devID, pwd);
    }

    private void controlPwdDoor(String pwd) {
        showProgressBar();
        WulianDeviceTool.controlPwdDoor(gwID, devID, pwd);
    }



    /**
     * For a smart lock, "0102" shows the locked image with the input row, data starting with
     * "0807" shows the open image and hides the row, and anything else shows the not-open image.
     * For a password lock, "2" and "1" give the same locked and open cases.
     */
    private void updataDevice(boolean isFirst, DeviceEPInfo deviceEPInfo) {
        String epData = deviceEPInfo.getEpData();
        if (!isFirst) {
            if (isSmartDoor) {
                String toast = WulianConstants.getSmartDoorState(mContext, epData);
                if (!TextUtils.isEmpty(toast)) {
                    showToast(toast);
                }
            } else {
                showToast(WulianConstants.getPwdDoorState(mContext, epData));
            }
        }
        if (isSmartDoor) {
            if ("0102".equals(epData)) {
                rl_door.setVisibility(View.VISIBLE);
                iv_door.setImageResource(R.drawable.device_lock_locked_img);
            } else if (!TextUtils.isEmpty(epData) && epData.startsWith("0807")) {
                rl_door.setVisibility(View.GONE);
                iv_door.setImageResource(R.drawable.device_door_lock_open_big);
            } else {
                rl_door.setVisibility(View.VISIBLE);
                iv_door.setImageResource(R.drawable.device_door_lock_notopen);
            }
        } else {
            if ("2".equals(epData)) {
                rl_door.setVisibility(View.VISIBLE);
                iv_door.setImageResource(R.drawable.device_lock_locked_img);
            } else if ("1".equals(epData)) {
                rl_door.setVisibility(View.GONE);
                iv_door.setImageResource(R.drawable.device_door_lock_open_big);
            } else if ("144".equals(epData)) {
                // "144" sends the further command "11" to the lock and leaves the image and row as
                // they were.
                WulianDeviceTool.controlPwdDoor(gwID,devID,"11");
            } else {
                rl_door.setVisibility(View.VISIBLE);
                iv_door.setImageResource(R.drawable.device_door_lock_notopen);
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
                    updataDevice(false, mDeviceInfo.getDevEPInfo());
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
