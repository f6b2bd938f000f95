package com.brirolor.areasdk.util;

public class EncodingUtil {

    public static String charset = "";

    public static String detectCharset(String str){
        if (str != null) {
           if (str.startsWith("")||str.startsWith("")) {
               return "UTF-8";
            }
        }
        return "";
    }

}
