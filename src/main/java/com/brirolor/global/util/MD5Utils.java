/*
 * Hashes a string with MD5 and returns the digest as upper-case hex text.
 */
package com.brirolor.global.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * MD5 of the UTF-8 bytes of str, as 32 upper-case hex digits.
     */
    public static String str2MD5Up(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking gives each byte a value from 0 to 255, and %02X pads it to two digits,
                // so 10 prints as "0A" and -1 as "FF".
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a standard JDK algorithm, so its absence is treated as unrecoverable.
            throw new IllegalStateException(e);
        }
    }
}
