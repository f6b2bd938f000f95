/*
 * Holds an action code with an optional page position and status; the device-list fragments
 * compare only action against SmartEventConstants, and any field a constructor skips stays 0.
 */
package com.welmelor.app.event;

public class SmartEvent {

    /** 页面中的位置 */
    public int position;

    /** 事件类型 */
    public int action;

    /** 状态 */
    public int  status;


    public SmartEvent(int action) {
        this.action = action;
    }

    public SmartEvent(int action, int position) {
        this.action = action;
        this.position = position;

    }

    public SmartEvent(int action, int position, int status) {
        this.action = action;
        this.position = position;
        this.status = status;
    }


}
