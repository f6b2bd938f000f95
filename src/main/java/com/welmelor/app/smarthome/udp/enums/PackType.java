package com.welmelor.app.smarthome.udp.enums;

import com.welmelor.app.smarthome.udp.until.ByteConvert;

public enum PackType {
	/**
	 * Constants without an argument take their ordinal, 0 (TP_CALL) to 31 (TP_MP3TIMECTRL), so
	 * their order must not change; CallParameters repeats some of these values as bytes, e.g.
	 * TP_GETUSERIP is 16.
	 */
	TP_CALL,
	TP_MAIL,
	TP_SIP,
	TP_WAP,
	TP_ALARM,
	TP_GPRS,
	TP_PING,
	TP_IPDOWN,
	TP_PICTURE,
	TP_AFFICHE,
	TP_GUARD,
	TP_GUARDCARD,
	TP_USERCARD,
	TP_DOWNMUSIC,
	TP_IMAGE,
	TP_USERREFRESH,
	TP_GETUSERIP,           //门口机获取用户ip地址,
	TP_VERIFYPWD,
	TP_MONITOR,
	TP_MONITOROVER,
	TP_ELECTRIC,            //电力控制,
	TP_BURROW,              //https出网钻洞
	TP_CALLUSER,
	TP_SETSYSTIME,
	TP_IDCARDDOWN,
	TP_READIP,
	TP_USERIDRECORD,
	TP_PUBLICMAIL,
	TP_MEDIA,
	TP_DOWNANSWER,
	TP_COMPARELIST,
	TP_MP3TIMECTRL,
	
	/**
	 * From here values are explicit; 512 to 536 is 0x0200 to 0x0218, so TP_TRANCMDBYSRV (525) is
	 * sent as 0D 02 00 00.
	 */
	TP_TESTROUTE	(512),
	TP_NATBURROW	(513),			//NAT穿透
	TP_RTPBURROW	(514),			//RTP钻洞包
	TP_DEVCHECK		(515),			//局域网设备查询
	TP_UPDATEPROC	(516),			//APP升级过程
	TP_UPDATEEND	(517),			//APP最终升级结果
	TP_GETAPPVERSION(518),			//获取APP的版本信息
	TP_ELEVATOR		 (519),			//梯口机电梯控制
	TP_UPDATEMSG	(520),			//设备端更新最新的app版本信息
	
	TP_GETREMOTEPWD(521),			//获取远程 密码文件 与代码
	TP_SETREMOTEPWD(522),			//写入密码文件
	TP_SENDMACTOSRV(523),			//把本地的MacID传到服务器
	TP_CHANGEROOMID(524),				//切换题字ID
	TP_TRANCMDBYSRV(525),				//通过服务器转发通讯命令
	TP_TRANSRTP		(526),			//RTP转发包
	TP_TRANSELECTRIC (527),			//电力转发包
	
	TP_SENDSOFTVER	 (528),			//发送softversion
	TP_RETUPDATEMSG  (529),			//设备端向APP回复更新有应结果
	
	TP_BUTTONALARM   (530),			    //无绳按钮报警
	TP_LOCALDEVID	 (531),				//用于本地认证ID
    TP_ADVERTISEMENT (532),              //NC119 与Android版本间传递相关的信息
	TP_MESSAGE       (533),              //NC119设备相关事件
	TP_CFG_SYSTEM    (534),              //获取系统配置文件
	TP_ALARM2        (535),              //编码安防报警
	TP_EXITAPPLICATION (536),            //点击返回键的时候通知当前app跳入后台
	
	TP_SYS_CONFIG    (1280),
	TP_ROMOTECONFIG  (1282),             //红外配置
	TP_VIDEO_CONFIG1  (1536),             //多视频配置
	
	
	/**
	 * Values from 32768 exceed the short range and read back as -32768 through getShort, so they
	 * go out as four bytes: 32768 gives 00 80 00 00.
	 */
	TP_GETDEVADDR			(32768),			//获取设备服务器地址//设置室内机IP
	TP_RESPDEVADDR			(32769),		    //回复服务器地址	//门口机针对室内机IP设置回复
	TP_GETCONFIGADDR		(32770),			//获取配置服务器地址	//（新增）获取总台IP
	TP_RESCONFIGADDR		(32771),			//回复配置服务器地址	//（新增）总台IP回复
	TP_WORKREG				(32772),			//设备注册		//（新增）新注册协议
	TP_ONLINE				(32773),			//心跳		//程序在线
	TP_DEVCTRLCOM			(32774),			//设备控制通讯	 //远程报警
	TP_WORKREG2             (32775),       //设备信息初始化
    TP_PHONE_REGISTER	     (32776),		    //手机客户端注册
	TP_U9_REGISTER		  (32777),			//支持U9 VOIP协议的设备注册
	
	TP_RTPDATA				(32848),
	TP_CALLUSER2			(32849),			//呼叫userID
	TP_RETCALLUSER2			(32850),			//数字呼叫回复
	/**
	 * TP_ZNBOX is 0x9001 yet sits before TP_NONE (32851), so declaration order does not follow
	 * value.
	 */
	TP_ZNBOX				(36865),			//操作网关的指令类型

	TP_NONE					(32851),			//无效通讯
	
	;

	/**
	 * 每个类型对应的实际int型数据
	 */
	private int typeValue;

	/**
	 * 构造函数
	 */
	PackType() {
		typeValue = ordinal();
	}
	
	/**
	 * 达到实际int型数据的目的
	 */
	PackType(int index) {
		typeValue = index;
	}
	
	/**
	 * 获取int数据
	 */
	public int getValue() {
		return typeValue;
	}

	/**
	 * 获取实际byte型数据
	 */
	public byte[] getByteValue() {
		return ByteConvert.intTobyte(typeValue);
	}

}
