/*
 * Reads consecutive little-endian ints from an array, advancing a cursor four bytes per read.
 */
package com.brirolor.areasdk.util;

public class ByteReader {

    private byte[] data;
    private int position;

    public ByteReader(byte[] data) {
        this.data = data;
        this.position = 0;
    }

    public int readInt() {
        int value = 0;
        // With fewer than four bytes left it returns 0 and leaves position unchanged; bytes 01 00
        // 00 00 read as 1.
        if (position <= data.length - 4) {
            value = ((data[position + 3] & 0xFF) << 24)
                    | ((data[position + 2] & 0xFF) << 16)
                    | ((data[position + 1] & 0xFF) << 8)
                    | (data[position] & 0xFF);
            position += 4;
        }
        return value;
    }
}
