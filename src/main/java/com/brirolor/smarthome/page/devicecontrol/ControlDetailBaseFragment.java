/*
 * Gives subclasses infrared key sending for a controlled device over either of two network paths,
 * plus a reaction to network mode changes. controlInfrared first rejects keys absent from
 * mLearnedKeyList, then routes by SmartHomeAreaUtil.currentNetMode. Mode 1 sends directly to the
 * host through AreaNetClient; any other mode posts to the device's control URL. Subclasses must
 * fill controlDevice and mLearnedKeyList before sending. The event bus is enabled so that a
 * network-mode event closes the page.
 */
package com.brirolor.smarthome.page.devicecontrol;

import android.text.TextUtils;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.SendKeyCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.smarthome.base.CheckMachineFragment;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Function：可控设备详细页面
 */
public abstract class ControlDetailBaseFragment extends CheckMachineFragment {

    /**
     * Supplies the control URL, id and type used by the URL-based path; it must be set before that
     * path runs.
     */
    protected ControlDevice controlDevice;
    /**
     * Must be non-null when controlInfrared is called, since it is iterated without a check.
     */
    protected List<Integer> mLearnedKeyList;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventData eventData) {
        // Only action 7 is acted on; other actions are ignored.
        switch (eventData.eventAction) {
            // 网络模式改变
            case 7:
                onNetModeChange();
                break;
        }
    }

    protected void onNetModeChange() {
        // The page is popped rather than updated, so the user re-enters under the new mode.
        showLong("网络模式改变，请重新进入");
        pop();
    }

    /**
     * 红外发送
     */
    protected void controlInfrared(int keyID) {
        boolean isLearned = false;
        // Linear scan; for example, with learned keys [3, 5] a keyID of 4 is refused with a toast
        // and nothing is sent.
        for (int learnedKey : mLearnedKeyList) {
            if (learnedKey == keyID) {
                isLearned = true;
                break;
            }
        }
        if (!isLearned) {
            showShort("未学习按键不可控制");
            return;
        }

        if (SmartHomeAreaUtil.currentNetMode == 1) {
            controlInfraredByArea(keyID);
        } else {
            controlInfraredByWan(keyID);
        }
    }

    /**
     * 局域网模式下控制红外
     */
    protected void controlInfraredByArea(int keyID) {
        if (checkControllingMachine()) {
            // The dialog opened here is closed in both SDK callbacks.
            LoadingUtil.showLoadingDialog(getContext());

            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            AreaNetClient.sendInfraredKey(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), keyID, new SendKeyCallBack() {
                @Override
                public void onSuccess() {
                    LoadingUtil.stopLoadingDialog();
                    showShort("发送成功");
                }

                @Override
                public void onFail(int i, String s) {
                    showShort(SmartHomeAreaUtil.getErrMsg(i));
                    LoadingUtil.stopLoadingDialog();
                }
            });
        }
    }

    /**
     * 广域网模式下控制红外
     */
    protected void controlInfraredByWan(int keyID) {
        if (checkControllingMachine()) {
            String url = controlDevice.getControl_url();
            LogUtil.d(TAG, "controlInfraredByWan: " + url);
            // An empty control URL leaves nothing to post to, so the page is closed after the
            // error toast.
            if (TextUtils.isEmpty(url)) {
                showShort("ControlUrl err");
                pop();
            } else {
                Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
                RestClient.builder()
                        .exitPageAutoCancel(this)
                        .loading(getContext())
                        .url(url)
                        .isUsePublicParams(false)
                        .param("account", SessionCache.get().getAccount())
                        .param("devId", equipment.getDevice_num())
                        .param("opid", controlDevice.getId())
                        .param("type", controlDevice.getType())
                        .param("status", String.valueOf(keyID))
                        .callback(new ResultDataCallBack<String>(String.class) {
                            @Override
                            public void onSuccess(String data) {
                                showShort("发送成功");
                            }

                            @Override
                            public void onFail(String code, String err) {
                                showShort(err);
                            }
                        }).build().post();
            }
        }
    }

}
