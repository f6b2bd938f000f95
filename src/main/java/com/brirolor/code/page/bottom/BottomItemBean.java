/*
 * Holds the icon text and title for one bottom-bar tab, and the icon is shown as text in an
 * IconTextView. It keeps identity equality, so two beans with the same text are distinct map keys.
 */
package com.brirolor.code.page.bottom;

/**
 * BottomBar 单个Item需要的样式
 */

public class BottomItemBean {
    private CharSequence itemIcon;
    private CharSequence itemTitle;

    public BottomItemBean(CharSequence itemIcon, CharSequence itemTitle) {
        this.itemIcon = itemIcon;
        this.itemTitle = itemTitle;
    }

    public CharSequence getItemIcon() {
        return itemIcon;
    }

    public void setItemIcon(CharSequence itemIcon) {
        this.itemIcon = itemIcon;
    }

    public CharSequence getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(CharSequence itemTitle) {
        this.itemTitle = itemTitle;
    }
}
