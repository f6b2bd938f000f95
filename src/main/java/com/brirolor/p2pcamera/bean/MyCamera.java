/*
 * Extends the IOTC library camera with a per-instance random UUID and the user name, UID and
 * password it was created with. The connect overrides keep the stored UID matched to the one last
 * connected.
 */
package com.brirolor.p2pcamera.bean;

import android.graphics.Bitmap;

import java.util.UUID;

public class MyCamera extends com.tutk.IOTC.Camera {
	private UUID mUUID;

	private String mUserNameName;
	private String mUID;
	private String mPwd;

	public MyCamera(String userName,String uid, String pwd) {
		// Each object gets a new random UUID, so two objects for the same UID still return
		// different getUUID values.
		mUUID = UUID.randomUUID();
		mUserNameName = userName;
		mUID = uid;
		mPwd = pwd;
	}

	@Override
	public void connect(String uid) {
		super.connect(uid);
		// Stored after the superclass call, so getUID reflects the UID of the last connect.
		mUID = uid;
	}

	@Override
	public void connect(String uid, String psw) {
		super.connect(uid, psw);
		mUID = uid;
	}

	/****
	 * 获取uuid
	 */
	public String getUUID() {
		return mUUID.toString();
	}

	public void setUserName(String userName) {
		mUserNameName = userName;
	}

	public String getUserName() {
		return mUserNameName;
	}

	public String getUID() {
		return mUID;
	}

	public String getPassword() {
		return mPwd;
	}

	public void setPassword(String pwd) {
		mPwd = pwd;
	}

	/**
	 * These callback bodies are empty, so channel, session, frame and IO-control data passed here
	 * is not acted on.
	 */
	public void receiveChannelInfo(com.tutk.IOTC.Camera camera, int resultCode, int infoType) {

	}

	public void receiveSessionInfo(com.tutk.IOTC.Camera camera, int resultCode) {

	}

	public void receiveFrameData(com.tutk.IOTC.Camera camera, int avChannel, Bitmap bmp) {
	}

	public void receiveFrameInfo(com.tutk.IOTC.Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
	}

	public void receiveIOCtrlData(com.tutk.IOTC.Camera camera, int avChannel, int avIOCtrlMsgType,
			byte[] data) {

	}
}
