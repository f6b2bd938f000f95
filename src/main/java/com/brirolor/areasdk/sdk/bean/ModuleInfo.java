package com.brirolor.areasdk.sdk.bean;

import java.io.Serializable;

/**
 * Wi-Fi 模块信息
 */
public class ModuleInfo implements Serializable {
}
