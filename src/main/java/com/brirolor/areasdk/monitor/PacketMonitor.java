/*
 * Writes one debug trace line for each packet that UdpChannel sends or receives, read straight
 * from the packet bytes, through one shared instance. Sent packets show the request id, the int at
 * byte offset 8 as type, and the destination; received packets show their leading int as id, the
 * int at offset 8 and the sender.
 */
package com.brirolor.areasdk.monitor;

import com.brirolor.areasdk.logging.Logger;
import com.brirolor.areasdk.net.SendRequest;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.util.ByteUtil;

/**
 * Traces the packets UdpChannel sends and receives: id and type of each, at debug level.
 */
public class PacketMonitor {
    private static final PacketMonitor INSTANCE = new PacketMonitor();

    public static PacketMonitor getInstance() {
        return INSTANCE;
    }

    public void onSend(SendRequest request) {
        Logger.debug(this, ">> id=" + request.getId() + " type=" + ByteUtil.readIntAt(request.getData(), 8)
                + " to " + request.getAddress() + ":" + request.getPort());
    }

    public void onReceive(UdpReceiveData data) {
        Logger.debug(this, "<< id=" + ByteUtil.readInt(data.getData()) + " type="
                + ByteUtil.readIntAt(data.getData(), 8) + " from " + data.getAddress());
    }
}
