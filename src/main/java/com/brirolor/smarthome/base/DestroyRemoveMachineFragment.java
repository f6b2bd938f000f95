/*
 * Clears the controlled host from ControllingMachineHolder when the fragment is destroyed, then
 * runs the superclass's destroy handling.
 */
package com.brirolor.smarthome.base;

import com.brirolor.util.ControllingMachineHolder;

/**
 * 持有当前控制主机的页面：页面销毁时清除 ControllingMachineHolder 中的主机
 */
public abstract class DestroyRemoveMachineFragment extends CheckMachineFragment {

    @Override
    public void onDestroy() {
        ControllingMachineHolder.getInstance().removeEquipment();
        super.onDestroy();
    }
}
