/*
 * Returns the absolute path of the primary external storage directory from Environment.
 */
package com.brirolor.code.utils;

import android.os.Environment;

/**
 * SD 卡
 */
public class SDCardUtil {

    /**
     * 外部存储根目录
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
