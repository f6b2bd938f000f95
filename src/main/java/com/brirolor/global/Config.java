/*
 * Holds the server and H5 base addresses, the download file name, a debug flag and external
 * identifiers as static fields.
 */
package com.brirolor.global;

public class Config {

    public static final String BASE_URL_NORMAL = "http://api.vendor.example/";//正式地址
    public static final String H5BASE_URL_NORMAL = "http://web.vendor.example/";//正式H5地址

    /**
     * These start equal to the final defaults but can be reassigned; Constants reads H5BASE_URL
     * only once, when it loads.
     */
    public static String BASE_URL = BASE_URL_NORMAL;//服务器地址
    public static String H5BASE_URL = H5BASE_URL_NORMAL;//html5地址

    public static final String DOWNLOAD_APP_NAME = "WelmeLor.apk";//下载文件名称

    public static final boolean isDebug = false;

    //微信
    public static final String APP_ID = "WECHAT_APP_ID";

    //Bugly
    public static final String BUGLY_ID = "BUGLY_APP_ID";
    public static final String PACKAGE_NAME = "com.welmelor.app";
}
