package com.brirolor.code.eventbus;

/**
 * 页面枚举
 *
 */
public enum Page {
    /**
     * Only these two pages exist. Events for any other screen need a new constant.
     */
    SIGN,//登录页面
    MAIN,//主页面内的事件
    ;
}
