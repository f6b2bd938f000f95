package com.brirolor.areasdk.util;

public class StringUtil {

    /**
     * 字符串是否为空
     *
     * @param str 字符串
     * @return 若字符串为空返回true，否则返回false
     */
    public static boolean isEmpty(String str) {
        return str == null || str.equals("");
    }
}
