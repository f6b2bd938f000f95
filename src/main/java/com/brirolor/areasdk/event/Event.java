package com.brirolor.areasdk.event;

import com.brirolor.areasdk.net.UdpReceiveData;

/**
 * A received packet tagged with the event number AreaService gave its type/command pair. The
 * number is readable as type or code, and the packet as payload, content or data.
 */
public class Event {
    public final int type;
    public final int code;
    private final UdpReceiveData payload;

    public Event(int type, UdpReceiveData payload) {
        this.type = type;
        this.code = type;
        this.payload = payload;
    }

    public int getCode() {
        return code;
    }

    public UdpReceiveData getPayload() {
        return payload;
    }

    public UdpReceiveData getContent() {
        return payload;
    }

    public UdpReceiveData getData() {
        return payload;
    }
}
