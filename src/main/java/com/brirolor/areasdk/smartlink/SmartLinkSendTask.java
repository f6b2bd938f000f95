package com.brirolor.areasdk.smartlink;

import android.content.Context;

import com.brirolor.areasdk.logging.Logger;

import java.nio.charset.Charset;

/**
 * A device not yet on the network only sees the lengths of the frames in the air, so each byte of
 * "ssid\0password" (UTF-8) is sent as the length of one datagram, LENGTH_BASE + byte, after
 * START_LENGTH three times. Rounds repeat until the linker stops.
 */
public class SmartLinkSendTask implements Runnable {
    protected static final int START_LENGTH = 64;
    protected static final int LENGTH_BASE = 76;
    protected final Context context;
    protected final SmartLinkTaskBase linker;
    protected final byte[] payload;

    public SmartLinkSendTask(Context context, SmartLinkTaskBase linker, String ssid, String password) {
        this.context = context;
        this.linker = linker;
        this.payload = (ssid + "\0" + password).getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                sendRound();
            }
        } catch (Exception e) {
            Logger.debug(this, "smartlink send ends: " + e);
        }
    }

    protected void sendRound() throws Exception {
        for (int i = 0; i < 3; i++) linker.send(START_LENGTH);
        for (byte b : payload) linker.send(LENGTH_BASE + (b & 0xFF));
    }
}
