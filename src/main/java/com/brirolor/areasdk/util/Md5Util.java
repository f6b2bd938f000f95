/*
 * Returns a string's MD5 hex digest, computed by DigestUtil.digestHex.
 */
package com.brirolor.areasdk.util;

public class Md5Util {

    /**
     * 字符串的MD5摘要，32位小写十六进制
     */
    public static String md5Hex(String str) {
        return DigestUtil.digestHex(str);
    }
}
