package com.brirolor.areasdk.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one registry of listeners waiting for replies: requests register before sending and
 * unregister when finished, and AreaService submits each received packet to all of them.
 */
public class CommandBuilder {
    private static final List<MessageListener> listeners = new CopyOnWriteArrayList<>();

    public static void register(MessageListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void unregister(MessageListener listener) {
        listeners.remove(listener);
    }

    public static int count() {
        return listeners.size();
    }

    public static void submit(Event event) {
        for (MessageListener listener : listeners) {
            listener.onMessage(event);
        }
    }
}
