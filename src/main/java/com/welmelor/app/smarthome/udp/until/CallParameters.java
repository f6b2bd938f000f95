/*
 * Shared constants and state for the call protocol. It holds string tags naming call events, plus
 * public static flags and video-config data that any class may read and change. It also holds
 * four-byte little-endian codes for packet types, commands, answers, call targets and video
 * settings. final fixes only the array references, so writing into one of these arrays changes it
 * for every user.
 */
package com.welmelor.app.smarthome.udp.until;

public class CallParameters {
	
	public static final String CALLTYPE_CENTER = "udpCallCenter";//呼叫中心
	
	public static final String CALLTYPE_DOOR = "udpCallDoor";//门口机
	
	public static final String CALLTYPE_USER = "udpCallUser";//普通用户
	
	//一户设备-打入
	public static final String CALLTYPE_ONE_HOME_TWO_DEV_CALL = "udpOneHomeTwoDevCall";

	//门铃
	public static final String CALLTYPE_CALL_TALK = "udpCallTalk";
	
	public static final String CALLTYPE_CALL_OVER = "udpCallOver";
	
	public static final String CALLTYPE_CALL_PERMITTED = "udpCallPermitted";//主机允许呼叫，并回复该主机为监视状态
	
	public static final String CALLTYPE_CALL_DENIED = "udpCallDenied";//被叫主机忙
	
	public static final String CALLTYPE_CALL_UNLOCK = "udpUnlock";//开锁
	
	//一户设备-呼叫
	public static final String CALLTYPE_ONE_HOME_TWO_DEV_CALL_TALK = "udpOneHomeTwoDevCallTalk";//门铃
	public static final String CALLTYPE_ONE_HOME_TWO_DEV_CALL_OVER = "udpOneHomeTwoDevCallOver";
	public static final String CALLTYPE_ONE_HOME_TWO_DEV_CALL_PERMITTED = "udpOneHomeTwoDevCallPermitted";
	public static final String CALLTYPE_ONE_HOME_TWO_DEV_CALL_DENIED = "udpOneHomeTwoDevCallDenied";


	/**
	 * Both start empty, with length 0 and a zero-length array rather than null.
	 */
	public static int VIDEO_CONFIG_LENGTH = 0;
	public static byte[] VIDEO_CONFIG_DATA = new byte[0];
	//标记目标地址是否正确
	public static boolean isCorrectAddress = false;
	//标记是否发送过结束呼叫包。
	public static boolean isSendCallOver = true;
	//标记向总台发送的音频解码配置是否成功
	public static boolean isVideoConfigSendSuccess = false;
	//表示用户是否应该处于忙碌状态，即不能呼叫别人,需要紧密结合call_type和上面两个boolean变量，
	//即如果收到呼叫请求，若不发结束呼叫包则一直处于忙碌状态，发送了结束呼叫包就标记闲置。
	//主动监住静默状
	public static boolean CALL_BUSY = false;


	public static final byte[] TRANS_BY_CENTER = {0x01,0,0,0};
	public static final byte[] NOT_TRANS_BY_CENTER = {0,0,0,0};
	
	/**
	 * Each packet-type code here equals PackType.getByteValue() for the same name. For example
	 * TP_DEVCHECK {0x03, 0x02, 0, 0} is 0x0203 = 515, and TP_BURROW 0x15 = 21 is that constant's
	 * ordinal.
	 */
	public static final byte[] TP_CALL = {0,0,0,0};
	
	public static final byte[] TP_TRANCMDBYSRV = {0x0D,0x02,0,0};
	
	public static final byte[] TP_DEVCHECK = {0x03,0x02,0,0};
	
	/* ipvt并不需要，预留钻洞操作 */
	public static final byte[] TP_BURROW = {0x15,0,0,0};
	
	/* 通过服务器钻洞 */
	public static final byte[] TP_NATBURROW = {0x01,0x02,0,0};
	
	/* 通过服务器获取用户ip */
	public static final byte[] TP_GETUSERIP = {0x10,0,0,0};

	/* 发送配置视频信息到总台 */
	public static final byte[] TP_VIDEO_CONFIG = {0x00,0x06,0,0};
	
	public static final byte[] TP_TRANSRTP = {0x0E,0x02,0,0};
	
	public static final byte[] TP_VERIFYPWD = {0x11,0,0,0};
	
	
	/**
	 * Read as little-endian ints, the call commands are small numbers, CMD_TALK being 2, while the
	 * answer codes below start at 256: ASW_OK {0, 1, 0, 0} is 256 and MNT_REFUSE is 261.
	 */
	public static final byte[] CMD_CALL = {0,0,0,0};
	
	public static final byte[] CMD_TALK = {2,0,0,0};
	
	public static final byte[] CMD_OVER = {3,0,0,0};
	
	public static final byte[] CMD_UNLOCK = {4,0,0,0};
	
	public static final byte[] ASW_OK =    {0,1,0,0};
	
	public static final byte[] ASW_FAIL =  {1,1,0,0};
	
	public static final byte[] MNT_OK =    {2,1,0,0};
	
	public static final byte[] MNT_BUSY =  {3,1,0,0};
	
	public static final byte[] MNT_VERFAIL = {4,1,0,0};
	
	public static final byte[] MNT_REFUSE = {5,1,0,0};
	
	//传输命令
	public static final byte[] CMD_TRANSCALL   = {0x07,0x01,0,0};
	
	/**
	 * The transfer codes sit in the same range from 256 up: CMD_TRANSCALL is 0x0107 = 263 and this
	 * one is 0x0110 = 272.
	 */
	public static final byte[] ASW_TRANSCALL_PERMITTED = {0x10,0x01,0,0};
	
	public static final byte[] ASW_TRANSCALL_DENIED = {0x11,0x01,0,0};
	
	public static final byte[] CMD_TRANSTALK   = {0x09,0x01,0,0};
	
	public static final byte[] CMD_TRANSOVER   = {0x08,0x01,0,0};
	
	
	/**
	 * Call-target codes run from 0 to 8 in the first byte, with the other bytes zero.
	 */
	public static final byte[] TYPE_CENTER = {0x00,0x00,0,0}; //呼中心数据包
	
	public static final byte[] TYPE_DOOR =   {0x01,0x00,0,0}; //呼室内机数据包
	
	public static final byte[] TYPE_XC =      {0x02,0x00,0,0}; //呼区口机
	
	public static final byte[] TYPE_USER =   {0x03,0x00,0,0}; //呼用户
	
	public static final byte[] TYPE_REMOTE = {0x04,0x00,0,0}; //呼用户
	
	public static final byte[] TYPE_XCDOOR = {0x05,0x00,0,0}; //区口机呼室内机
	
	public static final byte[] TYPE_FDOOR = {0x06,0x00,0,0}; //非可视室内机呼可室内机

	public static final byte[] TYPE_ZNBOX = {0x07,0x00,0,0}; //呼可视室内机, 主动发送数据给网关端。（在获取网关数据的使用就可以使用了）

	public static final byte[] TYPE_NETRF = {0x08,0x00,0,0}; //呼可视室内机

    /**
     * Every byte is set, so read back as a little-endian int this is -1.
     */
    public static final byte[] TYPE_ALL = {(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF};

	public static final byte[] VIDEO_TYPE_H264 = {0, 0, 0, 0};
	public static final byte[] VIDEO_TYPE_MPEG4 = {1, 0, 0, 0};

	/**
	 * Two-byte little-endian sizes: 64 + 1 * 256 = 320 and 0xF0 = 240.
	 */
	public static final byte[] VIDEO_WIDTH = {64,1};//320
	public static final byte[] VIDEO_HEIGHT = {(byte)0xf0,0};//240
}
