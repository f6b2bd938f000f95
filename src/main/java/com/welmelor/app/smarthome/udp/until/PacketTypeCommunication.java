/*
 * Holds the int packet-type codes for the UDP protocol, grouped by value range: 0x00xx for
 * door-terminal messages, 0x01xx and 0x02xx for extension messages, 0x05xx and 0x06xx for
 * configuration, and 0x80xx for door-station commands. Every value in the class is distinct and
 * fits in 16 bits. Several entries are declared out of numeric order, so check the full class for
 * collisions before picking a value for a new code.
 */
package com.welmelor.app.smarthome.udp.until;

/**
 * 
 * smart-home help
 * 
 */
public class PacketTypeCommunication {
	/**
	 * 门前设备间的通讯类型
	 * 
	 */

	public static final int TP_NONE = 0x0501;

	// 异地联动
	public static final int TP_ROMOTECONFIG = 0x0502;
	
	// 系统配置
	public static final int TP_SYS_CONFIG = 0x0500;
	/**
	 * 视频配置 1536
	 * 1.TP_VIDEO_CONFIG<br>
	 * 分辨率 (00灰度 01 QCIF 02 CIF 03 D1 04 720)<br>
	 * 2.TP_VIDEO_CONFIG<br>
	 * 授权时间 (0-6000) 单位分<br>
	 * 3.TP_VIDEO_CONFIG<br>
	 * 码流 <br>
	 */
	public static final int TP_VIDEO_CONFIG = 0x0600;

	// NAT打洞
	public static final int TP_NATBURROW = 0x0201;

	// RTP打洞
	public static final int TP_RTPBURROW = 0x0202;

	// 门前终端
	public static final int TP_DOORMSG = 0x0100;

	/**
	 * 设备信息 以下为门前终端使用
	 */
	public static final int TP_CALL = 0x0000;
	/**
	 * Together with TP_CALL, this block fills every value from 0x0000 to 0x001F, so a new code
	 * here needs 0x0020 or higher.
	 */
	public static final int TP_MAIL = 0x0001;
	public static final int TP_SIP = 0x0002;
	public static final int TP_WAP = 0x0003;
	public static final int TP_ALARM = 0x0004;
	public static final int TP_GPRS = 0x0005;
	public static final int TP_PING = 0x0006;
	public static final int TP_IPDOWN = 0x0007;
	public static final int TP_PICTURE = 0x0008;
	public static final int TP_AFFICHE = 0x0009;
	public static final int TP_GUARD = 0x000A;
	public static final int TP_GUARDCARD = 0x000B;
	public static final int TP_USERCARD = 0x000C;
	public static final int TP_DOWNMUSIC = 0x000D;
	public static final int TP_IMAGE = 0x000E;
	public static final int TP_USERREFRESH = 0x000F;
	public static final int TP_GETUSERIP = 0x0010;
	public static final int TP_VERIFYPWD = 0x0011;
	public static final int TP_MONITOR = 0x0012;
	public static final int TP_MONITOROVER = 0x0013;
	public static final int TP_ELECTRIC = 0x0014;
	public static final int TP_BURROW = 0x0015;
	public static final int TP_CALLUSER = 0x0016;
	public static final int TP_SETSYSTIME = 0x0017;
	public static final int TP_IDCARDDOWN = 0x0018;
	public static final int TP_READIP = 0x0019;
	public static final int TP_USERIDRECORD = 0x001A;
	public static final int TP_PUBLICMAIL = 0x001B;
	/**
	 * Declared before TP_MEDIA even though its value is one higher.
	 */
	public static final int TP_DOWNANSWER = 0x001D;
	public static final int TP_COMPARELIST = 0x001E;
	public static final int TP_MEDIA = 0x001C;
	public static final int TP_MP3TIMECTRL = 0x001F;

	// 分机升级遥控相关
	public static final int TP_TESTROUTE = 0x0200;
	/**
	 * Continues the 0x02xx block after TP_TESTROUTE, TP_NATBURROW (0x0201) and TP_RTPBURROW
	 * (0x0202), which are declared in other places.
	 */
	public static final int TP_DEVCHECK = 0x0203;
	public static final int TP_UPDATEPROC = 0x0204;
	public static final int TP_UPDATEEND = 0x0205;
	public static final int TP_GETAPPVERSION = 0x0206;
	public static final int TP_ELEVATOR = 0x0207;
	/**
	 * Out of order: 0x0217 sits among the 0x020x codes. With the entries below, every value from
	 * 0x0200 to 0x0218 is taken, so the next free value is 0x0219.
	 */
	public static final int TP_ALARM2 = 0x0217;
	public static final int TP_UPDATEMSG = 0x0208;
	public static final int TP_GETREMOTEPWD = 0x0209;
	public static final int TP_SETREMOTEPWD = 0x020A;
	public static final int TP_SENDMACTOSRV = 0x020B;
	public static final int TP_CHANGEROOMID = 0x020C;
	public static final int TP_TRANCMDBYSRV = 0x020D;
	public static final int TP_TRANSRTP = 0x020E;
	public static final int TP_TRANSELECTRIC = 0x020F;
	public static final int TP_SENDSOFTVER = 0x0210;
	public static final int TP_RETUPDATEMSG = 0x0211;

	// 分机RTP
	public static final int TP_LOCALDEVID = 0x0213;
	/**
	 * Declared after TP_LOCALDEVID although it is one lower.
	 */
	public static final int TP_BUTTONALARM = 0x0212;
	public static final int TP_ADVERTISEMENT = 0x0214;

	// 写服务器信息
	public static final int TP_CFG_SYSTEM = 0x0216;

	// 分机重启
	public static final int TP_EXITAPPLICATION = 0x0218;
	
	//分机留言
	public static final int TP_MESSAGE = 0x0215;

	/**
	 * 门口机相关命令 以下为门口机相关类型
	 *
	 */
	public static final int TP_GETDEVADDR = 0x8000;

	/**
	 * The door-station block runs from 0x8000 to 0x8006 and then jumps to 0x8050.
	 */
	public static final int TP_RESPDEVADDR = 0x8001;

	public static final int TP_GETCONFIGADDR = 0x8002;

	public static final int TP_RESCONFIGADDR = 0x8003;

	public static final int TP_WORKREG = 0x8004;

	public static final int TP_DEVCTRLCOM = 0x8006;

	/**
	 * Declared after 0x8006 despite its lower value.
	 */
	public static final int TP_ONLINE = 0x8005;

	/**
	 * Starts a second run at 0x8050 to 0x8052, separate from 0x8000 to 0x8006.
	 */
	public static final int TP_RTPDATA = 0x8050;

	public static final int TP_CALLUSER2 = 0x8051;

	public static final int TP_RETCALLUSER2 = 0x8052;
}
