/*
 * Stand-in for the TUTK IOTC SDK's st_LanSearchInfo (not served by any registry): one camera
 * answering a LAN search, with its UID and IP address as raw bytes.
 */
package com.tutk.IOTC;

public class st_LanSearchInfo {
    public byte[] UID;
    public byte[] IP;

    public st_LanSearchInfo(byte[] UID, byte[] IP) {
        this.UID = UID;
        this.IP = IP;
    }
}
