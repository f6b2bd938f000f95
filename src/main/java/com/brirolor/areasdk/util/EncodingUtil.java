/*
 * Picks a charset name: UTF-8 when the string starts with either of the two given prefixes,
 * otherwise GBK, also for null.
 */
package com.brirolor.areasdk.util;

public class EncodingUtil {

    public static String charset = "";

    /**
     * 主机协议中字符串的默认编码
     */
    public static final String DEFAULT_CHARSET = "GBK";

    public static String detectCharset(String str){
        if (str != null) {
           if (str.startsWith("")||str.startsWith("")) {
               return "UTF-8";
            }
        }
        return DEFAULT_CHARSET;
    }

}
