/*
 * Holds one tab's label text and its selected flag as plain fields that callers read and set, with
 * no checks or defaults beyond null and false.
 */
package com.brirolor.smarthome.ui.scrolltabview;

/**
 * RcvScrollTabView 的一个标签
 */
public class Tab {

    private String text;
    private boolean selected;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
