/*
 * Holds the app's process-wide settings and shared state as static members of one class. It
 * carries fixed defaults for one gateway, the UDP addresses and ports used for search and relay,
 * and numeric device-type codes. It also holds the infrared key codes for each remote kind, and
 * mutable lists for alarm devices, key states, IR data and scenes. All the lists are created once
 * when the class loads. Every reader and writer of the mutable fields therefore shares the same
 * instances for the life of the process, and nothing here synchronizes access to them.
 */
package com.welmelor.app.smarthome.until;

import com.welmelor.app.smarthome.entity.AlarmDevInfo;
import com.welmelor.app.smarthome.entity.DevInfo;
import com.welmelor.app.smarthome.entity.IrRedInfo;
import com.welmelor.app.smarthome.entity.Scene;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Code values are unique only within their own group. For example, 6 is both SMART_LIGHT and
 * SMART_FRESH_AIR_EXHAUST; 1 is SMART_AIR, ON, SMART_FRESH_AIR_ON and SMART_INF_AIR_SWITCH; and 41
 * is both SMART_INF_TV and SMART_INF_TV_RIGHT. A number must be read together with the group it
 * came from.
 */
public class SmartConfigs {

    /**
     * Gateway defaults are kept as strings. The port here is text, unlike the int port fields
     * below, so a caller must parse it before using it as a number.
     */
    public static final String  EQUIPMENT_IP="gateway.smarthome.example";
    public static final String  EQUIPMENT_PORT="9888";
    /**
     * This is a public compile-time String constant, so Java inlines its value into every class
     * that reads it; changing it means rebuilding those classes too.
     */
    public static final String  EQUIPMENT_PWD="admin";
    public static final String  EQUIPMENT_TYPE_ID="3";
    public static final String  EQUIPMENT_PLUG_ID="000000-A";


    /**
     * It has no initial value, so it stays null until something assigns it, and readers must be
     * ready for null.
     */
    public static String ddnsIp;
    /**
     * It starts at the same default as appPort, but it is a separate field, so one can be changed
     * without moving the other.
     */
    public static int port = 7800;
    /**
     * Where the LAN search broadcast and the relay lookup go; runs point them at this machine.
     */
    public static String searchIp = "255.255.255.255";
    /**
     * It is mutable, unlike the EQUIPMENT_ constants, so it can be repointed at run time together
     * with ddnsIp.
     */
    public static String ddnsHost = "ddns.example";
    /**
     * The phone's own UDP port, where gateways answer the search and send CONNECT_OK.
     */
    public static int appPort = 7800;





    /**
     * This shared manager starts as null and is only usable after some code assigns it;
     * mUHomeServiceImpl below works the same way.
     */
    public static IRHostManager mIRHostManager;

    //烟感
    public final static int SMART_SMOKE_ALARM=13;
    //门磁
    public final static int SMART_DOOR_ALARM=15;
    //窗磁
    public final static int SMART_WINDOW_ALARM=16;
    //紧急按钮
    public final static int SMART_URGENT_UTTON=11;
    //全屋设防
    public final static int SMART_GENERAL_ALARM=17;
    //红外报警
    public final static int SMART_INFRARED_ALARM=12;
    //无线红外
    public final static int SMART_WIRELESS_INFRARED=19;
    //情景控制器
    public final static int SMART_SCENE_CONTROLLER=20;
    //单火开关
    public final static int SMART_SINGLE_LIGHT_SWITCH=21;
    //LED控制器
    public final static int SMART_LED_CONTROLLER=22;





    /**
     * ON and OFF are plain 1 and 0 switch values, the same numbers the IR air switch comment gives
     * for on and off.
     */
    public final static int ON=1;
    public final static int OFF=0;


    /**
     * A single service instance that any class can reach through this class; it is null until
     * assigned.
     */
    public static UHomeServiceImpl mUHomeServiceImpl;

    /**
     * This is mutable and kept apart from EQUIPMENT_PWD, so the two values can differ at run time.
     */
    public static String password = "1234";



    /**
     * It is declared away from the other alarm codes but falls in their 11 to 22 range, between
     * SMART_INFRARED_ALARM (12) and SMART_DOOR_ALARM (15).
     */
    public final static  int SMART_GAS_ALARM=14;//燃气报警

    //智能空调
    public final static int SMART_AIR=1;

    //智能电视
    public final static int SMART_TV=2;

    //智能机顶盒
    public final static int SMART_TOPBOX=3;

    //智能DVD
    public final static int SMART_DVD=4;

    //智能自定义
    public final static int SMART_CUSTOM=5;

    //智能灯光
    public final static int SMART_LIGHT=6;

    //智能调光
    public final static int SMART_DIMMER=7;

    //智能空气开关
    public final static int SMART_AIR_SWITCH=8;

    //智能插座
    public final static int SMART_OUTLET=9;

    //智能窗帘
    public final static int SMART_CURTAIN=10;

    //智能排风
    public final static int SMART_FRESH_AIR_EXHAUST =6;

    //新风类型开关
    public final static int SMART_FRESH_AIR_OFF =0;

    //高速
    public final static int SMART_FRESH_AIR_HIGH =4;
    //中速
    public final static int SMART_FRESH_AIR_MID=3;
    //低速
    public final static int SMART_FRESH_AIR_LOW=2;
    //通风
    public final static int SMART_FRESH_AIR_VENTILATION=5;
    //智能
    public final static int SMART_FRESH_AIR_INTELLIGENCE=7;
    //节能
    public final static int SMART_FRESH_AIR_POWERSAVE=9;
    //强效
    public final static int SMART_FRESH_AIR_POWERFUL=8;
    //百朗
    public final static int SMART_FRESH_AIR_BAILANG=31;

    //智能一体灯
    public static final int SMART_LAMP_MASTER = 30;

    //智能触摸灯
    public static final int SMART_TOUCH_LAMP = 32;


    //新风开
    public final static int SMART_FRESH_AIR_ON=1;


    /**
     * These static lists are plain ArrayLists created at class load, so threads that add or remove
     * at the same time must coordinate among themselves. Clearing a list keeps every holder in
     * sync; assigning a new list to the field instead would leave any reference taken earlier
     * pointing at the old one.
     */
    public static List<AlarmDevInfo> alarmDevInfos = new ArrayList<>();

    /**
     * 用于存放按键状态的值
     */
    public static List<Integer> keyState =new ArrayList<>();

    /**
     * 智能控制器 - 私有异形红外数据
     */
    public static List<DevInfo> mDevInfos = new ArrayList<>();

    /**
     * 智能控制器 - 空调私有红外数据
     */
    public static List<IrRedInfo> airRedInfos = new ArrayList<>();
    /**
     * 智能控制器 - 电视私有红外数据
     */
    public static List<IrRedInfo> tvRedInfos = new ArrayList<>();
    /**
     * 智能控制器 - 机顶盒私有红外数据
     */
    public static List<IrRedInfo> topBoxRedInfos = new ArrayList<>();
    /**
     * 智能控制器 - DVD私有红外数据
     */
    public static List<IrRedInfo> dvdRedInfos = new ArrayList<>();
    /**
     * 智能控制器 - 自定义1私有红外数据
     */
    public static List<IrRedInfo> com1RedInfos = new ArrayList<>();
    /**
     * 智能控制器 - 自定义2私有红外数据
     */
    public static List<IrRedInfo> com2RedInfos = new ArrayList<>();



    /**
     * The scene list is shared in the same way as the lists above, as one instance for the whole
     * process.
     */
    public static List<Scene> scenes = new ArrayList<>();
    /**
     * It starts as true. As a plain, non-volatile boolean, a write on one thread is not guaranteed
     * to be seen by another thread without some other synchronization.
     */
    public static boolean isPressRoom = true;


    //照明通用红外1型控制
    public final static int SMART_INF_AIR_SWITCH = 1;         //开关   0/1  关 0   开 1
    /**
     * The heat and cool codes, 17 and 2, lie outside the 32 to 35 run used by the other air keys.
     * Code that walks the air keys as one range would miss them.
     */
    public final static int SMART_INF_AIR_HOT16 = 17;            //制热16  0/1  关 0   开 1
    public final static int SMART_INF_AIR_COLD16 = 2;           //制冷16   2/3 关 2   开 3
    public final static int SMART_INF_AIR_WIND_SWEPT = 32;           //扫风    0/1 关 0   开 1
    /**
     * Speed takes five levels, 0 to 4, so the value always needs a range check before use.
     */
    public final static int SMART_INF_AIR_WIND_SPEED = 33;           //风速     0/1/2/3/4 自动--0   1--一级 2--二级    3--三级  4--四级
    public final static int SMART_INF_AIR_A = 34;           //A
    public final static int SMART_INF_AIR_B = 35;           //B

    //照明通用红外3型控制
    public final static int SMART_INF_TV_SWITCH = 36;         //开关
    public final static int SMART_INF_TV_SILENCE = 37;         //静音
    public final static int SMART_INF_TV_UP = 38;         //上
    public final static int SMART_INF_TV_DOWN = 39;       //下
    public final static int SMART_INF_TV_LEFE = 40;       //左
    public final static int SMART_INF_TV_RIGHT = 41;      //右
    public final static int SMART_INF_TV_CONFIRM = 42;    //确定
    public final static int SMART_INF_TV_CHANNEL_MINUS = 43;   //频道 -
    public final static int SMART_INF_TV_CHANNEL_PLUS = 44;    //频道+
    /**
     * Digit 0 is 56, placed after 9 (55) rather than before 1 (47). Digits 1 to 9 map to 46 + d,
     * so 5 gives 51, and 0 must be handled as its own case.
     */
    public final static int SMART_INF_TV_0 = 56;
    public final static int SMART_INF_TV_VOL_MINUS = 45;           //音量-
    public final static int SMART_INF_TV_VOL_PLUS = 46;            //音量+
    public final static int SMART_INF_TV_1 = 47;
    public final static int SMART_INF_TV_2 = 48;
    public final static int SMART_INF_TV_3 = 49;
    public final static int SMART_INF_TV_4 = 50;
    public final static int SMART_INF_TV_5 = 51;
    public final static int SMART_INF_TV_6 = 52;
    public final static int SMART_INF_TV_7 = 53;
    public final static int SMART_INF_TV_8 = 54;
    public final static int SMART_INF_TV_9 = 55;
    public final static int SMART_INF_TV_BACK = 57;
    public final static int SMART_INF_TV_A = 58;
    public final static int SMART_INF_TV_B = 59;
    public final static int SMART_INF_TV_C = 60;
    public final static int SMART_INF_TV_D = 61;

    //机顶盒3型
    public final static int SMART_INF_TOPBOX_SWITCH = 62;        //开关
    public final static int SMART_INF_TOPBOX_SILENCE = 63;        //静音
    public final static int SMART_INF_TOPBOX_UP = 64;             //上
    public final static int SMART_INF_TOPBOX_DOWN = 65;           //下
    public final static int SMART_INF_TOPBOX_LEFE = 66;           //左
    public final static int SMART_INF_TOPBOX_RIGHT = 67;          //右
    public final static int SMART_INF_TOPBOX_CONFIRM = 68;        //确定
    public final static int SMART_INF_TOPBOX_CHANNEL_MINUS = 69;       //频道 -
    public final static int SMART_INF_TOPBOX_CHANNEL_PLUS = 70;        //频道 +
    public final static int SMART_INF_TOPBOX_VOL_MINUS = 71;               //音量 -
    public final static int SMART_INF_TOPBOX_VOL_PLUS = 72;                //音量 +
    public final static int SMART_INF_TOPBOX_LAST = 73;                    //last
    public final static int SMART_INF_TOPBOX_NEXT = 74;                    //next
    public final static int SMART_INF_TOPBOX_HOME = 75;                    //home

    public final static int SMART_INF_TOPBOX_BACK = 76;                    //back
    /**
     * Top-box digits 1 to 9 map to 76 + d, so 5 gives 81, and 0 follows at 86. The top-box block
     * runs unbroken from 62 to 90.
     */
    public final static int SMART_INF_TOPBOX_1 = 77;
    public final static int SMART_INF_TOPBOX_2 = 78;
    public final static int SMART_INF_TOPBOX_3 = 79;
    public final static int SMART_INF_TOPBOX_4 = 80;
    public final static int SMART_INF_TOPBOX_5 = 81;
    public final static int SMART_INF_TOPBOX_6 = 82;
    public final static int SMART_INF_TOPBOX_7 = 83;
    public final static int SMART_INF_TOPBOX_8 = 84;
    public final static int SMART_INF_TOPBOX_9 = 85;
    public final static int SMART_INF_TOPBOX_0 = 86;
    public final static int SMART_INF_TOPBOX_A = 87;
    public final static int SMART_INF_TOPBOX_B = 88;
    public final static int SMART_INF_TOPBOX_C = 89;
    public final static int SMART_INF_TOPBOX_D = 90;

    //DVD-6型码
    public final static int SMART_INF_DVD_SWITCH = 91;           //电源开关
    /**
     * The DVD block runs from 91 to 113 with no gaps and has no digit keys, unlike the TV and
     * top-box blocks.
     */
    public final static int SMART_INF_DVD_SILENCE = 92;         //静音
    public final static int SMART_INF_DVD_UP = 93;              //上
    public final static int SMART_INF_DVD_DOWN = 94;            //下
    public final static int SMART_INF_DVD_LEFE = 95;            //左
    public final static int SMART_INF_DVD_RIGHT = 96;           //右
    public final static int SMART_INF_DVD_CONFIRM = 97;         //确定
    public final static int SMART_INF_DVD_OPEN = 98;            //开仓
    public final static int SMART_INF_DVD_VOL_MINUS = 99;           //音量-
    public final static int SMART_INF_DVD_VOL_PLUS = 100;            //音量+
    public final static int SMART_INF_DVD_SOUNT_TRACK = 101;         //音轨
    public final static int SMART_INF_DVD_PAUSE = 102;              //暂停（]]）
    public final static int SMART_INF_DVD_PLAY = 103;               //播放
    public final static int SMART_INF_DVD_STOP = 104;               //停止
    public final static int SMART_INF_DVD_BACK = 105;               //返回
    public final static int SMART_INF_DVD_LAST = 106;               //last
    public final static int SMART_INF_DVD_BACKWARD = 107;           //快退(<<)
    public final static int SMART_INF_DVD_FORWARD = 108;            //快进 （>>）
    public final static int SMART_INF_DVD_NEXT = 109;               //next
    public final static int SMART_INF_DVD_A = 110;
    public final static int SMART_INF_DVD_B = 111;
    public final static int SMART_INF_DVD_C = 112;
    public final static int SMART_INF_DVD_D = 113;

    //自定义一
    public final static int SMART_INF_CUSTOM_ONE_SWITCH = 114;           //开关
    /**
     * Custom one keys run from 114 to 126. Each custom two key below equals the matching custom
     * one key plus 24: switch goes from 114 to 138, and digit 1 from 126 to 150.
     */
    public final static int SMART_INF_CUSTOM_ONE_SCLIENCE = 115;         //静音
    public final static int SMART_INF_CUSTOM_ONE_UP = 116;               //上
    public final static int SMART_INF_CUSTOM_ONE_DOWN = 117;             //下
    public final static int SMART_INF_CUSTOM_ONE_LEFT = 118;             //左
    public final static int SMART_INF_CUSTOM_ONE_RIGHT = 119;            //右
    public final static int SMART_INF_CUSTOM_ONE_CONFIRM = 120;          //确定
    public final static int SMART_INF_CUSTOM_ONE_MINUS = 121;             //减
    public final static int SMART_INF_CUSTOM_ONE_PLUS = 122;              //加
    public final static int SMART_INF_CUSTOM_ONE_BACK = 123;             //返回
    public final static int SMART_INF_CUSTOM_ONE_LAST = 124;             //上个
    public final static int SMART_INF_CUSTOM_ONE_NEXT = 125;             //下个
    /**
     * Only digit 1 is named for this group, and no code from 127 to 137 has a name in this class.
     */
    public final static int SMART_INF_CUSTOM_ONE1 = 126;                 //数字1

    //自定义二
    public final static int SMART_INF_CUSTOM_TWO_SWITCH = 138;           //开关
    public final static int SMART_INF_CUSTOM_TWO_SCLIENCE = 139;         //静音
    public final static int SMART_INF_CUSTOM_TWO_UP = 140;               //上
    public final static int SMART_INF_CUSTOM_TWO_DOWN = 141;             //下
    public final static int SMART_INF_CUSTOM_TWO_LEFT = 142;             //左
    public final static int SMART_INF_CUSTOM_TWO_RIGHT = 143;            //右
    public final static int SMART_INF_CUSTOM_TWO_CONFIRM = 144;          //确定
    public final static int SMART_INF_CUSTOM_TWO_MINUS = 145;             //减
    public final static int SMART_INF_CUSTOM_TWO_PLUS = 146;              //加
    public final static int SMART_INF_CUSTOM_TWO_BACK = 147;             //返回
    public final static int SMART_INF_CUSTOM_TWO_LAST = 148;             //上个
    public final static int SMART_INF_CUSTOM_TWO_NEXT = 149;             //下个
    public final static int SMART_INF_CUSTOM_TWO1 = 150;                 //数字 1

    /**
     * These are group ids for the six IR device kinds, numbered 40 to 45, and they are separate
     * from the key codes above even where the numbers coincide. Their order differs from the key
     * blocks: DVD is 42 and top box is 43.
     */
    public final static int SMART_INF_TV = 41;               //电视                    TV
    public final static int SMART_INF_TOPBOX = 43;            //机顶盒          TOPBOX
    public final static int SMART_INF_DVD = 42;              //DVD                          DVD
    public final static int SMART_INF_CUSTOM1 = 44;          //自定义一       Custom_ONE
    public final static int SMART_INF_CUSTOM2 = 45;          //自定义二       CUSTOM_TWO
    public final static int SMART_INF_AIR = 40;                //照明通用红外         URMINATE_IR


    /**
     * PAD 环控空调查询状态
     */
    public static final int SMART_CENTRAL_AIR = 23;
    /**
     * PAD 背景音乐
     */
    public static final int SMART_BACKGROUND_MUSIC = 24;
    /**
     * PAD 新风系统
     */
    public static final int SMART_FRESH_AIR = 25;
    //智能风机
    public static final int SMART_FAN = 26;
    /**
     * 门锁
     */
    public static final int SMART_DOOR_LOCK = 18;
    /**
     *  门铃
     */
    public static final int SMART_DOORBELL = 28;
    /**
     *  声光报警
     */
    public static final int SMART_ACOUSTO_ALARM = 27;
    /**
     *  智能免疫开关
     */
    public static final int SMART_IMMUNITY_SWITCH = 29;

}
