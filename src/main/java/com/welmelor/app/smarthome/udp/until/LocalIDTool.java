/*
 * Conversions for an 8-byte local ID. It derives a MAC-style string by XORing ID bytes pairwise
 * after a fixed prefix, turns the ID into "|"-separated signed decimals and back, and parses a hex
 * string into an 8-byte array stored in reverse order.
 */
package com.welmelor.app.smarthome.udp.until;

/**
 * 
 * 分机ID工具
 * 
 */

public class LocalIDTool {
    private static final String TAG = LocalIDTool.class.getSimpleName();

    private static final String NET_LOCAL_MAC_PREFIX = "00:09:c0:";

    /**
     * Needs exactly 8 bytes, otherwise null. Each octet is lid[k] ^ lid[k+3] in unpadded hex, so
     * 0x05 prints as "5"; for example 0x12 ^ 0x34 gives "26".
     */
    public static String getMACByIDArray(byte[] lid) {
        String localIP = null;

        if (lid != null && lid.length == 8) {
            localIP = NET_LOCAL_MAC_PREFIX;

            localIP += Integer
                    .toHexString((lid[0] ^ lid[3]) & 0xFF)
                    + ":";
            localIP += Integer
                    .toHexString((lid[1] ^ lid[4]) & 0xFF)
                    + ":";
            localIP += Integer.toHexString((lid[2] ^ lid[5]) & 0xFF);
        }

        return localIP;
    }

    /**
     * Parses six two-digit decimal fields from characters 2 to 13 and skips the first two. For
     * "xx010203040506" the octets are 1^4, 2^5 and 3^6, giving "00:09:c0:5:7:5". A field above 127
     * or a non-digit throws NumberFormatException, which is not caught here.
     */
    public static String getMACByID(String sLocalID) {
        String localIP = null;

        if (null != sLocalID && 14 <= sLocalID.length()) {
            byte[] lid = new byte[6];
            lid[0] = Byte.parseByte(sLocalID.substring(2, 4));
            lid[1] = Byte.parseByte(sLocalID.substring(4, 6));
            lid[2] = Byte.parseByte(sLocalID.substring(6, 8));
            lid[3] = Byte.parseByte(sLocalID.substring(8, 10));
            lid[4] = Byte.parseByte(sLocalID.substring(10, 12));
            lid[5] = Byte.parseByte(sLocalID.substring(12, 14));

            localIP = NET_LOCAL_MAC_PREFIX;

            localIP += Integer
                    .toHexString((lid[0] ^ lid[3]) & 0xFF)
                    + ":";
            localIP += Integer
                    .toHexString((lid[1] ^ lid[4]) & 0xFF)
                    + ":";
            localIP += Integer.toHexString((lid[2] ^ lid[5]) & 0xFF);
        }

        return localIP;
    }

    /**
     * Arrays shorter than 8 give null, while longer ones are written out in full. Values are
     * signed, so 0xFF prints as "-1"; {1,2,...,8} gives "1|2|3|4|5|6|7|8".
     */
    public static String getLocalIDArrayString(byte[] midArray) {
        if (midArray == null)
            return null;

        if (midArray.length < 8)
            return null;

        String idString = "";
        for (byte b : midArray) {
            idString += ((int) b) + "|";
        }

        if (idString.length() > 1) {
            return idString.substring(0, idString.length() - 1);
        }

        return null;
    }

    /**
     * Only the first 8 fields are used and extra fields are ignored. Fewer than 8 fields, or a
     * field outside -128..127, gives null. This reverses getLocalIDArrayString for 8-byte arrays.
     */
    public static byte[] getLocalIDArrayStr(String idArrayStr) {
        try {
            if (idArrayStr != null && idArrayStr.length() > 0) {
                String[] numArray = idArrayStr.split("\\|");
                if (numArray != null && numArray.length >= 8) {
                    byte[] newBArray = new byte[8];

                    for (int i = 0; i < 8; i++) {
                        newBArray[i] = Byte.parseByte(numArray[i]);
                    }

                    return newBArray;
                }
            }
        } catch (NumberFormatException e) {
            TCLog.w(TAG, "format local id array failed", e);
        }

        return null;
    }

    /**
     * 十六进制字符串转字节数组，按逆序存放
     */
    public static byte[] hexStringToBytes(String hexString) {
        // Upper case is needed because charToByte only looks up the digits 0-9 and A-F.
        String macStr = hexString.toUpperCase();// 如果是FF，必须大写

        // Rounds up: 4 characters give 2 bytes, and 3 characters also give 2.
        int bytecount = (macStr.length() - 1) / 2 + 1;
        // Always 8 bytes long; positions beyond bytecount stay zero.
        byte[] bytes = new byte[8]; // 新建字节数组存放MAC

        char[] macChars = macStr.toCharArray();
        for (int i = 0; i < macChars.length; i++) {

            byte c = (byte) charToByte(macChars[i]);// 找到对应字符的位置

            // Even characters set the high nibble of a byte counted from the end. "0A1B" gives
            // bytes[1]=0x0A and bytes[0]=0x1B; "ABC" gives bytes[1]=0xAB and bytes[0]=0xC0.
            if (i % 2 == 0) {// 高位
                bytes[bytecount - 1 - i / 2] = (byte) ((c & 0xFF) << 4);
            } else {// 低位
                bytes[bytecount - 1 - i / 2] |= ((byte) (c & 0xFF));
            }
        }

        return bytes;
    }

    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
}
