package com.welmelor.app.entity;

/**
 * 新用户福利（邀请好友）活动；调用方只看列表是否为空
 */
public class RedPacketInfo {
}
