/*
 * Defines the maximum name length constant, 16, and a name-length check.
 */
package com.brirolor.smarthome.util;

public class SmartHomeUtil {
    //名称的最大长度
    public static final int NAME_MAX_LENGTH = 16;

    /***
     * 校验成员的名字字符长度
     * @param name
     */
    public void checkNameLength(String name) {

    }

}
