/*
 * Holds an integer action code plus optional extras; each constructor sets only its own fields,
 * leaving image and name null and count 0 otherwise, and the icon argument goes into image.
 */
package com.welmelor.app.event;

/**
 * 功能：消息事件类
 */

public class MsgEvent {

    public int action;      // 事件类型

    public String image; // 附加值

    public String name;  // 附加值

    public int count;  // 附加值

    public MsgEvent(int action) {
        this.action = action;
    }


    public MsgEvent(int action, String icon, String name) {
        this.action = action;
        this.image = icon;
        this.name = name;
    }

    public MsgEvent(int action, int count) {
        this.action = action;
        this.count = count;
    }
}
