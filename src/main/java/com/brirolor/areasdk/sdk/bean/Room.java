package com.brirolor.areasdk.sdk.bean;

import java.io.Serializable;

/**
 * 房间
 */
public class Room implements Serializable {
    private short roomID;
    private String roomName;
    private int roomType;

    public short getRoomID() {
        return roomID;
    }

    /**
     * The id travels as an int but rooms are numbered in 16 bits, as Device.roomID.
     */
    public void setRoomID(int roomID) {
        this.roomID = (short) roomID;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getRoomType() {
        return roomType;
    }
}
