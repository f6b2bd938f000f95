/*
 * Tree node in which the same class serves every level: children sit in either rooms or units, and
 * callers read islast to pick which list to descend into.
 */
package com.welmelor.app.entity;

import java.util.List;

/**
 * 绑定房间时逐级展开的节点（小区/楼栋/单元/房间）；islast 决定下一级取 rooms 还是 units
 */
public class RoomInfo {
    private String id;
    private String name;
    private String islast;
    private List<RoomInfo> rooms;
    private List<RoomInfo> units;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returned as raw text; no parsing or default is applied here.
     */
    public String getIslast() {
        return islast;
    }

    public List<RoomInfo> getRooms() {
        return rooms;
    }

    public List<RoomInfo> getUnits() {
        return units;
    }
}
