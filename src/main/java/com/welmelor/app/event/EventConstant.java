/*
 * Integer action codes for event-bus messages, 101 through 111, each value used once; the range
 * stays clear of the 201–213 codes in SmartEventConstants, so a value from one set never equals
 * one from the other.
 */
package com.welmelor.app.event;

/**
 * 功能：事件总线event常量
 */

public class EventConstant {



    public static final  int REFRESH_HEADIMAGE = 101;

    public static final  int REFRESH_COMMUNITY = 102;

    public static final  int REFRESH_NICKNAME = 103;

    public static final  int REFRESH_H5MAIN = 104;

    public static final  int REFRESH_HOME = 105;

    public static final  int FINISH_ORDER_PAY = 106;

    public static final  int REFRESH_UMONEY = 107;

    public static final int WX_PAY_SUCCESS = 108;

    public static final int WX_PAY_FAILED = 109;

    public static final int SHOW_TIP_POP = 110;

    public static final int HIDE_TIP_POP = 111;

}
