/*
 * Sorts integer device type codes into capability groups using fixed codes and inclusive ranges,
 * and converts SDK Device objects into the app's ControlDevice beans. The groups overlap. Code 6
 * counts as open-and-close and as double-set. Codes 1 to 5 are both function and infrared devices.
 * Code 27 is an alarm device that is also in the cannot-control list. Both deviceToControlDevice
 * overloads copy the same six fields; the list form maps each element in order.
 */
package com.brirolor.smarthome.util;

import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.smarthome.bean.ControlDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：设备类型判断工具
 */
public class DeviceTypeUtil {
    public static boolean isOpenAndCloseDevice(int devType) {
        return devType == 6
                || devType == 9
                || devType == 21
                || devType == 32;
    }

    public static boolean isAlarmDevice(int devType) {
        // Both ranges are inclusive: 11 to 17 and 101 to 103 count, so 18 is excluded while 103 is
        // included.
        return (devType >= 11 && devType <= 17)
                || devType == 19
                || devType == 27
                || (devType >= 101 && devType <= 103);
    }

    public static boolean isCannotControlAlarmDevice(int deviceType) {
        // Only these seven codes return true; alarm codes such as 12 and 15 to 17 are not among
        // them.
        return deviceType == 11
                || deviceType == 13
                || deviceType == 14
                || deviceType == 27
                || deviceType == 102
                || deviceType == 103
                || deviceType == 104;
    }

    public static boolean isPercentDevice(int devType) {
        return devType == 7
                || devType == 10;
    }

    public static boolean isFunctionDevice(int devType) {
        return (devType >= 1 && devType <= 5)
                || devType == 25;
    }

    public static boolean isInfraredDevice(int devType) {
        // Codes 1 to 5 also pass isFunctionDevice, but 40 to 45 pass only this check.
        return (devType >= 1 && devType <= 5)
                || (devType >= 40 && devType <= 45);
    }

    public static boolean isDoorLockDevice(int devType) {
        return devType == 18
                || devType == 33;
    }

    public static boolean isDoubleSetDevice(int devType) {
        return devType == 6;
    }

    public static List<ControlDevice> deviceToControlDevice(List<Device> deviceList) {
        // A null list gives null, while an empty list gives a new empty list.
        if (deviceList == null) {
            return null;
        } else {
            List<ControlDevice> controlDeviceList = new ArrayList<>();
            for (Device device : deviceList) {
                ControlDevice controlDevice = new ControlDevice();
                // The numeric id becomes a string, so 12 becomes "12"; the device status is copied
                // as the switch state.
                controlDevice.setId(String.valueOf(device.getDevID()));
                controlDevice.setRoomId(device.getRoomID());
                controlDevice.setName(device.getName());
                controlDevice.setUnitCode(device.getUnitCode());
                controlDevice.setType(device.getDevType());
                controlDevice.setSwitchState(device.getStatus());
                controlDeviceList.add(controlDevice);
            }
            return controlDeviceList;
        }
    }

    /**
     * The device must be non-null, since its getters are called directly with no guard, unlike the
     * list overload.
     */
    public static ControlDevice deviceToControlDevice(Device device) {
        ControlDevice controlDevice = new ControlDevice();
        controlDevice.setId(String.valueOf(device.getDevID()));
        controlDevice.setRoomId(device.getRoomID());
        controlDevice.setName(device.getName());
        controlDevice.setUnitCode(device.getUnitCode());
        controlDevice.setType(device.getDevType());
        controlDevice.setSwitchState(device.getStatus());
        return controlDevice;
    }
}
