/*
 * Holds a list entry's type code and display name; until set, itemType is 0 and itemName is null.
 */
package com.brirolor.code.ui.loadmoreview.bean;

/**
 * 列表条目：条目类型（见 ItemType 子类的常量）与显示名称
 */
public class ItemBean {

    private int itemType;
    private String itemName;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
