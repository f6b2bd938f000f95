/*
 * Maps a device type code to the drawable resource id of its icon with one switch. Several codes
 * share an icon: 40 to 43 reuse the drawables of 1 to 4, 44 and 45 share the custom icon of 5, 18
 * and 33 both use the lock, 6 and 21 the dome light, 12 and 19 the infrared induction icon, and 1,
 * 40 and 8 the same air icon.
 */
package com.brirolor.smarthome.util;

import com.brirolor.smarthome.R;

public class ImageSrcUtil {

    public static int matchDeviceIconSrc(int devType) {
        // Codes with no case, such as 22 or 104, return this 0. Android never uses 0 as a resource
        // id, so callers can test for it as "no icon".
        int imgRes = 0;
        switch (devType) {
            case 1:
            case 40:
                imgRes = R.drawable.protection_air_conditioning;
                break;
            case 2:
            case 41:
                imgRes = R.drawable.tv;
                break;
            case 3:
            case 42:
                imgRes = R.drawable.dvd;
                break;
            case 4:
            case 43:
                imgRes = R.drawable.set_top_box;
                break;
            case 5:
            case 44:
            case 45:
                imgRes = R.drawable.icon_custom;
                break;
            case 6:
                imgRes = R.drawable.protection_dome_light;
                break;
            case 7:
                imgRes = R.drawable.dimmer;
                break;
            case 8:
                // Code 8 reuses the drawable of codes 1 and 40 instead of having its own.
                imgRes = R.drawable.protection_air_conditioning;
                break;
            case 9:
                imgRes = R.drawable.socket;
                break;
            case 10:
                imgRes = R.drawable.protection_curtain;
                break;
            case 11:
                imgRes = R.drawable.emergency_alarm;
                break;
            case 12:
                imgRes = R.drawable.infrared_induction;
                break;
            case 13:
                imgRes = R.drawable.smoke;
                break;
            case 14:
                imgRes = R.drawable.gas;
                break;
            case 15:
                imgRes = R.drawable.magnetic_door;
                break;
            case 16:
                imgRes = R.drawable.window_magnetic;
                break;
            case 17:
                imgRes = R.drawable.general_alarm;
                break;
            case 18:
            case 33:
                imgRes = R.drawable.lock;
                break;
            case 19:
                imgRes = R.drawable.infrared_induction;
                break;
            case 20:
                imgRes = R.drawable.scenario;
                break;
            case 21:
                imgRes = R.drawable.protection_dome_light;
                break;
            case 25:
                imgRes = R.drawable.fresh_air_system;
                break;
            case 27:
                imgRes = R.drawable.call_police;
                break;
            case 101:
                imgRes = R.drawable.water;
                break;
            case 102:
                imgRes = R.drawable.siren;
                break;
            case 103:
                imgRes = R.drawable.co;
                break;
        }
        return imgRes;
    }
}
