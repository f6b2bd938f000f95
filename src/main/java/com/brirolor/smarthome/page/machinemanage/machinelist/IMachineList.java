/*
 * View callbacks that the machine list adapter invokes to open the edit or management page for a
 * tapped equipment row.
 */
package com.brirolor.smarthome.page.machinemanage.machinelist;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.brirolor.global.bean.Equipment;

public interface IMachineList extends ViewBaseInterface {

    void toMachineEdit(Equipment equipment);

    void toMachineManage(Equipment equipment);

}
