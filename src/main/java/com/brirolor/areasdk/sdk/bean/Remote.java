/*
 * Serializable bean for an infrared remote: a Device that also carries the remote's own int id.
 */
package com.brirolor.areasdk.sdk.bean;

import java.io.Serializable;

/**
 * 红外遥控器：一个设备加上遥控器ID
 */
public class Remote extends Device implements Serializable {
    private int remoteID;

    public int getRemoteID() {
        return remoteID;
    }

    public void setRemoteID(int remoteID) {
        this.remoteID = remoteID;
    }
}
