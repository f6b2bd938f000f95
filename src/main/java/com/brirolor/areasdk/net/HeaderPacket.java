/*
 * Packet whose first twelve bytes hold three little-endian ints: id, operation code and sequence.
 * The constructor reads them in that order, and toBytes writes them back in the same order.
 */
package com.brirolor.areasdk.net;

/**
 * 通信数据包抽象类（ 包含包头的数据包）
 */
public abstract class HeaderPacket extends Packet {
    /**
     * 数据包ID
     */
    private int id;
    /**
     * 数据包操作码
     */
    protected int code;
    /**
     * 数据包序列号（通常为0）
     */
    private int sequence;

    public HeaderPacket(byte[] buffer) {
        super(buffer);
        if (buffer.length < 12) {
            throw new RuntimeException("array length < 12!");
        }
        this.id = reader.readInt();
        this.code = reader.readInt();
        this.sequence = reader.readInt();
    }

    @Override
    public byte[] toBytes() {
        // Only creates the shared writer on first use; its null result is ignored.
        super.toBytes();
        writer.writeInt(id);
        writer.writeInt(code);
        writer.writeInt(sequence);
        return writer.toByteArray();
    }

    public int getId() {
        return id;
    }
}
