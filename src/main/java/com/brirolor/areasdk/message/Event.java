package com.brirolor.areasdk.message;

import com.brirolor.areasdk.net.UdpReceiveData;

/**
 * The event as handed to message.MessageListener.
 */
public class Event extends com.brirolor.areasdk.event.Event {
    public Event(int type, UdpReceiveData payload) {
        super(type, payload);
    }
}
