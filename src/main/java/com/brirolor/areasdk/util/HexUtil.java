/*
 * Formats bytes as uppercase hex for logging, either as one byte or as spaced, grouped dumps of
 * arrays.
 */
package com.brirolor.areasdk.util;

public class HexUtil {

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 将字节转成16进制字符串
     *
     * @param b 8位字节
     * @return 16进制字符串
     */
    public static String toHex(byte b) {
        // Masking with 0xF0 before the shift avoids sign extension, so byte -1 gives "FF".
        StringBuilder sb = new StringBuilder(2);
        //将字节转成两个16进制字符
        sb.append(HEX_DIGITS[(b & 0xF0) >>> 4]);
        sb.append(HEX_DIGITS[b & 0x0F]);
        return sb.toString();
    }

    /**
     * 将字节数组转换成16进制字符串
     *
     * @param bytes  字节数组
     * @return 16进制字符串
     */
    public static String dump(byte[] bytes) {
        String result;
        try {
            int length = bytes.length;
            result = "";
            // Breaks come before a byte, so the output starts with a newline; bytes 01 to 05 give
            // "\n01 02 03 04   05 ", with a trailing space.
            for (int i = 0; i < length; ++i) {
                //每20个字节换行
                if ((i % 20) == 0) {
                    result += "\n";
                } else if ((i % 4) == 0) {
                    //每4个字节分隔一次
                    result += "  ";
                }
                //高4位
                result += Character.forDigit((bytes[i] >> 4) & 0x0F, 16);
                //低4位
                result += Character.forDigit(bytes[i] & 0x0F, 16);
                //字节分隔
                result += " ";
            }
            // forDigit yields lowercase letters, hence the uppercase pass.
            result = result.toUpperCase();
        } catch (Throwable t) {
            // A null array ends up here, returning the message instead of throwing.
            result = "Throwable caught when dumping = " + t;
        }
        return result;
    }

    /**
     * 将字节数组转成16进制字符串
     * 
     * @param raw 字节数组
     * @return 16进制字符串
     */
    public static String toSpacedHex(byte[] raw) {
        StringBuilder hex = new StringBuilder(2 * raw.length);
        // Breaks come after a byte here: bytes 01 to 05 give "01 02 03 04  05 ", and every 20th
        // byte ends a line.
        for (int i = 1; i <= raw.length; i++) {
            hex.append(HEX_DIGITS[(raw[i - 1] & 0xF0) >>> 4]);
            hex.append(HEX_DIGITS[(raw[i - 1] & 0x0F)]);
            //字节分隔
            hex.append(" ");
            //每20个字节换行
            if ((i % 20) == 0) {
                hex.append("\n");
                //每4个字节添加空格
            } else if ((i % 4) == 0) {
                hex.append(" ");
            }
        }
        return hex.toString();
    }


}
