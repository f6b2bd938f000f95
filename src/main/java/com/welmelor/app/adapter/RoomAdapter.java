/*
 * Shows each room-tree node by name; it has no list until setData supplies one level.
 */
package com.welmelor.app.adapter;

import com.welmelor.app.entity.RoomInfo;

/**
 * 绑定房间时当前一级的节点列表（小区、楼栋、单元或房间）
 */
public class RoomAdapter extends TextListAdapter<RoomInfo> {

    public RoomAdapter() {
        super(null);
    }

    @Override
    protected String text(RoomInfo item) {
        return item.getName();
    }
}
