package com.brirolor.code.utils;

/**
 * 文件路径
 */
public class FileUtil {

    /**
     * 外部存储根目录
     */
    public static final String SDCARD_DIR = SDCardUtil.getSDCardPath();
}
