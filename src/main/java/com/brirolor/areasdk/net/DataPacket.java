/*
 * Sends caller-encoded bytes unchanged; the 13-byte zero buffer only passes the header length
 * check, and the id comes little-endian from the first four bytes.
 */
package com.brirolor.areasdk.net;

import com.brirolor.areasdk.util.ByteUtil;

/**
 * 通用数据包
 */
public class DataPacket extends HeaderPacket {
    private byte[] raw;

    public DataPacket(byte[] raw) {
        super(new byte[13]);
        this.raw = raw;
    }

    @Override
    public byte[] toBytes() {
        return raw;
    }

    @Override
    public int getId() {
        return ByteUtil.readInt(raw);
    }
}
