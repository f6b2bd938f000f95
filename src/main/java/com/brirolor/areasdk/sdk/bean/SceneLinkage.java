/*
 * Serializable record of five unchecked integers naming a scene, a device and a remote by ID
 * together with a time and a status value. Nothing sets defaults, so any field never set reads
 * back as zero.
 */
package com.brirolor.areasdk.sdk.bean;

import java.io.Serializable;

public class SceneLinkage implements Serializable {
    private int sceneID;
    private int deviceID;
    private int remoteID;
    private int time;
    private int status;

    public SceneLinkage() {
    }

    public int getDeviceID() {
        return deviceID;
    }

    public int getRemoteID() {
        return remoteID;
    }

    public int getSceneID() {
        return sceneID;
    }

    public int getStatus() {
        return status;
    }

    public int getTime() {
        return time;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public void setRemoteID(int remoteID) {
        this.remoteID = remoteID;
    }

    public void setSceneID(int sceneID) {
        this.sceneID = sceneID;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // The printed label is SceneLinkageDevice rather than the class name, so log searches for
        // these records should use that text.
        return "SceneLinkageDevice{" +
                "sceneID=" + sceneID +
                ", deviceID=" + deviceID +
                ", remoteID=" + remoteID +
                ", time=" + time +
                ", status=" + status +
                '}';
    }
}
