/*
 * Reads the device's Wi-Fi IPv4 address, switching Wi-Fi on first if it is off, and formats the
 * packed int as dotted text. A second helper rewrites a dotted address so its last segment is 255,
 * using plain string slicing.
 */
package com.brirolor.code.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public class WifiUtil {

    private static String formatIpAddress(int ipAdress) {
        return  (ipAdress & 0xFF) + "." +
                ((ipAdress >> 8 ) & 0xFF) + "." +
                ((ipAdress >> 16 ) & 0xFF) + "." +
                ( ipAdress >> 24 & 0xFF) ;
    }


    /***
     * 手机本地获取wifi的IP
     * @return
     */
    public static String getWIFILocalIpAdress(Context context)  {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        //获取32位整型IP地址
        int ipAdress = wifiInfo.getIpAddress();

        //返回整型地址转换成“*.*.*.*”地址
        String ip = formatIpAddress(ipAdress);
        return  ip;
    }


    /***
     * 把IP的最后一段替换为255，无效IP返回空串
     * @param ip
     * @return
     */
    public static String fixHostSuffixTo255(String ip) {
        String hostSuffix = "";
        if (!TextUtils.isEmpty(ip) && ip.length() > 3 && (ip.lastIndexOf(".") != -1)) {
            int index = ip.lastIndexOf(".");
            hostSuffix = ip.substring(0, index + 1) + "255";
        }
        return hostSuffix;
    }

}
