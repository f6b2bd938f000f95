package com.brirolor.code.ui.loadmoreview.bean;

/**
 * 条目类型常量的基类，各列表在子类中定义自己的类型值
 */
public class ItemType {
}
