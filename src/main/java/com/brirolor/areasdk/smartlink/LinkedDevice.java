package com.brirolor.areasdk.smartlink;

/**
 * A device that answered the SmartLink broadcast: its address and the text it replied (its MAC).
 */
public class LinkedDevice {
    public final String ip;
    public final String mac;

    public LinkedDevice(String ip, String mac) {
        this.ip = ip;
        this.mac = mac;
    }
}
