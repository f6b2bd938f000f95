/*
 * Serializable record of four unchecked integers that groups a device ID, a devStatus value and a
 * scene ID under a linkage ID, with plain getters and setters and no validation.
 */
package com.brirolor.areasdk.sdk.bean;

import java.io.Serializable;

public class DeviceLinkage implements Serializable {
    private int devID;
    private int devStatus;
    private int linkageID;
    private int sceneID;

    public DeviceLinkage() {
    }

    public int getDevID() {
        return devID;
    }

    public int getDevStatus() {
        return devStatus;
    }

    public int getLinkageID() {
        return linkageID;
    }

    public int getSceneID() {
        return sceneID;
    }

    public void setDevID(int devID) {
        this.devID = devID;
    }

    public void setDevStatus(int devStatus) {
        this.devStatus = devStatus;
    }

    public void setLinkageID(int linkageID) {
        this.linkageID = linkageID;
    }

    public void setSceneID(int sceneID) {
        this.sceneID = sceneID;
    }

    /**
     * Prints linkageID first rather than in declaration order, so each log line leads with the
     * linkage's own ID.
     */
    @Override
    public String toString() {
        return "DeviceLinkage{" +
                "linkageID=" + linkageID +
                ", devID=" + devID +
                ", devStatus=" + devStatus +
                ", sceneID=" + sceneID +
                '}';
    }
}
