/*
 * Builds a little-endian byte array in a fixed buffer of 1024 bytes by default, which never grows.
 * Writes append at length and return false, leaving the buffer unchanged, when they would pass
 * capacity. putIntAt overwrites bytes already written, and toByteArray copies out the first length
 * bytes.
 */
package com.brirolor.areasdk.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class ByteWriter {

    /**
     * 长度
     */
    private int length;
    /**
     * 容量
     */
    private int capacity = 1024;
    /**
     * 缓冲区
     */
    private byte[] buffer;

    /**
     * 实例化
     */
    public ByteWriter() {
        this.buffer = new byte[capacity];
    }

    /**
     * 实例化
     *
     * @param capacity 容量
     */
    public ByteWriter(int capacity) {
        this.capacity = capacity;
        this.buffer =new byte[capacity];
    }

    /**
     * 追加数据
     *
     * @param bytes  字节数组
     * @param length 长度
     * @return boolean
     */
    private boolean appendBytes(byte[] bytes, int length) {
        boolean result = true;
        // The check covers the whole write, so a four-byte int that fits only partly is not
        // written at all; failures are logged through Android's Log.
        if (this.length + length > capacity) {
            Log.e("ClassToArray", "appendBytes0: bytes's length is more than " + capacity);
            result = false;
        }
        if (result) {
            System.arraycopy(bytes, 0, buffer, this.length, length);
            this.length += length;
        }
        return result;
    }

    /**
     * 写入8位字节
     *
     * @param b 8位字节
     * @return boolean
     */
    public boolean writeByte(byte b) {
        return appendBytes(new byte[]{b}, 1);
    }

    /**
     * 写入32位整型数
     *
     * @param num 32位整型数
     * @return boolean
     */
    public boolean writeInt(int num) {
        return appendBytes(ByteUtil.intToBytes(num), 4);
    }

    /**
     * 根据需要对齐方式在指定位置插入一个32位整型数
     *
     * @param num  32位整型数
     * @param position 插入位置
     * @return boolean
     */
    public boolean putIntAt(int num, int position) {
        boolean result = false;
        // Only bytes already written can be overwritten: after 8 bytes, position 4 succeeds and
        // position 5 returns false.
        if (position <= length - 4) {
            buffer[position] = (byte) (num & 0xFF);
            buffer[position + 1] = (byte) (num >>> 8 & 0xFF);
            buffer[position + 2] = (byte) (num >>> 16 & 0xFF);
            buffer[position + 3] = (byte) (num >>> 24 & 0xFF);
            result = true;
        }
        return result;
    }

    /**
     * 写入字符串<br>数组长度一次性增加指定长度，当字符串的长度大于字节数组空间长度时，自动截断超出部分
     *
     * @param str       字符串
     * @param maxLength 数组最大长度
     * @param charset   字符串编码格式
     */
    public boolean writeString(String str, int maxLength, String charset) {
        return writeStringTerminated(str, true, maxLength, charset);
    }

    /**
     * 写入字符串<br>数组长度一次性增加指定长度，当字符串的长度大于字节数组空间长度时，自动截断超出部分。字符串始终以0结尾。
     *
     * @param str       字符串
     * @param terminated    未使用
     * @param maxLength 字符串最大长度
     * @param charset   字符串编码格式
     */
    public boolean writeStringTerminated(String str, boolean terminated, int maxLength, String charset) {
        if (charset == null) {
            charset = "";
        }
        boolean result = false;
        if (str != null && str.length() > 0) {
            try {
                byte[] bytes = str.getBytes(charset);
                if (bytes.length > 0) {
                    // With a positive maxLength the string takes exactly maxLength bytes: at most
                    // maxLength encoded bytes, then a zero, then length skips the rest. For "AB"
                    // and 8, 2 bytes plus the zero make 3, and length advances 5 more.
                    if (maxLength > 0) {
                        int length;
                        if (bytes.length < maxLength) {
                            length = bytes.length;
                        } else {
                            length = maxLength;
                        }
                        if (appendBytes(bytes, length)) {
                            result = writeByte((byte) 0);
                        }
                        // When the encoded string has maxLength bytes or more, this step is -1, so
                        // the zero lies just past the field and the next write overwrites it.
                        // Skipped bytes stay zero, since the buffer starts zero-filled and nothing
                        // writes at or past length.
                        this.length += maxLength - (length + 1);
                    } else {
                        // Without a positive maxLength the whole string is written, followed by a
                        // zero.
                        if (appendBytes(bytes, bytes.length)) {
                            result = writeByte((byte) 0);
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (maxLength > 0) {
            // A null or empty string still reserves maxLength zero bytes and counts as success;
            // with no positive maxLength nothing is written and false is returned.
            this.length += maxLength;
            result = true;
        }
        return result;
    }

    /**
     * 写入16位整型数
     *
     * @param num 16位整型数
     * @return boolean
     */
    public boolean writeShort(short num) {
        // Low byte first, matching writeInt.
        return appendBytes(new byte[]{(byte) num, (byte) (num >> 8)}, 2);
    }

    /**
     * 写入字节数
     *
     * @param bytes 字节数组
     * @return boolean
     */
    public boolean writeBytes(byte[] bytes) {
        if (bytes != null) {
            return appendBytes(bytes, bytes.length);
        }
        return false;
    }

    /**
     * 转换为字节数组
     *
     * @return byte[]
     */
    public byte[] toByteArray() {
        byte[] data = new byte[length];
        System.arraycopy(buffer, 0, data, 0, length);
        return data;
    }

    /**
     * 获得缓冲区长度
     *
     * @return int
     */
    public int size() {
        return length;
    }

    /**
     * Overloads resolve by argument type: a byte argument widens to short and writes two bytes,
     * while a char widens to int and writes four.
     */
    public boolean write(int num) {
        return writeInt(num);
    }

    public boolean write(short num) {
        return writeShort(num);
    }

    public boolean write(byte[] bytes) {
        return writeBytes(bytes);
    }

    public int length() {
        return size();
    }

    public boolean writeIntAt(int num, int position) {
        return putIntAt(num, position);
    }
}
