/*
 * Stand-in for the Wulian gateway SDK's DeviceEPInfo (not served by any registry): one endpoint
 * of a device (e.g. one gang of a switch, ids "14", "15"...) with its type and current data as the
 * gateway reports them. Plain fields, so it survives the app's Gson round trip.
 */
package cc.wulian.ihome.wan.entity;

public class DeviceEPInfo {

    private String ep;
    private String epType;
    private String epName;
    private String epData;
    private String epStatus;
    private String epMsg;
    private long time;
    private String interval;

    public DeviceEPInfo() {
    }

    public DeviceEPInfo(String ep, String epType, String epName, String epData, long time) {
        this.ep = ep;
        this.epType = epType;
        this.epName = epName;
        this.epData = epData;
        this.time = time;
    }

    public String getEp() {
        return ep;
    }

    public String getEpType() {
        return epType;
    }

    public String getEpName() {
        return epName;
    }

    public String getEpData() {
        return epData;
    }

    public String getEpStatus() {
        return epStatus;
    }

    public String getEpMsg() {
        return epMsg;
    }

    /** When the data was reported, in ms. */
    public long getTime() {
        return time;
    }

    public String getInterval() {
        return interval;
    }

    @Override
    public String toString() {
        return "DeviceEPInfo{ep=" + ep + ", epType=" + epType + ", epName=" + epName
                + ", epData=" + epData + ", time=" + time + "}";
    }
}
