/*
 * Shows each door device by its equipment name. It starts with no list, so items arrive later
 * through setData.
 */
package com.welmelor.app.adapter;

import com.welmelor.app.entity.EquipmentDoor;

/**
 * 门禁设备列表（按设备名称显示），用于选择要获取动态密码的门
 */
public class DoorAdapter extends TextListAdapter<EquipmentDoor> {

    public DoorAdapter() {
        super(null);
    }

    @Override
    protected String text(EquipmentDoor item) {
        return item.getEquipmentName();
    }
}
