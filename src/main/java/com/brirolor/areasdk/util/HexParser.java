package com.brirolor.areasdk.util;

public class HexParser {

    private final static String tag = HexParser.class.getSimpleName();

    /**
     * Converts the given hex digit to the corresponding four-bit value. The
     * hex digit is assumed to be uppercase.
     *
     * @param ch hex digit
     * @return Four-digit value of the given hex digit (0..0xF), or -1 for a non-hex character.
     */
    private static byte hexDigitValue(char ch) {
        final String HEXDIGITS = "0123456789ABCDEF";
        return (byte) HEXDIGITS.indexOf(ch);
    }

    /**
     * Converts the given hex string to an 8-byte array. The byte order of the
     * string is reversed in the result. Invalid input yields undefined results.
     *
     * @param hexString Hex string without separators.
     * @return Hex string converted to a byte[] of length 8.
     */
    public static byte[] hexToBytes(String hexString) {
        // At most 16 digits fit the 8 bytes; a longer string keeps its first 16.
        String hexChars = hexString.length() > 16 ? hexString.substring(0, 16).toUpperCase() : hexString.toUpperCase();
        int byteCount = (hexChars.length() - 1) / 2 + 1;
        final byte[] bytes = new byte[8];
        char[] chars = hexChars.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            byte val = hexDigitValue(chars[i]);
            if ((i % 2) == 0) {
                bytes[byteCount - 1 - i / 2] = (byte) (val << 4);
            } else {
                bytes[byteCount - 1 - i / 2] |= val;
            }
        }
        return bytes;
    }

}
