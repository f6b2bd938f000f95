/*
 * Serializable record of a scene: a name and an integer sceneID with plain getters and setters and
 * no validation; SceneLinkage and DeviceLinkage point at a scene through the same kind of sceneID
 * integer.
 */
package com.brirolor.areasdk.sdk.bean;

import java.io.Serializable;

/**
 * 场景
 */
public class Scene implements Serializable {
    private String name;
    private int sceneID;

    public Scene() {
    }

    public String getName() {
        return name;
    }

    public int getSceneID() {
        return sceneID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSceneID(int sceneID) {
        this.sceneID = sceneID;
    }

    @Override
    public String toString() {
        return "Scene{" +
                "name='" + name + '\'' +
                ", sceneID=" + sceneID +
                '}';
    }
}
