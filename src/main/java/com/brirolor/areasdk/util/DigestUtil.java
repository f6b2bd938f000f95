/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or an empty string for null
 * or empty input; the string is encoded with the platform default charset.
 */
package com.brirolor.areasdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

    public static String digestHex(String str) {
        String resultString = "";
        if (str != null && !str.equals("")) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] results = md.digest(str.getBytes());
                for (byte result : results) {
                    String number = Integer.toHexString(result & 0xFF);
                    // toHexString drops leading zeros, so 0x0A gives "a", which is padded here to
                    // "0a".
                    if (number.length() == 1) {
                        number = "0" + number;
                    }
                    resultString += number;
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return resultString;
    }

}
