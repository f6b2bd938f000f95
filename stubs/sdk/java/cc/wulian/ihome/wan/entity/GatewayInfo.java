/*
 * Stand-in for the Wulian gateway SDK's GatewayInfo (not served by any registry): the gateway a
 * successful ConnectGateway reports. The app only logs it (toString) and keeps it.
 */
package cc.wulian.ihome.wan.entity;

public class GatewayInfo {

    private final String gwID;

    public GatewayInfo(String gwID) {
        this.gwID = gwID;
    }

    @Override
    public String toString() {
        return "GatewayInfo{gwID=" + gwID + "}";
    }
}
