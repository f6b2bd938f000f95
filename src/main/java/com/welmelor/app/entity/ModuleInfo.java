package com.welmelor.app.entity;

/**
 * 一键配网（SmartLink）时连上的模块；回调方目前不读其中内容
 */
public class ModuleInfo {
}
