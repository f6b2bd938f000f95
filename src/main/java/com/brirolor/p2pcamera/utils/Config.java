package com.brirolor.p2pcamera.utils;

import com.brirolor.code.utils.FileUtil;

/**
 * 配置类
 */
public class Config {

    // 文件夹路径
    public static final String dirPath = FileUtil.SDCARD_DIR + "/brirolor/uhome/camera/pic/";
}
