/*
 * Shows one smart-home device. The device JSON from the launch bundle is parsed once into
 * mDeviceInfo, which supplies the gateway and device IDs, the title and the choice of content
 * fragment, and the same raw JSON is handed on to that fragment. The title-bar button opens a
 * popup menu whose rows send rename, delete, blink or refresh commands through NetSDK; delete and
 * blink go through a confirm dialog. DeviceEvents from the EventBus arrive on the main thread and
 * keep the title in step, close the screen when this device goes offline, or on action 309 post
 * 313 and close. initBundle must run before initData, since initData and every command read the
 * parsed fields.
 */
package com.welmelor.app.wulian;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.brirolor.global.okhttp.convert.JsonConvert;
import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.wulian.event.DeviceEvent;
import com.welmelor.app.wulian.event.WulianConstants;
import com.welmelor.app.wulian.fragment.WulianDoorFragment;
import com.welmelor.app.wulian.fragment.WulianImageFragment;
import com.welmelor.app.wulian.fragment.WulianLightingFragment;
import com.welmelor.app.wulian.fragment.WulianUnsupportFragment;
import com.welmelor.app.wulian.ui.WulianDialog;
import com.welmelor.app.wulian.ui.WulianRenameDialog;
import com.welmelor.app.wulian.util.WulianDeviceTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WulianDetailActivity extends EventBaseActivity {
    /**
     * Replaced by a new window on each showPopupWindow call; the menu listener dismisses whichever
     * window the field holds at click time.
     */
    private PopupWindow mPopupWindow;
    /**
     * Replaced by a new dialog on each showSmartDialog call; its listeners dismiss through this
     * field, so they close the most recently created dialog.
     */
    private WulianDialog mSmartDialog;
    private TitleBar titleBar;
    private ImageView iv_right; // 标题栏右侧图片按钮
    private DeviceInfo mDeviceInfo; // 设备信息 json 接受处理
    /**
     * Kept unparsed so getArgument can give the device fragment exactly the text this activity
     * received.
     */
    private String mDeviceString;  // 存储从智能家居传过来的数据
    /**
     * Copied from mDeviceInfo in initBundle; every NetSDK command and the devID filter in
     * deviceEvent use these two IDs.
     */
    private String gwID;
    private String devID;

    private Boolean isCommonDevice; // 是否是常用设备
    /**
     * Shared by all six popup rows; whichever row is tapped, the handler ends by dismissing the
     * popup.
     */
    private View.OnClickListener mPopOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_smart_common:// 常用于不常用
                    break;
                case R.id.ll_smart_nopartition:// 分享设备
                    break;
                case R.id.ll_smart_rename:// 重命名
                    renameDeviceDialog();
                    break;
                case R.id.ll_smart_delete:// 删除
                    showSmartDialog(
                            int2String(R.string.delete),
                            int2String(R.string.delete_device_hint),
                            int2String(R.string.confirm),
                            int2String(R.string.cancel), 3);
                    break;
                // The blink request goes out at once; the dialog's confirm button sends it again,
                // and its cancel button only closes the dialog.
                case R.id.ll_smart_find:// 查找设备
                    findDevice();
                    showSmartDialog(
                            int2String(R.string.find_equipment),
                            int2String(R.string.find_device),
                            int2String(R.string.lighting_again),
                            int2String(R.string.already_find), 4);
                    break;
                case R.id.ll_smart_refresh: // 刷新设备
                    // Refreshes just this device, whereas the list screen passes null for the
                    // device to refresh the whole gateway.
                    NetSDK.sendRefreshDevListMsg(gwID,devID);
                    break;
            }
            mPopupWindow.dismiss();
        }

    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wulian_detail;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            mDeviceString = bundle.getString("device_info");
            // Parsed once; later events change only the name on this object (see deviceEvent).
            mDeviceInfo = JsonConvert.fromJson(mDeviceString, DeviceInfo.class);
            gwID = mDeviceInfo.getGwID();
            devID = mDeviceInfo.getDevID();
        }
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setRightIv(R.drawable.ic_smart_more);
        titleBar.setOnRightIvClickListener(this);
        titleBar.setOnRightIvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
        // Kept as the anchor below which the popup menu drops down.
        iv_right = titleBar.getIv_right();
    }

    @Override
    protected void initData() {
        WulianDeviceTool.initProperties(this);
        // 设置标题
        updateTitle(mDeviceInfo);
        // 根据设备type判定设备类型,显示相应
        startDeviceFragment(mDeviceInfo.getType());

    }


    /**
     * Chooses the content fragment from the type string: "61" to "64" give the lighting fragment,
     * "25" and "16" the image fragment, "70" and "OW" the door fragment, and anything else the
     * unsupported fragment. Because replace() is used, a second call swaps out the fragment
     * already in fl_smart_device. A null type throws NullPointerException from the string switch.
     */
    private void startDeviceFragment(String deviceType) {
        FragmentManager fragmnetManger = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmnetManger
                .beginTransaction();
        Fragment fragment;

        switch (deviceType) {
            case "61":// 灯
            case "62":
            case "63":
            case "64":
                fragment = new WulianLightingFragment();
                break;
            case "25":
            case "16":
                fragment = new WulianImageFragment();
                break;
            case "70":// 门磁
            case "OW":
                fragment = new WulianDoorFragment();
                break;
            default:
                fragment = new WulianUnsupportFragment();
                break;
        }
        // Every fragment gets the unparsed JSON under the same "device_info" key that this
        // activity was started with.
        fragment.setArguments(getArgument());
        fragmentTransaction.replace(R.id.fl_smart_device, fragment);
        fragmentTransaction.commit();
    }

    /**
     * fragment传递参数
     */
    private Bundle getArgument() {
        Bundle args = new Bundle();
        args.putString("device_info", mDeviceString);
        return args;
    }

    /**
     * 设置标题，默认为设备类型，用户自定义名称，优于设备类型
     *
     */
    private void updateTitle(DeviceInfo deviceInfo) {
        // A non-empty custom name wins. A null or empty name falls back to the type's name, e.g.
        // name "" with type "61" shows getDeviceNameByType(this, "61").
        String deviceName;
        String deviceType;
        deviceName = deviceInfo.getName();
        deviceType = deviceInfo.getType();
        if (!TextUtils.isEmpty(deviceName)) {
            titleBar.setTitle(deviceName);
        } else {
            titleBar.setTitle(WulianConstants.getDeviceNameByType(this,
                    deviceType));
        }
        // The more button is revealed here, so it appears once initData has set the first title.
        titleBar.showRightIv();
    }


    /**
     * Runs on the main thread, so it may update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event) {
        DeviceInfo deviceInfo = event.deviceInfo;
        Log.d(TAG, "deviceEvent: "+event.action);
        switch (event.action) {
            // Ignores events for other devices. Only the name is merged into mDeviceInfo; the rest
            // of the incoming info is used just for the log line.
            case 308: // 设备属性插入
                if (!devID.equals(deviceInfo.getDevID())) {
                    break;
                }
                mDeviceInfo.setName(deviceInfo.getName());
                updateTitle(mDeviceInfo);
                DeviceEPInfo devEPInfo = event.deviceInfo.getDevEPInfo();
                Log.d(TAG, "handleMessage: set_device_info: "
                        + ", category: " + mDeviceInfo.getCategory()
                        + ", name:" + mDeviceInfo.getName()
                        + ", gwID: " + mDeviceInfo.getGwID()
                        + ", type: " + mDeviceInfo.getType()
                        + ", devID: " + mDeviceInfo.getDevID()
                        + ", epType:" + devEPInfo.getEpType()
                        + ", epStatus: " + devEPInfo.getEpStatus() + ", ep:"
                        + devEPInfo.getEp() + ", epData:"
                        + devEPInfo.getEpData());

                hideProgressDialog();
                break;
            // Closes this screen only when the offline device is the one shown; the log line runs
            // for every 304.
            case 304: // 设备离线
                if(devID.equals(deviceInfo.getDevID())){
                    showToast(R.string.device_off_line);
                    finish();
                }
                Log.d(TAG, "deviceEvent: device_down");
                break;
            // Not filtered by device ID: any 309 posts a 313, which the device list screen answers
            // by reloading unless a list request is pending, and then this screen closes.
            case 309:
                EventBus.getDefault().post(new DeviceEvent(313));
                finish();
                break;
        }
    }


    /**
     * 弹出窗口
     */
    private void showPopupWindow() {

        // A new view and window are built on every tap, so nothing from the previous menu is
        // reused.
        View popupView = getLayoutInflater().inflate(
                R.layout.pop_smart_equipment_info, null);
        mPopupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);

        LinearLayout ll_smart_common = (LinearLayout) popupView
                .findViewById(R.id.ll_smart_common);
        ll_smart_common.setOnClickListener(mPopOnClickListener);
        LinearLayout ll_smart_nopartition = (LinearLayout) popupView
                .findViewById(R.id.ll_smart_nopartition);
        ll_smart_nopartition.setOnClickListener(mPopOnClickListener);
        LinearLayout ll_smart_rename = (LinearLayout) popupView
                .findViewById(R.id.ll_smart_rename);
        ll_smart_rename.setOnClickListener(mPopOnClickListener);
        LinearLayout ll_smart_delete = (LinearLayout) popupView
                .findViewById(R.id.ll_smart_delete);
        ll_smart_delete.setOnClickListener(mPopOnClickListener);
        LinearLayout ll_smart_find = (LinearLayout) popupView
                .findViewById(R.id.ll_smart_find);
        ll_smart_find.setOnClickListener(mPopOnClickListener);

        LinearLayout ll_smart_refresh = (LinearLayout) popupView
                .findViewById(R.id.ll_smart_refresh);
        ll_smart_refresh.setOnClickListener(mPopOnClickListener);

        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // On older Android versions a PopupWindow needs a background before outside touches can
        // dismiss it; together with setOutsideTouchable(true), this lets a tap outside close the
        // menu.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        // Anchored below the title bar's right icon captured in initView.
        mPopupWindow.showAsDropDown(iv_right);
        mPopupWindow.update();

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });

    }


    /**
     * @param title         标题
     * @param msg           正文
     * @param positiveButon 确定按钮名称
     * @param cannelButon   取消按钮名称
     * @param flag          窗体类型 3:删除;4:查找设备
     */
    private void showSmartDialog(String title, String msg,
                                 String positiveButon, String cannelButon, int flag) {

        mSmartDialog = new WulianDialog(this);
        // Final copy so the anonymous confirm listener can read the flag.
        final int showFlag = flag;
        mSmartDialog.setTitle(title);
        mSmartDialog.setMessage(msg);
        // Only the delete dialog (flag 3) gets a help link, which opens WulianHelpActivity and
        // then closes the dialog.
        if (flag == 3) {
            mSmartDialog.setShowHelp(true);

            mSmartDialog.setHelpClickListener(new WulianDialog.OnHelpClickListener() {
                @Override
                public void onHelpClick() {
                    startActivity(WulianHelpActivity.class);
                    mSmartDialog.dismiss();
                }
            });
        }
        mSmartDialog.setConfirmClickListener(positiveButon, new WulianDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                // Flag 3 deletes and flag 4 blinks again; any other flag only closes the dialog.
                if (showFlag == 3) {
                    deleteDevice();
                } else if (showFlag == 4) {
                    findDevice();
                }
                mSmartDialog.dismiss();
            }
        });
        mSmartDialog.setCancelClickListener(cannelButon, new WulianDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                mSmartDialog.dismiss();
            }
        });
        mSmartDialog.show();
    }

    /**
     * int型转换string
     */
    private String int2String(int res) {
        return getResources().getString(res);
    }

    /**
     * 重命名
     */
    private void renameDeviceDialog() {
        final WulianRenameDialog renameDialog = new WulianRenameDialog(this);
        // Prefills the dialog with the custom name or, if that is empty, the type's name. If both
        // are empty, the dialog keeps its own defaults.
        String deviceName = "";
        deviceName = mDeviceInfo.getName();
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = WulianConstants.getDeviceNameByType(this,
                    mDeviceInfo.getType());
        }
        if (!TextUtils.isEmpty(deviceName)) {
            renameDialog.setTitle(deviceName);
            renameDialog.setEtname(deviceName);
        }
        renameDialog.setConfirmClickListener(new WulianRenameDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String name) {
                // The title is not changed here; it changes only when deviceEvent later sets it,
                // e.g. from a 308 for this device.
                renameDevice(name);
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }

    /**
     * 重命名设备
     */
    private void renameDevice(String name) {
        // Same set-device call as deleteDevice, differing in the second argument ("2" here) and in
        // passing the new name. Both target the endpoint taken from mDeviceInfo's endpoint info.
        NetSDK.sendSetDevMsg(gwID, "2",
                devID, null, name, null, null,
                mDeviceInfo.getDevEPInfo().getEp(), null, null, null, null,
                null);
    }


    /**
     * 查找设备
     */
    private void findDevice() {
        // Called both from the popup and from the find dialog's confirm button, so one menu tap
        // followed by a confirm sends two requests.
        NetSDK.sendMakeDevBlinkMsg(gwID, devID, "10");
    }

    /**
     * 删除设备
     */
    private void deleteDevice() {
        // This does not finish the activity; the screen closes only through deviceEvent, on a 304
        // for this device or a 309.
        NetSDK.sendSetDevMsg(gwID, "3", devID, null, null,
                null, null, mDeviceInfo.getDevEPInfo().getEp(), null, null,
                null, null, null);
    }
}
