/*
 * Stand-in for the Wulian gateway SDK's DeviceInfo (not served by any registry): a device behind
 * the gateway with its main endpoint (devEPInfo) and, for multi-endpoint devices, all endpoints by
 * id. Plain fields, so the app can pass it between screens as Gson JSON; the endpoint map is never
 * null.
 */
package cc.wulian.ihome.wan.entity;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {

    private String gwID;
    private String devID;
    private String type;
    private String category;
    private String name;
    private short roomID;
    private String isOnline;
    private String epData;
    private String interval;
    private DeviceEPInfo devEPInfo;
    private Map<String, DeviceEPInfo> deviceEPInfoMap = new HashMap<>();

    public String getGwID() {
        return gwID;
    }

    public void setGwID(String gwID) {
        this.gwID = gwID;
    }

    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public short getRoomID() {
        return roomID;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public String getEpData() {
        return epData;
    }

    public String getInterval() {
        return interval;
    }

    public DeviceEPInfo getDevEPInfo() {
        return devEPInfo;
    }

    public void setDevEPInfo(DeviceEPInfo devEPInfo) {
        this.devEPInfo = devEPInfo;
    }

    /**
     * The live map: callers add endpoints to it directly. A JSON copy without the map gets an empty
     * one.
     */
    public Map<String, DeviceEPInfo> getDeviceEPInfoMap() {
        if (deviceEPInfoMap == null) {
            deviceEPInfoMap = new HashMap<>();
        }
        return deviceEPInfoMap;
    }
}
