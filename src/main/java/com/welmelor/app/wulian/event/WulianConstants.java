/*
 * Holds the shared codes for the gateway integration: endpoint and mode strings, bundle keys,
 * request codes, the numeric event actions placed in DeviceEvent.action, and parallel area icon
 * and name tables. Its static helpers turn a device type code or an endpoint data string into a
 * localized label or a drawable id by string match. When nothing matches they return an empty
 * string or zero. The fragments compare incoming events against DEVICE_DATA and read DEVICE_INFO
 * from their arguments.
 */
package com.welmelor.app.wulian.event;

import android.content.Context;
import android.text.TextUtils;

import com.welmelor.app.R;

public class WulianConstants {
    /**
     * SMART_DEVICE_EP1 is the endpoint that WulianImageFragment passes to NetSDK.sendControlDevMsg
     * when it drives type "25".
     */
    public static final String GATEWAY = "1";
    public static final String SMART_DEVICE_EP1 = "14";
    public static final String SMART_DEVICE_EP2 = "15";
    public static final String SMART_DEVICE_EP3 = "16";
    public static final String SMART_DEVICE_EP4 = "17";
    public static final String SMART_DEVICE_EP6 = "18";

    public static final String SMART_INFRARED = "2";
    public static final String SMART_INDOOR = "3";

    public static final String DEVICE_MODE_STATUS = "0";
    public static final String DEVICE_MODE_MODIFY = "2";
    public static final String DEVICE_MODE_DELETE = "3";

    public static final String GATEWAY_ID = "gateway_id";
    public static final String GATEWAY_PWD = "gateway_pwd";
    public static final String DEVICE_ID = "device_id";
    public static final String IS_FROM_FAMILY = "isFromFamily";

    public static final String GATEWAY_MAP = "gateway_map";
    public static final String COMMON_DEVICE = "common_device";

    /**
     * Argument key under which both fragments expect the device as a JSON string.
     */
    public static final String DEVICE_INFO = "device_info";

    public static final int ENCYTED_PASSWORD_LENGTH = 32;

    public static final int SMART_GATEWAY_REQUESTCODE = 1;
    public static final int SMART_EQUIPMENT_REQUESTCODE = 2;

    /**
     * Index i here, in AREA_ICON_SELECTED and in AREA_ICON_NAME refers to the same area, so an
     * entry added to one table belongs at the same index in the others. Both icon tables have 19
     * entries, while AREA_ICON_NAME has 18, so the final area_add_big slot has no name.
     */
    public static int[] AREA_ICON_NORMAL = new int[]{ R.drawable.area_icon_living_room_click,R.drawable.area_icon_main_room_click,
            R.drawable.area_icon_subaltern_room_click,R.drawable.area_icon_child_room_click,
            R.drawable.area_icon_study_room_click,R.drawable.area_icon_toilet_room_click,
            R.drawable.area_icon_kitchen_room_click,R.drawable.area_icon_restaurant_room_click,
            R.drawable.area_icon_balcony_room_click,R.drawable.area_icon_multifunction_room_click,
            R.drawable.area_icon_corridor_room_click,R.drawable.area_icon_bath_room_click,
            R.drawable.area_icon_hallway_room_click,R.drawable.area_icon_pethouse_room_click,
            R.drawable.area_icon_store_room_click,R.drawable.area_icon_yard_room_click,
            R.drawable.area_icon_garden_room_click,R.drawable.area_icon_other_room_click,
            R.drawable.area_add_big_click};

    /**
     * Same order as AREA_ICON_NORMAL, using the drawables without the _click suffix.
     */
    public static int[] AREA_ICON_SELECTED = new int[]{ R.drawable.area_icon_living_room,R.drawable.area_icon_main_room,
            R.drawable.area_icon_subaltern_room,R.drawable.area_icon_child_room,
            R.drawable.area_icon_study_room,R.drawable.area_icon_toilet_room,
            R.drawable.area_icon_kitchen_room,R.drawable.area_icon_restaurant_room,
            R.drawable.area_icon_balcony_room,R.drawable.area_icon_multifunction_room,
            R.drawable.area_icon_corridor_room,R.drawable.area_icon_bath_room,
            R.drawable.area_icon_hallway_room,R.drawable.area_icon_pethouse_room,
            R.drawable.area_icon_store_room,R.drawable.area_icon_yard_room,
            R.drawable.area_icon_garden_room,R.drawable.area_icon_other_room,
            R.drawable.area_add_big};

    /**
     * Area names in icon-table order. Indexing with 18, the icon tables' last position, throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String[] AREA_ICON_NAME = new String[]{ "客厅","主卧","次卧","儿童房",
            "书房","卫生间","厨房","餐厅","阳台","多功能厅","楼梯","浴室",
            "玄关","宠物间","储物间","院子","花园","其他"};

    /**
     * Event action codes carried in DeviceEvent.action. They must stay distinct because
     * subscribers switch on them, and both fragments act only on DEVICE_DATA.
     */
    public static final int LOGIN_SUCCESS = 310;
    public static final int LOGIN_FAILED= 311;
    public static final int LOGIN_CONNECT_FAILED = 312;
    public static final int REFRESH = 313;

    public static final int CONNECT_FAILED = 301;
    public static final int CONNECT_SUCCESS = 302;
    public static final int DEVICE_UP = 303;
    public static final int DEVICE_DOWN = 304;
    public static final int DEVICE_DATA = 305;
    public static final int EXECEPTION = 306;
    public static final int ATTEMP_CONNECT = 307;
    public static final int SET_DEVICE_INFO = 308;
    public static final int SET_DEVICE_DELETE = 309;


    /**
     * Looks up a display name by exact, case-sensitive match, so "ow" does not match "OW". An
     * unmatched code returns an empty string rather than null. A null type throws
     * NullPointerException, because switching on a null String does.
     */
    public static String getDeviceNameByType(Context context, String type){
        String deviceName = "";
        switch (type) {
            case "62":
                deviceName = context.getResources().getString(R.string
                        .device_type_two_way_light_switch);
                break;
            case "61":
                deviceName = context.getResources().getString(R.string
                        .device_type_one_way_light_switch);
                break;
            case "06":
                deviceName = context.getResources().getString(R.string
                        .device_type_leak_water_sensor);
                break;
            case "16":
                deviceName = context.getResources().getString(R.string
                        .device_type_socket);
                break;
            case "31":
                deviceName = context.getResources().getString(R.string
                        .device_type_repeater);
                break;
            case "63":
                deviceName = context.getResources().getString(R.string
                        .device_type_three_way_light_switch);
                break;
            case "64":
                deviceName = context.getResources().getString(R.string
                        .device_type_four_way_light_switch);
                break;
            case "70":
                deviceName = context.getResources().getString(R.string
                        .device_type_password_lock);
                break;
            case "OW":
                deviceName = context.getResources().getString(R.string
                        .device_type_smart_lock);
                break;
            case "02":
                deviceName = context.getResources().getString(R.string
                        .device_type_infrared_sensor);
                break;
            case "22":
                deviceName = context.getResources().getString(R.string
                        .device_type_infrared_transponder);
                break;
            case "25":
                deviceName = context.getResources().getString(R.string
                        .device_type_machine_hand);
                break;
            case "37":
                deviceName = context.getResources().getString(R.string
                        .device_type_six_way_scene_switch);
                break;
            default:
                break;
        }
        return deviceName;
    }

    /**
     * Uses the same type codes as getDeviceNameByType, and "70" and "OW" share the same
     * closed-lock icon. An unknown code returns 0, and a null type throws NullPointerException.
     */
    public static int getDeviceIconByType(String type){
        int idRes = 0;
        switch (type) {
            case "61":
                idRes = R.drawable.device_ai4_02;
                break;
            case "62":
                idRes = R.drawable.device_button_2_default;
                break;
            case "06":
                idRes = R.drawable.device_water_normal_icon;
                break;
            case "16":
                idRes = R.drawable.device_ai_online;
                break;
            case "31":
                idRes = R.drawable.device_extender_normal;
                break;
            case "63":
                idRes = R.drawable.device_button_3_default;
                break;
            case "64":
                idRes = R.drawable.device_button_4_default;
                break;
            case "70":
                idRes = R.drawable.device_door_lock_close;
                break;
            case "OW":
                idRes = R.drawable.device_door_lock_close;
                break;
            case "02":
                idRes = R.drawable.device_pir_sensor_disarm;
                break;
            case "22":
                idRes = R.drawable.device_ir_control_normal;
                break;
            case "25":
                idRes = R.drawable.device_mechanicalarm_small_open;
                break;
            case "37":
                idRes = R.drawable.device_bind_scene_normal_6;
                break;
            default:
                break;
        }
        return idRes;
    }


    /**
     * Prefix match for "0807", so "0807" followed by any further characters still yields the
     * unlock text. "0810" and "0102" must match exactly. Null, empty or any other data gives an
     * empty string, which WulianDoorFragment uses to skip its toast.
     */
    public static String getSmartDoorState (Context context, String epData) {
        if (!TextUtils.isEmpty(epData)) {
            if (epData.startsWith("0807")) {
                return context.getResources().getString(R.string.unlock);
            } else if ("0810".equals(epData)) {
                return context.getResources().getString(R.string.pwd_verify_failed);
            } else if ("0102".equals(epData)) {
                return context.getResources().getString(R.string.auto_lock);
            }
        }
        return "";
    }
    /**
     * Exact match only, and there is no empty check here, so null data throws
     * NullPointerException. An empty or unknown value returns an empty string.
     */
    public static String getPwdDoorState (Context context, String epData) {
        switch (epData) {
            case "1":
                return context.getResources().getString(R.string.unlock);
            case "2":
                return context.getResources().getString(R.string.lock);
            case "10":
                return context.getResources().getString(R.string.safe);
            case "11":
                return context.getResources().getString(R.string.unsafe);
            case "19":
                return context.getResources().getString(R.string.undouble_lock);
            case "20":
                return context.getResources().getString(R.string.double_lock);
            case "23":
                return context.getResources().getString(R.string.alarm);
            case "24":
                return context.getResources().getString(R.string.unalarm);
            case "25":
                return context.getResources().getString(R.string.force_lock);
            case "26":
                return context.getResources().getString(R.string.auto_lock);
            case "27":
                return context.getResources().getString(R.string.forget_pwd);
            case "28":
                return context.getResources().getString(R.string.low_alarm);
            case "29":
                return context.getResources().getString(R.string.destroy_alarm);
            case "30":
                return context.getResources().getString(R.string.pwd_unlock);
            case "31":
                return context.getResources().getString(R.string.pwd_error_more);
            case "138":
                return context.getResources().getString(R.string.key_unlock);
            case "144":
                return context.getResources().getString(R.string.pwd_verify_success);
            case "145":
                return context.getResources().getString(R.string.pwd_verify_failed);
        }
        return "";
    }
}
