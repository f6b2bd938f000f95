/*
 * Stand-in for the Wulian gateway SDK's RoomInfo (not served by any registry): a room of the
 * gateway, as GetRoomInfo / SetRoomInfo report it.
 */
package cc.wulian.ihome.wan.entity;

public class RoomInfo {

    private String gwID;
    private short roomID;
    private String name;
    private String icon;
    private String count;

    public String getGwID() {
        return gwID;
    }

    public short getRoomID() {
        return roomID;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    /** Number of devices in the room. */
    public String getCount() {
        return count;
    }
}
