/*
 * Holds one area choice: its name, two icon resource ids and a selected flag, which is the only
 * field a setter can change.
 */
package com.welmelor.app.wulian.entity;

/**
 * 区域（房间）图标选项：名称、未选中与选中时的图标、是否选中
 */
public class WulianArea {
    private String name;
    private int normalIcon;
    private int selectedIcon;
    private boolean selected;

    /**
     * The no-argument constructor leaves the name null and both icon ids at 0.
     */
    public WulianArea() {
    }

    public WulianArea(String name, int normalIcon, int selectedIcon, boolean selected) {
        this.name = name;
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public int getNormalIcon() {
        return normalIcon;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The area adapter reads this flag when it draws, so the grid must be redrawn after a change.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
