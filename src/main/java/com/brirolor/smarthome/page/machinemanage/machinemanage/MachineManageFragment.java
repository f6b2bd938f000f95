/*
 * Acts as the management hub for one host device, whose equipment arrives as a serialized
 * argument. On bind it checks Wi-Fi and looks the device up on the local network by its number. On
 * success the equipment takes the found area IP and is stored in the ControllingMachineHolder
 * singleton, which every click except back requires and which onDestroyView clears. Until then
 * those taps only show a wait toast, and the version button appears only for dtid 1 or 2.
 */
package com.brirolor.smarthome.page.machinemanage.machinemanage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.welmelor.app.smarthome.udp.until.NetUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.devicemanage.DeviceManageFragment;
import com.brirolor.smarthome.page.machinemanage.infraredmanager.InfraredManagerFragment;
import com.brirolor.smarthome.page.machinemanage.machineversion.MachineVersionFragment;
import com.brirolor.smarthome.page.machinemanage.roommanage.RoomManageFragment;
import com.brirolor.smarthome.page.machinemanage.scenemode.SceneManageFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.MachineCacheUtil;
import com.brirolor.smarthome.util.MachineUtil;
import com.brirolor.util.ControllingMachineHolder;

public class MachineManageFragment extends SwipeBackBaseFragment implements View.OnClickListener {
    private CustomToolBar toolBal;

    /**
     * Clears the equipment this page stored in the shared holder once its view is destroyed.
     */
    @Override
    public void onDestroyView() {
        ControllingMachineHolder.getInstance().removeEquipment();
        super.onDestroyView();
    }

    /**
     * Stores the equipment under the key "equipment", which getAreaEquipment reads back; a
     * fragment built without this argument takes the branch that shows a toast and pops.
     */
    public static MachineManageFragment newInstance(Equipment equipment) {
        Bundle args = new Bundle();
        args.putSerializable("equipment", equipment);
        MachineManageFragment fragment = new MachineManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_machine_manage;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        initViews();
        initListeners();
        getAreaEquipment();
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }




    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        // Stays hidden until the LAN lookup succeeds and checkHideVersionBtn finds a dtid of 1 or
        // 2.
        toolBal.getRightBtn().setVisibility(View.GONE);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        findView(R.id.vg_roomManage).setOnClickListener(this);
        findView(R.id.vg_deviceManage).setOnClickListener(this);
        findView(R.id.vg_scene).setOnClickListener(this);
        findView(R.id.vg_deviceLinkage).setOnClickListener(this);
        findView(R.id.vg_timedTask).setOnClickListener(this);
        findView(R.id.vg_infrared).setOnClickListener(this);
    }


    /**
     * Without Wi-Fi only a tip dialog is shown and the holder stays empty, so every later non-back
     * tap answers with the wait toast.
     */
    private void getAreaEquipment() {
        if (!NetUtil.isConnectWifi(getContext())){
            showTipDialog("请先连接wifi",true);
        }else {
            Bundle bundle = getArguments();

            if (bundle != null && bundle.containsKey("equipment")){

                final Equipment equipment = (Equipment) bundle.getSerializable("equipment");


                assert equipment != null;
                // The lookup is asynchronous. The equipment from the arguments is kept, and only
                // its area IP is copied from the found entry e before it is stored in the holder.
                MachineCacheUtil.getAreaGatewayByNum(getContext(), equipment.getDevice_num(), true, new MachineCacheUtil.GetAreaMachineCallBack() {
                    @Override
                    public void onSuccess(Equipment e) {

                        // Guards against the callback arriving after the page was closed, when
                        // updating the holder or views would act on a page that is gone.
                        if (isAlive()){
                            equipment.setAreaIP(e.getAreaIP());
                            ControllingMachineHolder.getInstance().setEquipment(equipment);
                            checkHideVersionBtn();
                        }

                    }

                    @Override
                    public void onFail(String msg) {
                        if (isAlive()) {
                            showTipDialog("局域网搜索不到该主机，请确认处于同一局域网",true);
                        }
                    }
                });

            }else{
                // When the argument is missing, the page shows a toast and leaves at once.
                showShort("equipment is null");
                pop();
            }
        }
    }

    /**
     * Only dtid 1 and 2 get the version button; 100 and 101 do not, though the list draws them
     * with the same icons.
     */
    private void checkHideVersionBtn(){
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        int dtid = equipment.getDtid();
        if (dtid == 1 || dtid == 2){
            toolBal.getRightBtn().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == toolBal.getLeftBtn().getId()) {
            pop();
        } else {

            // The holder is filled only after a successful LAN lookup, so any non-back tap before
            // that shows a wait toast instead of opening a page that needs the equipment.
            if (ControllingMachineHolder.getInstance().getEquipment() == null){
                showShort("请稍后...");
                return;
            }
            if (viewId == toolBal.getRightBtn().getId()) {
                start(new MachineVersionFragment());
            } else if (viewId == R.id.vg_roomManage) {
                start(new RoomManageFragment());
            } else if (viewId == R.id.vg_deviceManage) {
                start(new DeviceManageFragment());
            } else if (viewId == R.id.vg_scene) {

                // Machines that MachineUtil.isOldMachine reports as old get a toast instead of the
                // scene page.
                if (MachineUtil.isOldMachine(ControllingMachineHolder.getInstance().getEquipment())){
                    showShort("情景模式,开发中...");
                }else{
                    start(new SceneManageFragment());
                }
            } else if (viewId == R.id.vg_deviceLinkage) {
                showShort("设备联动,开发中...");
            } else if (viewId == R.id.vg_timedTask) {
                showShort("定时任务,开发中...");
            } else if (viewId == R.id.vg_infrared) {
                start(new InfraredManagerFragment());
            }


        }
    }

}
