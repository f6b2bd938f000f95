package com.brirolor.areasdk.util;

public class ByteUtil {

    /**
     * 将8位字符串转换为一个字节
     *
     * @param str 8位二进制字符串
     * @return 一个字节（8位二进制）
     */
    public static byte parseBinaryByte(String str) {
        byte bt = 0;
        if (str == null) {
            return bt;
        }
        //字符串长度
        int len = str.length();
        //长度必须为4位或8位
        if (len != 4 && len != 8) {
            return bt;
        }
        // 8 bit.
        if (len == 8) {
            //字符串最高位为1，表示负数，否则为零
            if (str.charAt(0) == '0') {// bit byte
                bt = (byte) Integer.parseInt(str, 2);
            } else {// bit
                bt = (byte) (Integer.parseInt(str, 2) - 256);
            }
        }
        // 4 bit
        else {
            bt = (byte) Integer.parseInt(str, 2);
        }
        return bt;
    }

    /**
     * 从字节数组读取32位整型数
     *
     * @param bytes 字节数组
     * @return 整型数
     */
    public static int readInt(byte[] bytes) {
        return readIntAt(bytes, 0);
    }

    /**
     * 从字节数组指定位置读取32位整型数
     *
     * @param bytes    字节数组
     * @param position 开始读取位置
     * @return int
     */
    public static int readIntAt(byte[] bytes, int position) {
        int value = 0;
        if (bytes.length >= position + 4) {
            for (int i = 0; i < 4; i++) {
                value |= (bytes[position + i] & 0xFF) << i * 8;
            }
        }
        return value;
    }

    /**
     * 将8位二进制字节转成二进制字符串
     *
     * @param b 8位二进制字节
     * @return String
     */
    public static String toBinaryString(byte b) {
        String result;
        result = "" + (byte) ((b >> 7) & 0x1) + (byte) ((b >> 6) & 0x1) + (byte) ((b >> 5) & 0x1) + (byte) ((b >> 4) & 0x1)
                + (byte) ((b >> 3) & 0x1) + (byte) ((b >> 2) & 0x1) + (byte) ((b >> 1) & 0x1) + (byte) (b & 0x1);
        return result;
    }

    /**
     * 将两个字节转成short型
     *
     * @param b0 低8位字节
     * @param b1 高8位字节
     * @return int
     */
    public static short toShort(byte b0, byte b1) {
        return (short) (b1 << 8 | b0 & 0xFF);
    }

    public static byte[] intToBytes(int num) {
        return new byte[]{(byte) num, (byte) (num >>> 8), (byte) (num >>> 16), (byte) (num >>> 24)};
    }

    /**
     * 从字节数组指定位置读取16位整型数
     *
     * @param bytes    字节数组
     * @param position 指定位置
     * @return int
     */
    public static short readShort(byte[] bytes, int position) {
        return toShort(bytes[position], bytes[position + 1]);
    }
}
