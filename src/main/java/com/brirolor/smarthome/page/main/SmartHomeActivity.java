/*
 * Hosts the smart-home pages in a single fragment container and owns the area SDK's lifetime.
 * onCreate starts AreaNetClient and a network receiver before the base class runs. onBindView then
 * reads the target page and machine from the intent and loads one root fragment. onDestroy stops
 * the SDK, clears the controlled machine and unregisters the receiver. The controlled machine
 * lives in ControllingMachineHolder; when Wi-Fi state changes, the receiver re-checks that
 * machine's net mode and posts an EventBus event with action 7 if the mode changed.
 */
package com.brirolor.smarthome.page.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.ContentFrameLayout;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.code.receiver.NetBroadcastReceiver;
import com.brirolor.code.utils.AndroidBug5497Workaround;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.base.TcSwipeBackActivity;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.devicecontrol.DeviceControlFragment;
import com.brirolor.smarthome.page.machinemanage.machineselect.MachineSelectFragment;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.net.SocketException;

import org.greenrobot.eventbus.EventBus;

import qiu.niorgai.StatusBarCompat;

public class SmartHomeActivity extends TcSwipeBackActivity {

    /**
     * Values of the "toPage" intent extra that pick the first fragment; any other value loads no
     * page.
     */
    public static final int PAGE_NORMAL = 0;
    public static final int PAGE_GATEWAY_CONTROL = 1;
    public static final int PAGE_INDOOR_CONTROL = 2;
    public static final int PAGE_ADD_MACHINE = 3;

    private int toPage = PAGE_NORMAL;
    private Equipment mEquipment;

    private NetBroadcastReceiver netBroadcastReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //初始化sdk
        try {
            // Started before super.onCreate. If it throws, initNetBroadcastReceiver is skipped,
            // which is why onDestroy checks the receiver for null.
            AreaNetClient.start();
            initNetBroadcastReceiver();
        } catch (SocketException e) {
            e.printStackTrace();
            showLong("SDK开启失败");
            finish();
        }
        super.onCreate(savedInstanceState);
    }

    private void getIntentData(){
        Intent it = getIntent();
        if(it != null){
            if(it.hasExtra("toPage")){
                // toPage keeps PAGE_NORMAL when the extra is absent.
                toPage = it.getIntExtra("toPage", PAGE_NORMAL);
            }

            if(it.hasExtra("equipment")){
                // mEquipment stays null when the extra is absent; the gateway and indoor branches
                // pass it on as is.
                mEquipment = (Equipment) it.getSerializableExtra("equipment");
            }
        }
    }

    @Override
    protected void onDestroy() {
        AreaNetClient.stop();
        // Clears the machine that the pages and the Wi-Fi callback read from the holder.
        ControllingMachineHolder.getInstance().removeEquipment();
        if(netBroadcastReceiver != null){
            netBroadcastReceiver.unRegisterThis(mInstance);
        }
        super.onDestroy();
    }

    @Override
    protected Object setLayout() {
        // The container is built in code and given the delegate_container id that every
        // loadRootFragment call targets.
        ContentFrameLayout contentFrameLayout = new ContentFrameLayout(this);
        contentFrameLayout.setId(R.id.delegate_container);
        return contentFrameLayout;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // If the SDK did not start, no page is loaded.
        if(AreaNetClient.checkStart()){
            AndroidBug5497Workaround.assistActivity(this, true);
            StatusBarCompat.translucentStatusBar(this, false);

            getIntentData();
            // A root is loaded only when none of the three possible roots is already present, so a
            // later bind does not stack another root on top.
            if(findFragment(SmartHomeMainFragment.class) == null
                    && findFragment(DeviceControlFragment.class) == null
                    && findFragment(MachineSelectFragment.class) == null){
                if(toPage == PAGE_NORMAL){
                    loadRootFragment(R.id.delegate_container, new SmartHomeMainFragment());
                }else if(toPage == PAGE_GATEWAY_CONTROL){
                    LoadingUtil.showLoadingDialog(mInstance, false);
                    // The holder is set before DeviceControlFragment is loaded, both inside this
                    // callback, so the page is not created before the re-judged machine is in the
                    // holder.
                    SmartHomeAreaUtil.reJudgeNetMode(mInstance, mEquipment, new SmartHomeAreaUtil.SelectNetModeCallBack() {
                        @Override
                        public void onFinish(Equipment equipment, int currentNetMode) {
                            LoadingUtil.stopLoadingDialog();
                            ControllingMachineHolder.getInstance().setEquipment(equipment);
                            loadRootFragment(R.id.delegate_container, new DeviceControlFragment());
                        }
                    });
                }else if(toPage == PAGE_INDOOR_CONTROL){
                    // The indoor path sets the net mode to 0 directly instead of re-judging it,
                    // and loads the page at once.
                    SmartHomeAreaUtil.currentNetMode = 0;
                    ControllingMachineHolder.getInstance().setEquipment(mEquipment);
                    loadRootFragment(R.id.delegate_container, new DeviceControlFragment());
                }else if(toPage == PAGE_ADD_MACHINE){
                    loadRootFragment(R.id.delegate_container, new MachineSelectFragment());
                }
            }
        }
    }

    private void initNetBroadcastReceiver(){
        netBroadcastReceiver = new NetBroadcastReceiver();
        netBroadcastReceiver.registerThis(this);
        netBroadcastReceiver.setWifiConnectCallBack(new NetBroadcastReceiver.WifiConnectCallBack() {
            @Override
            public void onWifiEnabled() {

            }

            @Override
            public void onWifiDisabled() {

            }

            @Override
            public void onWifiStatusChange() {
                LogUtil.d(TAG, "onWifiStatusChange: 网络状态变化了");
                final Equipment currentSelectMachine = ControllingMachineHolder.getInstance().getEquipment();
                if(currentSelectMachine != null){
                    // Captured before reJudgeNetMode so onFinish compares against the mode in
                    // force before this re-check.
                    final int currentMode = SmartHomeAreaUtil.currentNetMode;
                    SmartHomeAreaUtil.reJudgeNetMode(SmartHomeActivity.this, currentSelectMachine, new SmartHomeAreaUtil.SelectNetModeCallBack() {
                        @Override
                        public void onFinish(Equipment equipment, int currentNetMode) {
                            // The holder gets the equipment returned by the re-check even when the
                            // mode did not change.
                            ControllingMachineHolder.getInstance().setEquipment(equipment);
                            if(currentMode != currentNetMode){
                                // 7: the net mode of the controlled machine changed
                                EventBus.getDefault().post(new EventData<>(7, null));
                            }
                        }
                    });
                }
            }
        });
    }
}
