/*
 * Base fragment that lets subclasses confirm a controlled host is selected before they act on it.
 */
package com.brirolor.smarthome.base;

import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.global.bean.Equipment;
import com.brirolor.util.ControllingMachineHolder;

public abstract class CheckMachineFragment extends SwipeBackBaseFragment {

    /** 检查当前控制的主机是否存在，不存在时提示并关闭页面 */
    protected boolean checkControllingMachine() {
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        if (equipment == null) {
            showShort("主机信息错误，请重试");
            pop();
            // Callers should stop on false, because the page has already been popped at this
            // point.
            return false;
        }
        return true;
    }
}
