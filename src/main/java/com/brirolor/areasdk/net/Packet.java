/*
 * Base for protocol packets: it wraps the input bytes in a reader for subclass constructors, and
 * lazily creates a writer that subclasses fill in toBytes.
 */
package com.brirolor.areasdk.net;

import com.brirolor.areasdk.util.ByteReader;
import com.brirolor.areasdk.util.ByteWriter;

import java.io.Serializable;

/**
 * 通信数据包类（不包含包头的数据包）
 */
public abstract class Packet implements Serializable {

    private static int version = 1;
    private int defaultTimeoutMs = 500;
    private int defaultRetries = 3;
    /**
     * Field initializers run in declaration order, so these copy the defaults above: 500 ms and 3.
     */
    protected final int timeoutMs = defaultTimeoutMs;
    protected final int retries = defaultRetries;
    protected ByteWriter writer;
    protected ByteReader reader;

    protected Packet(byte[] buffer) {
        if (buffer == null || buffer.length < 0) {
            throw new RuntimeException("array is empty!");
        }
        this.reader = new ByteReader(buffer);
    }

    public byte[] toBytes() {
        if (writer == null) {
            writer = new ByteWriter();
        }
        return null;
    }
}
