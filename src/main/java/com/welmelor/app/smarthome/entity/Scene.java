/*
 * Holds a scene's string id, name and device kind code, and treats two scenes as equal when their
 * sceneID strings match, with hashCode built from the same id.
 */
package com.welmelor.app.smarthome.entity;

import java.io.Serializable;

public class Scene implements Serializable {

	private static final long serialVersionUID = 4168825243373340232L;
	private String sceneID;
	private String sceneName;
	/**
	 * 0:智能伴侣，1：魔法遥控，2：喊话器，3：照片墙
	 */
	private String sceneDevID;

	public String getSceneDevID() {
		return sceneDevID;
	}

	public void setSceneDevID(String sceneDevID) {
		this.sceneDevID = sceneDevID;
	}

	public String getSceneID() {
		return sceneID;
	}

	public void setSceneID(String sceneID) {
		this.sceneID = sceneID;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	private String validateValue(String data) {
		// Maps null, the empty string and the literal "anyType{}" to null and returns any other
		// text unchanged.
		if (data == null || "".equals(data) || "anyType{}".equals(data)) {
			return null;
		} else {
			return data;
		}
	}
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof Scene) {
			Scene scene = (Scene) o;
			return scene.getSceneID().equals(this.getSceneID());
		} else {
			return super.equals(o);
		}
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0.
		return sceneID == null ? 0 : sceneID.hashCode();
	}
}
