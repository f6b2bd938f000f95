package com.brirolor.areasdk.util;

public class EncodingUtil {

    public static String charset = "";

    /**
     * 主机协议中字符串的默认编码
     */
    public static final String DEFAULT_CHARSET = "GBK";

    public static String detectCharset(String str){
        // The host's strings are GBK whatever the serial (the older stack reads them so too).
        return DEFAULT_CHARSET;
    }

}
