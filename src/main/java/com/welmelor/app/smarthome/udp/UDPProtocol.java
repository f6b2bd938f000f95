/*
 * Builds the byte packets the app sends over UDP to intercom terminals, a smart-home gateway and
 * an electric-meter controller, returning a new array from each call. Two construction styles are
 * mixed. Call, video, electric and login packets are copied into a fixed-size array at hard-coded
 * offsets. Gateway commands are appended field by field into a ClassToArray, whose length slot at
 * offset 4 is back-filled after the last field. Every packet starts with a 4-byte ID from the
 * static counter behind getId, then the total length and a packet-type word, and overloads taking
 * ip and port pass the finished packet through addForwardHead.
 */
package com.welmelor.app.smarthome.udp;

import android.util.Log;

import com.welmelor.app.smarthome.entity.TimeScene;
import com.welmelor.app.smarthome.udp.enums.Elec;
import com.welmelor.app.smarthome.udp.enums.Gateway;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.udp.until.CallParameters;
import com.welmelor.app.smarthome.udp.until.ClassToArray;
import com.welmelor.app.smarthome.udp.until.LocalIDTool;
import com.welmelor.app.smarthome.udp.until.Tools;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Instance fields are scratch space that each builder overwrites, so one instance's state changes
 * on every call; only lastTag is shared across instances.
 */
public class UDPProtocol {

	/**
	 * Holds the array most recently built by a fixed-offset builder. Each call allocates a new
	 * array, so an array already handed out is not changed by later calls; forwarded variants
	 * replace the field with the wrapped copy.
	 */
	private byte[] packetSend = null;

	/**
	 * Always holds the latest packet ID because getPacketID reassigns it. That includes the call
	 * inside addForwardHead, so after a forwarded build it holds the wrapper's ID, not the inner
	 * packet's.
	 */
	private byte[] id = new byte[4];
	private byte[] packetSize = new byte[4];
	private byte[] packetType = new byte[4];
	private byte[] cmdType = new byte[4];
	private byte[] callType = new byte[4];
	/**
	 * Stays four zero bytes until a call builder gets vt 0 or 1. After that it keeps the last
	 * chosen codec for any other vt on this instance.
	 */
	private byte[] videoDecodeType = new byte[4];
	/**
	 * Width and height are 2-byte values, and the call packets copy exactly 2 bytes of each into
	 * offsets 72 and 74.
	 */
	private byte[] videoWidth = new byte[2];
	private byte[] videoHeight = new byte[2];

	/**
	 * Static so IDs keep rising across every instance; it is read and written only inside the
	 * synchronized getId.
	 */
	private static int lastTag = 0;


	/**
	 * 总机同意转接
	 * 
	 * @param terminalIP
	 * @param transInfo
	 * @return
	 */
	public byte[] transCallPermitted(byte[] terminalIP, byte[] transInfo) {
		// The 116-byte transfer packet puts ID, length, packet type and command in bytes 0 to 15.
		// Bytes 16 to 75 stay zero, terminalIP starts at 76 and transInfo at 96.
		packetSend = new byte[116];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		packetType = CallParameters.TP_CALL;
		cmdType = CallParameters.ASW_TRANSCALL_PERMITTED;
		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(cmdType, 0, packetSend, 12, 4);
		// terminalIP is copied at its full length. Anything past 20 bytes runs into the transInfo
		// area and is overwritten by the next copy, and past 40 bytes arraycopy throws.
		System.arraycopy(terminalIP, 0, packetSend, 76, terminalIP.length);
		// transInfo gets the last 20 bytes; a longer array makes arraycopy throw
		// IndexOutOfBoundsException.
		System.arraycopy(transInfo, 0, packetSend, 96, transInfo.length);
		return packetSend;

	}

	/**
	 * 总机拒绝转接
	 * 
	 * @param terminalIP
	 * @param transInfo
	 * @return
	 */
	public byte[] transCallDenied(byte[] terminalIP, byte[] transInfo) {
		// Uses the same 116-byte layout and size rules as transCallPermitted; only the command
		// word differs.
		packetSend = new byte[116];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		packetType = CallParameters.TP_CALL;
		cmdType = CallParameters.ASW_TRANSCALL_DENIED;
		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(cmdType, 0, packetSend, 12, 4);
		System.arraycopy(terminalIP, 0, packetSend, 76, terminalIP.length);
		System.arraycopy(transInfo, 0, packetSend, 96, transInfo.length);
		return packetSend;
	}

	/**
	 * 总机通知室内机呼叫室内机
	 * 
	 * @param terminalIP
	 * @param transInfo
	 * @return
	 */
	public byte[] transCallTalk(byte[] terminalIP, byte[] transInfo) {
		// Same layout again; the talk command tells the terminal at terminalIP to call using
		// transInfo.
		packetSend = new byte[116];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		packetType = CallParameters.TP_CALL;
		cmdType = CallParameters.CMD_TRANSTALK;
		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(cmdType, 0, packetSend, 12, 4);
		System.arraycopy(terminalIP, 0, packetSend, 76, terminalIP.length);
		System.arraycopy(transInfo, 0, packetSend, 96, transInfo.length);
		return packetSend;

	}

	/**
	 * 总机要求转接终端挂断通话
	 * 
	 * @param terminalIP
	 * @param transInfo
	 * @return
	 */
	public byte[] transCallOver(byte[] terminalIP, byte[] transInfo) {
		// Same 116-byte transfer layout, carrying the command that ends the transferred call.
		packetSend = new byte[116];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		packetType = CallParameters.TP_CALL;
		cmdType = CallParameters.CMD_TRANSOVER;
		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(cmdType, 0, packetSend, 12, 4);
		System.arraycopy(terminalIP, 0, packetSend, 76, terminalIP.length);
		System.arraycopy(transInfo, 0, packetSend, 96, transInfo.length);
		return packetSend;

	}

	/**
	 * 呼叫通话
	 * 
	 * @param vt
	 *            视频类型 判定
	 * @return
	 */
	public byte[] callTalk(int vt) {
		// The 76-byte call packet holds the 16-byte header and zeros from 16 to 63. Then come call
		// type at 64, codec at 68, and the 2-byte width and height at 72 and 74.
		packetSend = new byte[76];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		/** 包类型 */
		packetType = CallParameters.TP_CALL;
		/** cmd类型 对讲请求 */
		cmdType = CallParameters.CMD_TALK;
		/** 终端用户呼叫 */
		callType = CallParameters.TYPE_USER;
		/** 视频宽度 */
		videoWidth = CallParameters.VIDEO_WIDTH;
		/** 视频高度 */
		videoHeight = CallParameters.VIDEO_HEIGHT;
		// vt 1 selects MPEG4 and vt 0 selects H264. Any other value leaves videoDecodeType as an
		// earlier call on this instance set it, or four zero bytes if none did.
		if (vt == 1) {
			/** 视频压缩方式 MPEG4 */
			videoDecodeType = CallParameters.VIDEO_TYPE_MPEG4;
		} else if (vt == 0) {
			/** 视频压缩方式H264 */
			videoDecodeType = CallParameters.VIDEO_TYPE_H264;
		}
		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(cmdType, 0, packetSend, 12, 4);
		System.arraycopy(callType, 0, packetSend, 64, 4);
		System.arraycopy(videoDecodeType, 0, packetSend, 68, 4);
		System.arraycopy(videoWidth, 0, packetSend, 72, 2);
		System.arraycopy(videoHeight, 0, packetSend, 74, 2);

		return packetSend;

	}

	/**
	 * 结束通话
	 * 
	 * @return
	 */
	public byte[] callOver(int vt) {
		// Shares callTalk's 76-byte layout and call type; only the command word changes.
		packetSend = new byte[76];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		/** 包类型 */
		packetType = CallParameters.TP_CALL;
		/** cmd类型 结束通话 */
		cmdType = CallParameters.CMD_OVER;
		/** 终端用户呼叫 */
		callType = CallParameters.TYPE_USER;
		/** 视频宽度 */
		videoWidth = CallParameters.VIDEO_WIDTH;
		/** 视频高度 */
		videoHeight = CallParameters.VIDEO_HEIGHT;
		// Same codec rule as callTalk: a vt other than 0 or 1 reuses the codec left in the field.
		if (vt == 1) {
			/** 视频压缩方式 MPEG4 */
			videoDecodeType = CallParameters.VIDEO_TYPE_MPEG4;
		} else if (vt == 0) {
			/** 视频压缩方式H264 */
			videoDecodeType = CallParameters.VIDEO_TYPE_H264;
		}
		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(cmdType, 0, packetSend, 12, 4);
		System.arraycopy(callType, 0, packetSend, 64, 4);
		System.arraycopy(videoDecodeType, 0, packetSend, 68, 4);
		System.arraycopy(videoWidth, 0, packetSend, 72, 2);
		System.arraycopy(videoHeight, 0, packetSend, 74, 2);
		return packetSend;

	}

	/**
	 * 开锁
	 * 
	 * @return
	 */
	public byte[] unlock(int vt) {
		// Builds the 76-byte call-style packet again, with the unlock command in the word at
		// offset 12.
		packetSend = new byte[76];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		/** 包类型 */
		packetType = CallParameters.TP_CALL;
		/** cmd类型 开锁 */
		cmdType = CallParameters.CMD_UNLOCK;
		/** 终端用户呼叫 */
		callType = CallParameters.TYPE_USER;
		/** 视频宽度 */
		videoWidth = CallParameters.VIDEO_WIDTH;
		/** 视频高度 */
		videoHeight = CallParameters.VIDEO_HEIGHT;
		// The codec choice follows the same two-value rule as the other call packets.
		if (vt == 1) {
			/** 视频压缩方式 MPEG4 */
			videoDecodeType = CallParameters.VIDEO_TYPE_MPEG4;
		} else if (vt == 0) {
			/** 视频压缩方式H264 */
			videoDecodeType = CallParameters.VIDEO_TYPE_H264;
		}
		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(cmdType, 0, packetSend, 12, 4);
		System.arraycopy(callType, 0, packetSend, 64, 4);
		System.arraycopy(videoDecodeType, 0, packetSend, 68, 4);
		System.arraycopy(videoWidth, 0, packetSend, 72, 2);
		System.arraycopy(videoHeight, 0, packetSend, 74, 2);
		return packetSend;

	}

	/**
	 * 视频解码参数
	 * 
	 * @return
	 */
	public byte[] videoConfig(int length, byte[] payload) {
		// Packet size grows with the payload: 80 fixed bytes plus length, so length 100 gives a
		// 180-byte packet.
		packetSend = new byte[80 + length];
		id = getPacketID();

		packetSize = ByteConvert.intTobyte(80 + length);
		/** 包类型 */
		packetType = CallParameters.TP_VIDEO_CONFIG;

		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		// The payload length is repeated at offset 76, just before the payload, while bytes 12 to
		// 75 stay zero because no command word is written.
		byte[] tag = ByteConvert.intTobyte(length);
		System.arraycopy(tag, 0, packetSend, 76, 4);

		// Copies exactly length bytes. payload must hold at least that many or arraycopy throws,
		// and any bytes beyond length are left out.
		System.arraycopy(payload, 0, packetSend, 80, length);
		return packetSend;

	}

	/**
	 * 包ID
	 * 
	 * @return
	 */
	public byte[] getPacketID() {
		// Turns the next counter value into bytes with ByteConvert.intTobyte and stores them in
		// the id field. The builders then copy that field to offset 0.
		return id = ByteConvert.intTobyte(getId());
	}

	/**
	 * Pre-increments, so the first ID is 1, and resets the counter once it reaches 0x7FFFFFF5, so
	 * it never wraps to a negative int. Trace: with lastTag at 0x7FFFFFF4 the call returns
	 * 0x7FFFFFF5 and sets lastTag to 0, so the next call returns 1. Class-level synchronization
	 * keeps two threads from getting the same value.
	 */
	public static synchronized int getId() {
		int tag = ++lastTag;
		if (lastTag >= 0X7FFFFFF5) {
			lastTag = 0;
		}
		return tag;
	}

	/**
	 * 搜索设备
	 * 
	 * @return
	 */
	public byte[] searchEquipment() {

		// Still advances the shared counter and sets the id field, but the buffer below starts
		// with a zero ID word rather than that value.
		id = getPacketID();
		// ClassToArray keeps fields in append order, so the sequence of append calls is the wire
		// layout and must not be reordered.
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendInt(0);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_DEVCHECK.getByteValue());
		// Writes the type value to standard output on every search; it has no effect on the
		// buffer.
		System.out.println("PackType.TP_DEVCHECK.getByteValue()"
				+ PackType.TP_DEVCHECK.getValue());

		/** 操作*/
		cto.appendInt(0);
		// After the zero operation word, the integer 8 is appended, then 20 zero bytes.
		cto.appendInt(8);
		cto.appendBytes(new byte[20]);

		// Back-fills the length slot at offset 4 with the final buffer length. It must follow the
		// last append so the count covers every field.
		cto.setInt(cto.length(), 4);

		byte[] buff = cto.getBuffer();

		return buff;

	}

	/**
	 * 
	 * @param password
	 *            远程密码
	 * @param roomname
	 *            房间名
	 * @param id
	 *            房间ID
	 * @param operate
	 *            操作
	 * @param localid
	 *            本机的IMEI
	 * @return
	 */
	public byte[] roomSettings(String password, String roomname, int id,
			int operate, String localid) {
		// this.id is required because the parameter id, the room ID, hides the field.
		this.id = getPacketID();
		// The local ID is decoded by LocalIDTool rather than this class's own hexStringToBytes,
		// and its bytes end the packet.
		byte[] lid = LocalIDTool.hexStringToBytes(localid);
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(this.id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 验证密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 修改房间名*/
		cto.appendBytes(Gateway.CMD_ZNBOX_ROOM_SET.getByteValue());
		/** 房间id */
		cto.appendInt(id);
		/** 房间名*/
		cto.appendString(roomname, 16);
		/** 房间类型 */
		cto.appendBytes(new byte[4]);
		/** 操作*/
		cto.appendInt(operate);
		// Sixteen zero bytes separate the operate word from the trailing local ID.
		cto.appendBytes(new byte[16]);
		cto.appendBytes(lid);

		// Measured after the local ID is appended, so the length includes however many bytes the
		// decoded ID produced.
		cto.setInt(cto.length(), 4);

		byte[] buff = cto.getBuffer();

		return buff;

	}

	/**
	 * 
	 * @param password
	 *            远程密码
	 * @return
	 */
	public byte[] roomType(String password) {
		// This request sends zero room ID and name words and ends with a fixed 8-byte long instead
		// of a local ID.
		this.id = getPacketID();
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(this.id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 验证密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 获取房间类型*/
		cto.appendBytes(Gateway.CMD_ZNBOX_GET_ROOM_TYPE.getByteValue());
		/** 获取房间id */
		cto.appendBytes(new byte[4]);
		/** 获取房间名*/
		cto.appendBytes(new byte[4]);
		// 获取房间类型
		cto.appendLong(Long.parseLong("92014043070002"));

		// Taken after the long is appended, so the back-filled length counts its 8 bytes.
		cto.setInt(cto.length(), 4);
		byte[] buff = cto.getBuffer();

		return buff;

	}

	/**
	 * 修改设备参数
	 * 
	 * @param password
	 * @param operating
	 * @param name
	 * @param roomid
	 * @param localid
	 * @param devid
	 * @param devUnit
	 * @param devType
	 * @return
	 */
	public byte[] deviceSettings(String password, int operating, String name,
			int roomid, String localid, int devid, int devUnit, int devType) {
		// Device ID, unit and type are appended in that order before the name; the gateway reads
		// them by position.
		id = getPacketID();
		byte[] lid = LocalIDTool.hexStringToBytes(localid);
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 修改设备参数 */
		cto.appendBytes(Gateway.CMD_ZNBOX_DEV_SET.getByteValue());
		/** 设备标识 */
		cto.appendInt(devid);
		/** 设备单元 */
		cto.appendInt(devUnit);
		/** 设备类型 */
		cto.appendInt(devType);
		/** 全局名 */
		if (!name.equals("")) {
			// Reached for any non-empty name. A null name fails earlier with NullPointerException
			// from name.equals.
			cto.appendString(name, 16);
		} else {
			// An empty name becomes 16 zero bytes, the same width appendString uses for a real
			// name.
			cto.appendBytes(new byte[16]);
		}
		/** 房间ID */
		cto.appendInt(roomid);
		/** 执行 */
		cto.appendBytes(new byte[4]);
		// A second zero word follows the execute field, before the operation value.
		cto.appendBytes(new byte[4]);
		/** 操作*/
		cto.appendInt(operating);
		// Sixteen zero bytes precede the local ID, the same spacing as roomSettings.
		cto.appendBytes(new byte[16]);
		/** 本机IMEI */
		cto.appendBytes(lid);
		// Prints the length before the back-fill; it is the same value then written at offset 4.
		System.out.println("  " + cto.length());
		cto.setInt(cto.length(), 4);
		byte[] buff = cto.getBuffer();
		return buff;

	}

	/**
	 * 新建定时任务
	 * 
	 * @param password
	 *            远程密码
	 * @param TaskID
	 *            定时任务ID
	 * @param Operate
	 *            动作
	 * @param taskStatus
	 *            任务状态
	 * @param time_H
	 *            定时任务设定的时
	 * @param time_M
	 *            定时任务设定的分
	 * @param time_S
	 *            定时任务设定的秒
	 * @param cyclic
	 *            任务的重复周期
	 * @param sceneID
	 *            定时任务的场景ID
	 * @param localid
	 *            本机的IMEI
	 * @return
	 */
	public byte[] taskSetting(String password, int TaskID, int Operate,
			int taskStatus, int time_H, int time_M, int time_S, byte[] cyclic,
			int sceneID, String localid) {

		// Reads the phone's current local date and time once, and appends it after the task
		// fields, so the packet carries the clock at build time.
		Calendar ca = Calendar.getInstance(TimeZone.getDefault());
		int h = ca.get(Calendar.HOUR_OF_DAY);
		int minute = ca.get(Calendar.MINUTE);
		// Calendar.MONTH is zero-based and the packet adds 1 later. In March it reads 2 here and
		// is sent as 3, while the println below shows the raw 2.
		int month = ca.get(Calendar.MONTH);// 月份
		int day = ca.get(Calendar.DAY_OF_MONTH);
		int year = ca.get(Calendar.YEAR);
		int second = ca.get(Calendar.SECOND);
		// Debug output uses the zero-based month, so it reads one less than the value sent.
		System.out.println(year + "y" + month + "m" + day + "d");

		id = getPacketID();
		byte[] lid = LocalIDTool.hexStringToBytes(localid);

		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 设置定时任务 */
		cto.appendBytes(Gateway.CMD_ZNBOX_TIMING.getByteValue());
		/** 操作 */
		cto.appendInt(Operate);
		/** 定时任务ID */
		cto.appendInt(TaskID);
		/** 任务状态 */
		cto.appendInt(taskStatus);
		/** 定时任务 时间 H*/
		cto.appendInt(time_H);
		/** 定时任务 时间 M*/
		cto.appendInt(time_M);
		/** 定时任务 时间 S*/
		cto.appendInt(time_S);
		/** 任务的重复周期 */
		cto.appendBytes(cyclic);
		/** 定时任务的场景ID */
		cto.appendInt(sceneID);
		/** 系统时间 -年 */
		cto.appendInt(year);
		/** 系统时间 -月 */
		cto.appendInt(month + 1);
		/** 系统时间 -日 */
		cto.appendInt(day);
		/** 系统时间 -h */
		cto.appendInt(h);
		/** 系统时间 -m */
		cto.appendInt(minute);
		/** 系统时间 -s */
		cto.appendInt(second);
		/** 快捷方式 */
		cto.appendBytes(new byte[4]);
		/** 本机IMEI */
		cto.appendBytes(lid);

		// cyclic is appended at whatever length the caller passes, so the back-filled length and
		// every later field shift with it.
		cto.setInt(cto.length(), 4);
		byte[] buff = cto.getBuffer();
		return buff;
	}

	/**
	 * 获取一条定时任务
	 * 
	 * @param password
	 *            远程密码
	 * @param localid
	 *            本机的IMEI
	 * @return
	 */
	public byte[] getTask(String password, String localid) {
		// The sequence and date words are both sent as zeros; only the command, password digest
		// and local ID vary.
		id = getPacketID();
		byte[] lid = LocalIDTool.hexStringToBytes(localid);

		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 获取一条定时任务 */
		cto.appendBytes(Gateway.CMD_ZNBOX_GET_TIMING.getByteValue());
		/** 数据包序号 */
		cto.appendBytes(new byte[4]);
		/** 系统时间日期 */
		cto.appendBytes(new byte[4]);
		/** 本机IMEI */
		cto.appendBytes(lid);

		cto.setInt(cto.length(), 4);
		byte[] buff = cto.getBuffer();
		return buff;
	}

	/**
	 * 修改远程密码
	 * 
	 * @param password
	 * @param newpassword
	 * @param devID
	 * @param port
	 * @return
	 */
	public byte[] alterPassword(String password, String newpassword,
			String devID, int port) {
		// devID is decoded by LocalIDTool and placed directly after the packet type, not at the
		// end as localid is in the gateway commands.
		byte[] mExtralInfo = LocalIDTool.hexStringToBytes(devID);

		id = getPacketID();

		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ROMOTECONFIG.getByteValue());
		/** 外部信息用来标识(IMEI ) */
		cto.appendBytes(mExtralInfo);
		/** 执行动作 */
		cto.appendInt(0);
		/** 视频监视的端口号 */
		cto.appendInt(port);
		/** 验证旧密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 新密码 */
		cto.appendString(Tools.getMd5(newpassword), 36);
		// Thirty-two zero bytes close the packet after the old and new password digests; no local
		// ID follows.
		cto.appendBytes(new byte[32]);

		cto.setInt(cto.length(), 4);
		// Debug print of the back-filled length.
		System.out.println("包的长度222: " + cto.length());
		byte[] buff = cto.getBuffer();
		return buff;
	}

	/**
	 * 红外控制设备设置
	 * 
	 * @param password
	 * @param operate
	 * @param irID
	 * @param irName
	 * @param remoteID
	 * @param localid
	 * @param irType
	 * @return
	 */
	public byte[] setInfrared(String password, int operate, int irID,
			String irName, int remoteID, String localid, int irType) {
		// After the 16-byte name and the type come two reserved words, the remote ID and one more
		// reserved word.
		byte[] lid = LocalIDTool.hexStringToBytes(localid);
		id = getPacketID();

		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 修改红外的参数信息 */
		cto.appendBytes(Gateway.CMD_ZNBOX_IR.getByteValue());
		/** 操作 */
		cto.appendInt(operate);
		/** 红外ID */
		cto.appendInt(irID);
		/** 红外名 */
		cto.appendString(irName, 16);
		/** 红外类型 */
		cto.appendInt(irType);
		/** 保留 */
		cto.appendBytes(new byte[4]);
		/** 保留 */
		cto.appendBytes(new byte[4]);
		/** 遥控器ID */
		cto.appendInt(remoteID);
		/** 保留 */
		cto.appendBytes(new byte[4]);
		// The local ID comes last, after the reserved word, as in the other gateway commands.
		cto.appendBytes(lid);

		cto.setInt(cto.length(), 4);
		byte[] buff = cto.getBuffer();
		return buff;
	}

	/**
	 * 红外控制设备设置
	 * 
	 * @param ip
	 * @param port
	 * @param password
	 * @param operate
	 * @param irID
	 * @param irName
	 * @param remoteID
	 * @param localid
	 * @param irType
	 * @return
	 */
	public byte[] setInfrared(String ip, int port, String password,
			int operate, int irID, String irName, int remoteID,
			String localid, int irType) {
		// Builds the same body as the seven-argument setInfrared, then wraps it for forwarding to
		// ip and port.
		byte[] lid = LocalIDTool.hexStringToBytes(localid);
		id = getPacketID();

		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 修改红外的参数信息 */
		cto.appendBytes(Gateway.CMD_ZNBOX_IR.getByteValue());
		/** 操作 */
		cto.appendInt(operate);
		/** 红外ID */
		cto.appendInt(irID);
		/** 红外名 */
		cto.appendString(irName, 16);
		/** 红外类型 */
		cto.appendInt(irType);
		/** 保留 */
		cto.appendBytes(new byte[4]);
		/** 保留 */
		cto.appendBytes(new byte[4]);
		/** 遥控器ID */
		cto.appendInt(remoteID);
		/** 保留 */
		cto.appendBytes(new byte[4]);
		cto.appendBytes(lid);

		cto.setInt(cto.length(), 4);

		// The length is back-filled before wrapping. Offset 4 of the inner packet holds the inner
		// length, and the wrapper records the combined length.
		byte[] buff = addForwardHead(ip, port, cto.getBuffer());
		return buff;
	}

	/**
	 * 获取按键信息
	 * 
	 * @param password
	 * @param idx
	 * @param localid
	 * @return
	 */
	public byte[] getKeyInformation(String password, int idx, String localid) {
		// Only the index varies; the count and reserved words are sent as zeros.
		byte[] lid = LocalIDTool.hexStringToBytes(localid);
		id = getPacketID();
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 查询红外按键相关参数 */
		cto.appendBytes(Gateway.CMD_ZNBOX_GET_IR.getByteValue());
		/** 查询设备的ID序号 */
		cto.appendInt(idx);
		/** 数据包中数据项地数目 */
		cto.appendBytes(new byte[4]);
		/** 保留 */
		cto.appendBytes(new byte[4]);
		cto.appendBytes(lid);

		cto.setInt(cto.length(), 4);
		byte[] buff = cto.getBuffer();
		return buff;
	}

	// 备用 获取按键信息
	public byte[] getKeyInformationByRemoteID(String password, int remoteID,
			int idx, String localid) {
		// Unlike getKeyInformation, the remote ID comes before the index, so this packet is one
		// 4-byte word longer.
		byte[] lid = LocalIDTool.hexStringToBytes(localid);
		id = getPacketID();
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 查询红外按键相关参数 */
		cto.appendBytes(Gateway.CMD_ZNBOX_GET_IR.getByteValue());
		/** 遥控器ID */
		cto.appendInt(remoteID);
		/** 数据包序号 */
		cto.appendInt(idx);
		/** 保留 */
		cto.appendBytes(new byte[4]);
		/** 保留 */
		cto.appendBytes(new byte[4]);
		cto.appendBytes(lid);

		cto.setInt(cto.length(), 4);
		byte[] buff = cto.getBuffer();
		return buff;
	}

	/**
	 * 获取按键信息
	 * 
	 * @param ip
	 * @param port
	 * @param password
	 * @param idx
	 * @param localid
	 * @return
	 */
	public byte[] getKeyInformation(String ip, int port, String password,
			int idx, String localid) {
		// Same body as the three-argument getKeyInformation, wrapped for forwarding.
		byte[] lid = LocalIDTool.hexStringToBytes(localid);
		id = getPacketID();
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 查询红外按键相关参数 */
		cto.appendBytes(Gateway.CMD_ZNBOX_GET_IR.getByteValue());
		/** 查询设备的 ID序号 */
		cto.appendInt(idx);
		/** 数据包中数据项地数目 */
		cto.appendBytes(new byte[4]);
		/** 保留 */
		cto.appendBytes(new byte[4]);
		cto.appendBytes(lid);

		cto.setInt(cto.length(), 4);
		// The wrapper adds a 20-byte header in front of the finished query.
		byte[] buff = addForwardHead(ip, port, cto.getBuffer());
		return buff;
	}

	// 备用 获取按键信息
	public byte[] getKeyInformationByRemoteID(String ip, int port,
			String password, int remoteID, int idx, String localid) {
		// Same body as the four-argument remote-ID variant, wrapped for forwarding.
		byte[] lid = LocalIDTool.hexStringToBytes(localid);
		id = getPacketID();
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 查询红外按键相关参数 */
		cto.appendBytes(Gateway.CMD_ZNBOX_GET_IR.getByteValue());
		/** 遥控器ID */
		cto.appendInt(remoteID);
		/** 数据包序号 */
		cto.appendInt(idx);
		/** 保留 */
		cto.appendBytes(new byte[4]);
		/** 保留 */
		cto.appendBytes(new byte[4]);
		cto.appendBytes(lid);
		cto.setInt(cto.length(), 4);
		// Forwarding adds 20 bytes and consumes a second packet ID.
		byte[] buff = addForwardHead(ip, port, cto.getBuffer());
		return buff;
	}

	/**
	 * 红外控制设置
	 * 
	 * @param password
	 * @param operate
	 * @param remoteID
	 * @param remoteType
	 * @param remoteName
	 * @param localid
	 * @return
	 */
	public byte[] irControlSettings(String password, int operate, int remoteID,
			int remoteType, String remoteName, String localid) {
		// The remote name takes a fixed 16-byte field, followed by one reserved word and the local
		// ID.
		byte[] lid = LocalIDTool.hexStringToBytes(localid);
		id = getPacketID();
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 红外控制命令 */
		cto.appendBytes(Gateway.CMD_ZNBOX_IR_REMOTE.getByteValue());
		/** 操作*/
		cto.appendInt(operate);
		/** 遥控器ID */
		cto.appendInt(remoteID);
		/** 遥控器类型 */
		cto.appendInt(remoteType);
		/** 遥控器名 */
		cto.appendString(remoteName, 16);
		/** 保留 */
		cto.appendBytes(new byte[4]);
		cto.appendBytes(lid);
		cto.setInt(cto.length(), 4);
		byte[] buff = cto.getBuffer();
		return buff;
	}

	/**
	 * 获取红外控制列表
	 * 
	 * @param password
	 * @param localid
	 * @param idx
	 * @return
	 */
	public byte[] irGetControl(String password, String localid, int idx) {
		// A single index word and one reserved word make up the query body before the local ID.
		byte[] lid = LocalIDTool.hexStringToBytes(localid);
		id = getPacketID();
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 查询遥控器列表 */
		cto.appendBytes(Gateway.CMD_ZNBOX_GET_IR_REMOTE.getByteValue());
		/** 查询设备的ID，若从0开始，则返回全部*/
		cto.appendInt(idx);
		/** 保留 */
		cto.appendBytes(new byte[4]);
		cto.appendBytes(lid);
		cto.setInt(cto.length(), 4);
		byte[] buff = cto.getBuffer();
		return buff;
	}

	/**
	 * 
	 * @param ip
	 * @param port
	 * @param password
	 * @param localid
	 * @param idx
	 * @return
	 */
	public byte[] irGetControl(String ip, int port, String password,
			String localid, int idx) {
		// Same body as the three-argument irGetControl, then wrapped with the target address.
		byte[] lid = LocalIDTool.hexStringToBytes(localid);
		id = getPacketID();
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 查询遥控器列表 */
		cto.appendBytes(Gateway.CMD_ZNBOX_GET_IR_REMOTE.getByteValue());
		/** 查询设备的ID，若从0开始，则返回全部*/
		cto.appendInt(idx);
		/** 保留 */
		cto.appendBytes(new byte[4]);
		cto.appendBytes(lid);
		cto.setInt(cto.length(), 4);
		// The inner packet's own ID and length stay intact inside the wrapper.
		byte[] buff = addForwardHead(ip, port, cto.getBuffer());
		return buff;
	}

	/**
	 * 查询报警延时
	 * 
	 * @param localid
	 * @param password
	 * @return
	 */
	public byte[] getalarm(String localid, String password) {
		// Both sequence words are sent as zeros.
		byte[] lid = LocalIDTool.hexStringToBytes(localid);
		id = getPacketID();
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 查询报警延时 */
		cto.appendBytes(Gateway.CMD_ZNBOX_GET_ALARM_TIME.getByteValue());
		/** 数据包序号 */
		cto.appendBytes(new byte[4]);
		/** 数据包总数 */
		cto.appendBytes(new byte[4]);
		cto.appendBytes(lid);
		cto.setInt(cto.length(), 4);
		byte[] buff = cto.getBuffer();
		return buff;
	}

	/**
	 * 设置报警延时
	 * 
	 * @param localid
	 * @param password
	 * @param devid
	 * @param entryDealy
	 * @param alarmDealy
	 * @param idleDealy
	 * @return
	 */
	public byte[] setalarm(String localid, String password, int devid,
			int entryDealy, int alarmDealy, int idleDealy) {
		// The three delays go in the order entry, alarm, idle, directly before the local ID with
		// no reserved word between.
		id = getPacketID();
		byte[] lid = LocalIDTool.hexStringToBytes(localid);
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 设置报警设备 */
		cto.appendBytes(Gateway.CMD_ZNBOX_ALARM_TIME_SET.getByteValue());
		/** 设备口号 */
		cto.appendInt(devid);
		/** 进入延时 */
		cto.appendInt(entryDealy);
		/** 报警延时 */
		cto.appendInt(alarmDealy);
		/** 空闲延时 */
		cto.appendInt(idleDealy);
		cto.appendBytes(lid);
		cto.setInt(cto.length(), 4);
		byte[] buff = cto.getBuffer();
		return buff;
	}

	/**
	 * 获取情景联动设备
	 * 
	 * @param password
	 * @param scenceid
	 * @param localid
	 * @return
	 */
	public byte[] getSceneDevice(String password, int scenceid, String localid) {
		// Only the scene ID varies; one zero word sits before the local ID.
		byte[] lid = LocalIDTool.hexStringToBytes(localid);
		id = getPacketID();
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 查询情景联动设备 */
		cto.appendBytes(Gateway.CMD_ZNBOX_GET_SCENE_DEV.getByteValue());
		/** 场景ID */
		cto.appendInt(scenceid);
		/** 保留 */
		cto.appendBytes(new byte[4]);
		cto.appendBytes(lid);
		cto.setInt(cto.length(), 4);
		byte[] buff = cto.getBuffer();
		return buff;
	}

	/**
	 * 设置情景联动设备
	 * 
	 * @param password
	 * @param localid
	 * @param operate
	 * @param sceneID
	 * @param eID
	 * @param devStatus
	 * @return
	 */
	public byte[] SettingSceneEquipment(String password, String localid,
			int operate, int sceneID, int eID, int devStatus) {
		// Operate, scene ID, device ID and status are four consecutive ints, read by position.
		byte[] lid = LocalIDTool.hexStringToBytes(localid);
		id = getPacketID();
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 设置情景联动设备 */
		cto.appendBytes(Gateway.CMD_ZNBOX_SET_SCENE_DEV.getByteValue());
		/** 操作 */
		cto.appendInt(operate);
		/** 场景ID */
		cto.appendInt(sceneID);
		/** 设备具体ID */
		cto.appendInt(eID);
		/** 设备状态 */
		cto.appendInt(devStatus);
		// One zero word separates the device status from the local ID.
		cto.appendBytes(new byte[4]);
		cto.appendBytes(lid);
		cto.setInt(cto.length(), 4);
		byte[] buff = cto.getBuffer();
		return buff;
	}

	/**
	 * 修改情景模式
	 * 
	 * @param password
	 * @param operate
	 * @param id
	 * @param scenesName
	 * @param localid
	 * @return
	 */
	public byte[] alterScene(String password, int operate, int id,
			String scenesName, String localid) {
		// The parameter id is the scene ID here, so the packet ID must go through this.id.
		byte[] lid = LocalIDTool.hexStringToBytes(localid);
		this.id = getPacketID();
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(this.id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 情景模式 */
		cto.appendBytes(Gateway.CMD_ZNBOX_SCENE.getByteValue());
		/** 操作*/
		cto.appendInt(operate);
		/** 情景模式ID */
		cto.appendInt(id);
		/** 情景模式名 */
		cto.appendString(scenesName, 16);
		/** 保留 */
		cto.appendBytes(new byte[4]);
		cto.appendBytes(lid);
		cto.setInt(cto.length(), 4);
		byte[] buff = cto.getBuffer();
		return buff;
	}

	/**
	 * 恢复出厂设置
	 * 
	 * @return
	 */
	public byte[] passwordReminder() {
		// Carries neither a password digest nor a local ID; the command follows the packet type
		// directly, then two zero words.
		id = getPacketID();
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 恢复默认参数命令 */
		cto.appendBytes(Gateway.CMD_ZNBOX_DEF_PASSWORD.getByteValue());
		/** 保留 */
		cto.appendBytes(new byte[4]);
		/** 保留 */
		cto.appendBytes(new byte[4]);
		cto.setInt(cto.length(), 4);
		// Prints only an empty line.
		System.out.println();
		byte[] buff = cto.getBuffer();
		return buff;
	}

	/**
	 * 保存路由帐号和密码
	 * 
	 * @param password
	 * @param ssid
	 * @param key
	 * @param security
	 * @return
	 */

	public byte[] getSSID(String password, String ssid, String key, int security) {
		// The router packet has no local ID; only the digest, command, credentials and security
		// type carry data.
		id = getPacketID();
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 保存路由帐号和密码 */
		cto.appendBytes(Gateway.CMD_ZNBOX_ROUTER.getByteValue());
		/** 路由帐号 */
		cto.appendString(ssid, 32);
		/** 路由密码 */
		cto.appendString(key, 32);
		/** 加密类型*/
		cto.appendInt(security);
		// ssid and key each fill a 32-byte field; the packet then ends with 4 and then 8 zero
		// bytes after the security type.
		cto.appendBytes(new byte[4]);
		cto.appendBytes(new byte[8]);
		cto.setInt(cto.length(), 4);
		System.out.println();
		byte[] buff = cto.getBuffer();
		return buff;
	}

	/**
	 * 修改全局名
	 * 
	 * @param password
	 * @param name
	 * @param localid
	 * @return
	 */
	public byte[] alterGName(String password, String name, String localid) {
		byte[] lid = LocalIDTool.hexStringToBytes(localid);
		id = getPacketID();
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 修改全局名 */
		cto.appendBytes(Gateway.CMD_ZNBOX_NAME.getByteValue());
		// The global name gets 32 bytes, twice the 16-byte width used for room, device, infrared
		// and scene names.
		cto.appendString(name, 32);
		cto.appendBytes(new byte[4]);
		cto.appendBytes(lid);
		cto.setInt(cto.length(), 4);
		byte[] buff = cto.getBuffer();
		return buff;
	}

	/**
	 * 安全设置查询
	 * 
	 * @param password
	 * @param localid
	 * @param funID
	 * @param fun
	 * @param operate
	 * @return
	 */
	public byte[] getSecurityRemote(String password, String localid, int funID,
			int fun, int operate) {
		// This one request both queries and changes settings, depending on the operate value sent.
		byte[] lid = LocalIDTool.hexStringToBytes(localid);
		id = getPacketID();
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 安全设置 */
		cto.appendBytes(Gateway.CMD_ZNBOX_SECURITY_REMOTE.getByteValue());
		// funID, fun and operate are three consecutive ints, followed by 16 zero bytes and the
		// local ID.
		cto.appendInt(funID);
		cto.appendInt(fun);
		cto.appendInt(operate);
		cto.appendBytes(new byte[16]);
		cto.appendBytes(lid);
		cto.setInt(cto.length(), 4);
		byte[] buff = cto.getBuffer();
		return buff;
	}

	/**
	 * 获取得系统版本号
	 * 
	 * @param localid
	 * @return
	 */
	public byte[] getVer(String localid) {
		// Takes no password: the digest field is computed from a fixed literal instead of a
		// caller-supplied value.
		byte[] lid = LocalIDTool.hexStringToBytes(localid);
		id = getPacketID();
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5("00000"), 36);
		/** 查询板内系统固件版本 */
		cto.appendBytes(Gateway.CMD_ZNBOX_VER.getByteValue());
		/** 保留 */
		cto.appendBytes(new byte[4]);
		/** 保留 */
		cto.appendBytes(new byte[4]);
		cto.appendBytes(lid);
		cto.setInt(cto.length(), 4);
		byte[] buff = cto.getBuffer();
		return buff;

	}

	/**
	 * 获取得系统版本号
	 * 
	 * @param ip
	 * @param port
	 * @param localid
	 * @return
	 */
	public byte[] getVer(String ip, int port, String localid) {
		// Same body as the one-argument getVer, wrapped for forwarding to ip and port.
		byte[] lid = LocalIDTool.hexStringToBytes(localid);
		id = getPacketID();
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5("00000"), 36);
		/** 查询板内系统固件版本 */
		cto.appendBytes(Gateway.CMD_ZNBOX_VER.getByteValue());
		/** 保留 */
		cto.appendBytes(new byte[4]);
		/** 保留 */
		cto.appendBytes(new byte[4]);
		cto.appendBytes(lid);
		cto.setInt(cto.length(), 4);
		byte[] buff = addForwardHead(ip, port, cto.getBuffer());
		return buff;

	}

	/**
	 * 查询即时耗电量
	 * 
	 * @param deviceid
	 * @param password
	 * @return
	 */
	public byte[] getElectricity(String deviceid, String password) {
		// deviceid is decoded and placed last, as localid is in the other gateway commands.
		byte[] lid = LocalIDTool.hexStringToBytes(deviceid);
		id = getPacketID();
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 查询即时耗电量 */
		cto.appendBytes(Gateway.CMD_ZNBOX_GET_POWER.getByteValue());
		/** 保留 */
		cto.appendBytes(new byte[4]);
		/** 保留 */
		cto.appendBytes(new byte[4]);
		cto.appendBytes(lid);
		cto.setInt(cto.length(), 4);
		byte[] buff = cto.getBuffer();
		return buff;
	}

	/**
	 * 查询红外按键信息
	 * 
	 * @param ip
	 * @param port
	 * @param deviceid
	 * @param password
	 * @return
	 */
	public byte[] getir(String ip, int port, String deviceid, String password) {
		// Builds the same body as the two-argument getir, then forwards it.
		byte[] lid = LocalIDTool.hexStringToBytes(deviceid);
		id = getPacketID();
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 查询红外按键是否学习成功 */
		cto.appendBytes(Gateway.CMD_ZNBOX_GET_IR_OK.getByteValue());
		/** 保留 */
		cto.appendBytes(new byte[4]);
		/** 保留 */
		cto.appendBytes(new byte[4]);
		cto.appendBytes(lid);
		cto.setInt(cto.length(), 4);
		byte[] buff = addForwardHead(ip, port, cto.getBuffer());
		return buff;
	}

	/**
	 * 查询红外按键信息
	 * 
	 * @param deviceid
	 * @param password
	 * @return
	 */
	public byte[] getir(String deviceid, String password) {
		// Two zero words follow the command before the device ID.
		byte[] lid = LocalIDTool.hexStringToBytes(deviceid);
		id = getPacketID();
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 查询红外按键是否学习成功 */
		cto.appendBytes(Gateway.CMD_ZNBOX_GET_IR_OK.getByteValue());
		/** 保留 */
		cto.appendBytes(new byte[4]);
		/** 保留 */
		cto.appendBytes(new byte[4]);
		cto.appendBytes(lid);
		cto.setInt(cto.length(), 4);
		byte[] buff = cto.getBuffer();
		return buff;
	}

	/**
	 * 设置空的定时场景
	 * 
	 * @param password
	 * @param packetCnt
	 * @param packetIdx
	 * @param sceneID
	 * @param count
	 * @return
	 */
	public byte[] setEmptyTimeScene(String password, int packetCnt,
			int packetIdx, int sceneID, int count) {
		// packetCnt and packetIdx are narrowed to 16 bits, so values above 32767 wrap; 70000
		// becomes 4464.
		short cnt = (short) packetCnt;
		short idx = (short) packetIdx;
		id = getPacketID();
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 设置或者获取定时场景*/
		cto.appendBytes(Gateway.CMD_ZNBOX_SCENE_SEQUENCE.getByteValue());
		/** 总包数 */
		cto.appendShort(cnt);
		/** 当前序号 */
		cto.appendShort(idx);
		cto.appendInt(sceneID);
		/** 场景中包含的设备个数 */
		cto.appendInt(count);
		// Four zero ints and a zero word make one empty 20-byte entry, the same shape setTimeScene
		// writes for each TimeScene.
		cto.appendInt(0);
		cto.appendInt(0);
		cto.appendInt(0);
		cto.appendInt(0);
		cto.appendBytes(new byte[4]);
		// The time-scene packets append no local ID, so the length ends with the entry data.
		cto.setInt(cto.length(), 4);
		byte[] buff = cto.getBuffer();

		return buff;
	}

	/**
	 * 修改定时场景
	 * 
	 * @param password
	 * @param packetCnt
	 * @param packetIdx
	 * @param sceneID
	 * @param count
	 * @param npm
	 * @return
	 */
	public byte[] setTimeScene(String password, int packetCnt,
			int packetIdx, int sceneID, int count, List<TimeScene> npm) {
		// Both counters are narrowed to 16 bits as in setEmptyTimeScene.
		short cnt = (short) packetCnt;
		short idx = (short) packetIdx;
		id = getPacketID();
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 设置或者获取定时场景*/
		cto.appendBytes(Gateway.CMD_ZNBOX_SCENE_SEQUENCE.getByteValue());
		/** 总包数 */
		cto.appendShort(cnt);
		/** 当前序号 */
		cto.appendShort(idx);
		cto.appendInt(sceneID);
		/** 场景中包含的设备个数 */
		cto.appendInt(count);
		// count is written as passed, while the loop writes one entry for every element of npm, so
		// the two are independent; npm must be non-null. Three scenes add 60 bytes.
		for (int i = 0; i < npm.size(); i++) {
			TimeScene ts = npm.get(i);
			cto.appendInt(ts.getDeviceID());
			cto.appendInt(ts.getRemoteID());
			cto.appendInt(ts.getStatus());
			cto.appendInt(ts.getTime());
			// Each entry ends with 4 zero bytes after device ID, remote ID, status and time.
			cto.appendBytes(new byte[4]);
		}

		cto.setInt(cto.length(), 4);
		byte[] buff = cto.getBuffer();

		return buff;
	}

	/**
	 * 获取定时场景
	 * 
	 * @param imei
	 * @param password
	 * @param curentindex
	 * @param sceneId
	 * @return
	 */
	public byte[] getTimeScene(String imei, String password, int curentindex,
			int sceneId) {
		// The index and scene ID are followed by one zero word and the decoded IMEI.
		byte[] lid = LocalIDTool.hexStringToBytes(imei);
		id = getPacketID();
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 获取定时场景 */
		cto.appendBytes(Gateway.CMD_ZNBOX_GET_SCENE_SEQUENCE.getByteValue());
		/** 数据包序号 */
		cto.appendInt(curentindex);
		/** 场景ID */
		cto.appendInt(sceneId);
		cto.appendBytes(new byte[4]);
		cto.appendBytes(lid);
		cto.setInt(cto.length(), 4);
		byte[] buff = cto.getBuffer();
		return buff;
	}

	/**
	 * Builds a gateway command that clears infrared key data for the remote whose ID is passed as
	 * mIndex, followed by two zero words and the local ID.
	 */
	public byte[] clearnInfraredBtn(String localId, String pwd, int mIndex) {
		byte[] lid = LocalIDTool.hexStringToBytes(localId);
		id = getPacketID();
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(pwd), 36);
		/** 清除红外按键数据*/
		cto.appendBytes(Gateway.CMD_ZNBOX_CLR_IR_DATA.getByteValue());
		/** 遥控器ID */
		cto.appendInt(mIndex);
		/** 保留 */
		cto.appendBytes(new byte[4]);
		cto.appendBytes(new byte[4]);
		cto.appendBytes(lid);

		cto.setInt(cto.length(), 4);
		byte[] buff = cto.getBuffer();
		return buff;
	}

	/**
	 * 电表获取情景列表
	 * 
	 * @param pwd
	 * @param rindex
	 * @param size
	 * @return
	 */
	public byte[] getSceneList(String pwd, int rindex, int size) {
		// The 68-byte electric packet holds ID, length and type, size at 12, the password digest
		// from 16 and the command at 52. A zero word sits at 56 and the read index at 60, leaving
		// 64 to 67 zero.
		packetSend = new byte[68];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		/** 包类型 */
		packetType = PackType.TP_ELECTRIC.getByteValue();
		// getBytes uses the platform default charset, and the digest is copied at its own length
		// starting at 16, ahead of the command word at 52.
		byte[] pwdBtye = Tools.getMd5(pwd).getBytes();
		// The command is built from its int value here, while openScene and getDeviceList copy the
		// enum's byte form directly.
		cmdType = ByteConvert.intTobyte(Elec.ELEC_GETSCENCE.getValue());
		byte[] dindex = ByteConvert.intTobyte(rindex);
		byte[] dsize = ByteConvert.intTobyte(size);
		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		// The size argument goes into the word at 12, the slot other electric packets fill from
		// tag.
		System.arraycopy(dsize, 0, packetSend, 12, 4);
		System.arraycopy(pwdBtye, 0, packetSend, 16, pwdBtye.length);
		System.arraycopy(cmdType, 0, packetSend, 52, 4);
		System.arraycopy(dindex, 0, packetSend, 60, 4);
		return packetSend;

	}

	/**
	 * 电表获取情景列表
	 * 
	 * @param ip
	 * @param port
	 * @param pwd
	 * @param rindex
	 * @param size
	 * @return
	 */
	public byte[] getSceneList(String ip, int port, String pwd, int rindex,
			int size) {
		// Same 68-byte layout as the three-argument getSceneList before wrapping.
		packetSend = new byte[68];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		/** 包类型 */
		packetType = PackType.TP_ELECTRIC.getByteValue();
		byte[] pwdBtye = Tools.getMd5(pwd).getBytes();
		cmdType = ByteConvert.intTobyte(Elec.ELEC_GETSCENCE.getValue());
		byte[] dindex = ByteConvert.intTobyte(rindex);
		byte[] dsize = ByteConvert.intTobyte(size);
		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(dsize, 0, packetSend, 12, 4);
		System.arraycopy(pwdBtye, 0, packetSend, 16, pwdBtye.length);
		System.arraycopy(cmdType, 0, packetSend, 52, 4);
		System.arraycopy(dindex, 0, packetSend, 60, 4);

		// The wrapper adds 20 bytes, so the forwarded scene-list request is 88 bytes.
		packetSend = addForwardHead(ip, port, packetSend);
		return packetSend;

	}

	/**
	 * 电表开启情景模式
	 * 
	 * @param pwd
	 * @param oid
	 * @param size
	 * @return
	 */
	public byte[] openScene(String pwd, int oid, int size) {
		// This 60-byte packet has the same header and digest as getSceneList, but the scene ID
		// sits at 56 and the packet ends there.
		packetSend = new byte[60];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		/** 包类型 */
		packetType = PackType.TP_ELECTRIC.getByteValue();
		byte[] pwdBtye = Tools.getMd5(pwd).getBytes();
		cmdType = Elec.ELEC_ACTIVESCENCE.getByteValue();
		byte[] dindex = ByteConvert.intTobyte(oid);
		byte[] dsize = ByteConvert.intTobyte(size);
		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(dsize, 0, packetSend, 12, 4);
		System.arraycopy(pwdBtye, 0, packetSend, 16, pwdBtye.length);
		System.arraycopy(cmdType, 0, packetSend, 52, 4);
		System.arraycopy(dindex, 0, packetSend, 56, 4);
		return packetSend;

	}

	/**
	 * 电表开启情景模式
	 * 
	 * @param ip
	 * @param port
	 * @param pwd
	 * @param oid
	 * @param size
	 * @return
	 */
	public byte[] openScene(String ip, int port, String pwd, int oid, int size) {
		// Identical to the three-argument openScene until the final wrap.
		packetSend = new byte[60];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		/** 包类型 */
		packetType = PackType.TP_ELECTRIC.getByteValue();
		byte[] pwdBtye = Tools.getMd5(pwd).getBytes();
		cmdType = Elec.ELEC_ACTIVESCENCE.getByteValue();
		byte[] dindex = ByteConvert.intTobyte(oid);
		byte[] dsize = ByteConvert.intTobyte(size);
		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(dsize, 0, packetSend, 12, 4);
		System.arraycopy(pwdBtye, 0, packetSend, 16, pwdBtye.length);
		System.arraycopy(cmdType, 0, packetSend, 52, 4);
		System.arraycopy(dindex, 0, packetSend, 56, 4);
		// After wrapping, the forwarded request is 80 bytes.
		packetSend = addForwardHead(ip, port, packetSend);
		return packetSend;

	}

	/**
	 * 获取电表设备列表
	 * 
	 * @param pwd
	 * @param index
	 * @param deviceid
	 * @param tag
	 * @return
	 */
	public byte[] getDeviceList(String pwd, int index, String deviceid,
			int tag) {
		// The 80-byte device-list request puts tag at 12 and the digest from 16. The command is at
		// 52, a zero type at 56, the index at 60 and the device ID text at 72.
		packetSend = new byte[80];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		/** 包类型 */
		packetType = PackType.TP_ELECTRIC.getByteValue();
		byte[] pwdBtye = Tools.getMd5(pwd).getBytes();
		cmdType = Elec.ELEC_GETDEVICE.getByteValue();
		byte[] dsize = ByteConvert.intTobyte(tag);
		byte[] dtyle = ByteConvert.intTobyte(0);
		byte[] dindex = ByteConvert.intTobyte(index);
		// Plain getBytes with the default charset, not hex decoding as in the gateway commands.
		byte[] dname = deviceid.getBytes();

		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(dsize, 0, packetSend, 12, 4);
		System.arraycopy(pwdBtye, 0, packetSend, 16, pwdBtye.length);
		System.arraycopy(cmdType, 0, packetSend, 52, 4);
		System.arraycopy(dtyle, 0, packetSend, 56, 4);
		System.arraycopy(dindex, 0, packetSend, 60, 4);
		// At most 8 bytes of deviceid reach 72 to 79. A 10-character ASCII ID keeps its first 8,
		// and a shorter one leaves the rest zero; bytes 64 to 71 stay zero.
		System.arraycopy(dname, 0, packetSend, 72, Math.min(dname.length, 8));
		return packetSend;
	}

	/**
	 * 获取电表设备列表
	 * 
	 * @param ip
	 * @param port
	 * @param pwd
	 * @param index
	 * @param deviceid
	 * @param tag
	 * @return
	 */
	public byte[] getDeviceList(String ip, int port, String pwd, int index,
			String deviceid, int tag) {
		// Same layout and 8-byte limit as the four-argument getDeviceList.
		packetSend = new byte[80];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		/** 包类型 */
		packetType = PackType.TP_ELECTRIC.getByteValue();
		byte[] pwdBtye = Tools.getMd5(pwd).getBytes();
		cmdType = Elec.ELEC_GETDEVICE.getByteValue();
		byte[] dsize = ByteConvert.intTobyte(tag);
		byte[] dtyle = ByteConvert.intTobyte(0);
		byte[] dindex = ByteConvert.intTobyte(index);
		byte[] dname = deviceid.getBytes();

		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(dsize, 0, packetSend, 12, 4);
		System.arraycopy(pwdBtye, 0, packetSend, 16, pwdBtye.length);
		System.arraycopy(cmdType, 0, packetSend, 52, 4);
		System.arraycopy(dtyle, 0, packetSend, 56, 4);
		System.arraycopy(dindex, 0, packetSend, 60, 4);
		System.arraycopy(dname, 0, packetSend, 72, Math.min(dname.length, 8));
		// Forwarding turns the 80-byte request into 100 bytes.
		packetSend = addForwardHead(ip, port, packetSend);
		return packetSend;
	}

	/**
	 * 控制开关操作
	 * 
	 * @param pwd
	 * @param did
	 * @param dindex
	 * @param dname
	 * @param dStatus
	 * @param tag
	 * @return
	 */
	public byte[] ctlDevice(String pwd, int did, int dindex, String dname,
			int dStatus, int tag) {
		// The 80-byte switch-control packet puts device ID at 56, index at 60 and status at 64,
		// with the name text at 72.
		packetSend = new byte[80];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		/** 包类型 */
		packetType = PackType.TP_ELECTRIC.getByteValue();
		byte[] dsize = ByteConvert.intTobyte(tag);
		byte[] pwdBtye = Tools.getMd5(pwd).getBytes();
		cmdType = ByteConvert.intTobyte(Elec.ELEC_CTRLDEVICE.getValue());
		byte[] rdid = ByteConvert.intTobyte(did);
		byte[] ddindex = ByteConvert.intTobyte(dindex);
		byte[] ddstatus = ByteConvert.intTobyte(dStatus);
		byte[] rdname = dname.getBytes();

		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(dsize, 0, packetSend, 12, 4);
		System.arraycopy(pwdBtye, 0, packetSend, 16, pwdBtye.length);
		System.arraycopy(cmdType, 0, packetSend, 52, 4);
		System.arraycopy(rdid, 0, packetSend, 56, 4);
		System.arraycopy(ddindex, 0, packetSend, 60, 4);
		System.arraycopy(ddstatus, 0, packetSend, 64, 4);
		// The name is cut to 8 bytes as in getDeviceList; bytes 68 to 71 stay zero.
		System.arraycopy(rdname, 0, packetSend, 72, Math.min(rdname.length, 8));
		return packetSend;

	}

	/**
	 * 控制开关操作
	 * 
	 * @param ip
	 * @param port
	 * @param pwd
	 * @param did
	 * @param dindex
	 * @param dname
	 * @param dStatus
	 * @param tag
	 * @return
	 */
	public byte[] ctlDevice(String ip, int port, String pwd, int did,
			int dindex, String dname, int dStatus, int tag) {
		// Same body as the six-argument ctlDevice before forwarding.
		packetSend = new byte[80];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		/** 包类型 */
		packetType = PackType.TP_ELECTRIC.getByteValue();
		byte[] dsize = ByteConvert.intTobyte(tag);
		byte[] pwdBtye = Tools.getMd5(pwd).getBytes();
		cmdType = ByteConvert.intTobyte(Elec.ELEC_CTRLDEVICE.getValue());
		byte[] rdid = ByteConvert.intTobyte(did);
		byte[] ddindex = ByteConvert.intTobyte(dindex);
		byte[] ddstatus = ByteConvert.intTobyte(dStatus);
		byte[] rdname = dname.getBytes();

		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(dsize, 0, packetSend, 12, 4);
		System.arraycopy(pwdBtye, 0, packetSend, 16, pwdBtye.length);
		System.arraycopy(cmdType, 0, packetSend, 52, 4);
		System.arraycopy(rdid, 0, packetSend, 56, 4);
		System.arraycopy(ddindex, 0, packetSend, 60, 4);
		System.arraycopy(ddstatus, 0, packetSend, 64, 4);
		System.arraycopy(rdname, 0, packetSend, 72, Math.min(rdname.length, 8));
		// The wrapped control packet is 100 bytes.
		packetSend = addForwardHead(ip, port, packetSend);
		return packetSend;
	}

	/**
	 * 获取设备联动设置
	 * 
	 * @param password
	 * @param localid
	 * @return
	 */
	public byte[] getEquipmentGanged(String password, String localid) {
		// The linkage ID word is sent as zero, followed by a reserved word and the local ID.
		id = getPacketID();
		byte[] lid = LocalIDTool.hexStringToBytes(localid);
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 获取设备联动设置*/
		cto.appendBytes(Gateway.CMD_ZNBOX_GET_LINKAGE.getByteValue());
		/** 联动ID */
		cto.appendBytes(new byte[4]);
		/** 保留 */
		cto.appendBytes(new byte[4]);
		cto.appendBytes(lid);
		cto.setInt(cto.length(), 4);
		byte[] buff = cto.getBuffer();
		return buff;
	}

	/**
	 * 设置设备联动
	 * 
	 * @param password
	 * @param localid
	 * @param operate
	 * @param linkageID
	 * @param deviceID
	 * @param devStatus
	 * @param sceneID
	 * @return
	 */
	public byte[] setEquipmentGanged(String password, String localid, int operate,
			int linkageID, int deviceID, int devStatus, int sceneID) {
		// Builds the command that adds, changes or removes a linkage, depending on operate.
		id = getPacketID();
		byte[] lid = LocalIDTool.hexStringToBytes(localid);
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 远程密码 */
		cto.appendString(Tools.getMd5(password), 36);
		/** 设置和设备联动*/
		cto.appendBytes(Gateway.CMD_ZNBOX_LINKAGE.getByteValue());
		/** 操作 */
		cto.appendInt(operate);
		/** 联动ID */
		cto.appendInt(linkageID);
		// Device ID, status and scene ID follow the linkage ID as plain ints, then one zero word.
		cto.appendInt(deviceID);
		cto.appendInt(devStatus);
		cto.appendInt(sceneID);
		cto.appendBytes(new byte[4]);
		cto.appendBytes(lid);
		cto.setInt(cto.length(), 4);
		byte[] buff = cto.getBuffer();
		return buff;
	}

	/**
	 * 远程登录验证密码
	 * 
	 * @param pwd
	 * @param tag
	 * @return
	 */
	public byte[] remoteLogin(String pwd, int tag) {
		// The 48-byte login packet holds the header, tag at 12 and the password digest from 16; it
		// has no command word.
		packetSend = new byte[48];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		/** 包类型 */
		packetType = PackType.TP_VERIFYPWD.getByteValue();
		byte[] dsize = ByteConvert.intTobyte(tag);
		byte[] pwdByte = Tools.getMd5(pwd).getBytes();

		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(dsize, 0, packetSend, 12, 4);
		System.arraycopy(pwdByte, 0, packetSend, 16, pwdByte.length);
		return packetSend;
	}

	/**
	 * 获取视频请求
	 * 
	 * @param pwd
	 * @return
	 */
	public byte[] requestVideo(String pwd) {
		// This 52-byte request puts the digest at 12, directly after the type, with no tag word,
		// unlike remoteLogin.
		packetSend = new byte[52];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		/** 包类型 */
		packetType = PackType.TP_MONITOR.getByteValue();
		byte[] pwdByte = Tools.getMd5(pwd).getBytes();

		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(pwdByte, 0, packetSend, 12, pwdByte.length);
		return packetSend;
	}

	/**
	 * 获取视频请求
	 * 
	 * @param pwd
	 * @param ip
	 * @param port
	 * @return
	 */
	public byte[] requestRemoteVideo(String pwd, String ip, int port) {
		// Same 52-byte body as requestVideo before forwarding.
		packetSend = new byte[52];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		/** 包类型 */
		packetType = PackType.TP_MONITOR.getByteValue();
		byte[] pwdByte = Tools.getMd5(pwd).getBytes();

		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		System.arraycopy(pwdByte, 0, packetSend, 12, pwdByte.length);
		// Wrapping grows the 52-byte request to 72 bytes.
		packetSend = addForwardHead(ip, port, packetSend);
		return packetSend;
	}

	/**
	 * 查询终端
	 * 
	 * @return
	 */
	public byte[] queryTerminal(String macId) {
		// Cleared first, so a null or empty macId returns null rather than the previous packet
		// held in the field.
		packetSend = null;
		if (macId != null && !"".equals(macId)) {
			packetSend = new byte[32];
			id = getPacketID();
			packetSize = ByteConvert.intTobyte(packetSend.length);
			/** 包类型 */
			packetType = PackType.TP_GETUSERIP.getByteValue();
			// Uses this class's reversed hex decoding. A 12-digit hex string gives 6 bytes at 16
			// to 21; more than 8 bytes reaches the registration word at 24, which then overwrites
			// that part.
			byte[] macIdByte = hexStringToBytes(macId);
			// Registration type 1; bytes 12 to 15 and 28 to 31 stay zero.
			byte[] regType = ByteConvert.intTobyte(1);
			System.arraycopy(id, 0, packetSend, 0, 4);
			System.arraycopy(packetSize, 0, packetSend, 4, 4);
			System.arraycopy(packetType, 0, packetSend, 8, 4);
			System.arraycopy(macIdByte, 0, packetSend, 16, macIdByte.length);
			System.arraycopy(regType, 0, packetSend, 24, 4);
		}

		return packetSend;

	}

	/**
	 * Wraps a finished packet in a 20-byte header: a new packet ID, the combined length, the
	 * forward type, a 4-byte address and the port. The data follows unchanged, so a 60-byte packet
	 * becomes 80 bytes.
	 */
	public byte[] addForwardHead(String ip, int port, byte[] data) {
		byte[] packet = new byte[20 + data.length];
		// Takes its own ID, so the wrapper and the inner packet carry different IDs, and the id
		// field ends up holding the wrapper's.
		byte[] _id = getPacketID();
		byte[] size = ByteConvert.intTobyte(packet.length);
		/** 包类型 */
		byte[] type = PackType.TP_TRANCMDBYSRV.getByteValue();
		byte[] byte_ip = new byte[4];
		try {
			// InetAddress.getByName accepts a literal address or a host name, and a host name can
			// trigger a DNS lookup on the calling thread.
			byte_ip = InetAddress.getByName(ip).getAddress();
		} catch (UnknownHostException e1) {
			// On failure the address stays four zero bytes, and the packet is still built and
			// returned.
			Log.w("UDPProtocol", "ip地址转换错误!");
		}
		byte[] port_t = ByteConvert.intTobyte(port);
		System.arraycopy(_id, 0, packet, 0, 4);
		System.arraycopy(size, 0, packet, 4, 4);
		System.arraycopy(type, 0, packet, 8, 4);
		// Only the first 4 address bytes are copied, which covers an IPv4 address; a 16-byte IPv6
		// address would be cut to its first 4 bytes.
		System.arraycopy(byte_ip, 0, packet, 12, 4);
		System.arraycopy(port_t, 0, packet, 16, 4);
		System.arraycopy(data, 0, packet, 20, data.length);

		return packet;

	}

	/**
	 * 16进制字符串转字节数组（逆序存放）
	 * 
	 * @param hexString
	 *            16进制字符串
	 * @return 字节数组
	 */
	public byte[] hexStringToBytes(String hexString) {
		// Upper-casing lets charToByte match lowercase digits against its uppercase table.
		String macStr = hexString.toUpperCase();
		// Rounds up to whole bytes: 4 digits give 2 bytes, and 3 digits also give 2.
		int macLen = (macStr.length() - 1) / 2 + 1;
		byte[] macBytes = new byte[macLen];
		char[] hexChars = macStr.toCharArray();
		byte b;
		// Even positions set a high nibble and odd positions OR in the low nibble, and macLen - 1
		// - i / 2 fills bytes from the end. Trace for "0A1B": the first pair makes the last byte
		// 0x0A and the second pair makes byte 0 0x1B, giving {0x1B, 0x0A}.
		for (int i = 0; i < hexChars.length; i++) {
			b = charToByte(hexChars[i]);
			if (i % 2 == 0) {
				// With an odd digit count the final digit has no partner, so "ABC" ends as {0xC0,
				// 0xAB}.
				macBytes[macLen - 1 - i / 2] = (byte) (b << 4);
			} else {
				macBytes[macLen - 1 - i / 2] |= b;
			}
		}
		return macBytes;
	}

	// 16进制字符转数值
	private byte charToByte(char c) {
		// Returns the digit's position in the table. A character outside it gives -1, which puts
		// 0xF0 in a high-nibble position and forces 0xFF when ORed as a low nibble.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * 分机注册终端
	 * 
	 * @return
	 */

	public byte[] extensionRegister() {
		// The 52-byte packet fills only the 12-byte header; the other 40 bytes are zero.
		packetSend = new byte[52];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		/** 包类型 */
		packetType = PackType.TP_PHONE_REGISTER.getByteValue();
		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		return packetSend;

	}

	/**
	 * 停止视频传输
	 * 
	 * @param pwd
	 * @param ip
	 * @param port
	 * @return
	 */
	public byte[] requestOverVideo(String pwd, String ip, int port) {
		// The inner packet is just the 12-byte header and pwd is not used; after wrapping the
		// result is 32 bytes.
		packetSend = new byte[12];
		id = getPacketID();
		packetSize = ByteConvert.intTobyte(packetSend.length);
		/** 包类型 */
		packetType = ByteConvert.intToByteArray(0x13);

		// The type word comes from ByteConvert.intToByteArray, a different converter from
		// intTobyte used for every other field, so its byte order follows that method.
		System.arraycopy(id, 0, packetSend, 0, 4);
		System.arraycopy(packetSize, 0, packetSend, 4, 4);
		System.arraycopy(packetType, 0, packetSend, 8, 4);
		packetSend = addForwardHead(ip, port, packetSend);
		return packetSend;
	}

	/*********************************************************************** 
	 * 心跳包 
	 **********************************************************************/
	public byte[] heartbeat() {

		// Four zero bytes with no ID, length or type; getPacketID is not called, so heartbeats do
		// not advance the counter.
		packetSend = new byte[4];

		return packetSend;
	}

	/*********************************************************************** 
	 * 升级 
	 **********************************************************************/

	public byte[] setFWUpdate(int packetCnt, int packetIdx,
			int _length, byte[] _buffer) {

		// All three values are narrowed to 16 bits, and _length is written as given rather than
		// checked against _buffer.length.
		short cnt = (short) packetCnt;
		short idx = (short) packetIdx;
		short length = (short) _length;

		// No password digest or local ID: the command follows the packet type directly, as in
		// passwordReminder.
		id = getPacketID();
		ClassToArray cto = new ClassToArray();
		/**id*/
		cto.appendBytes(id);
		/** 包长度 */
		cto.appendInt(0);
		/** 包类型 */
		cto.appendBytes(PackType.TP_ZNBOX.getByteValue());
		/** 系统固件升级命令  */
		cto.appendBytes(Gateway.CMD_ZNBOX_FW_UD.getByteValue());
		/** 总包数 */
		cto.appendShort(cnt);
		/** 当前序号 */
		cto.appendShort(idx);
		// The chunk length goes first, then all of _buffer. A 512-byte chunk adds 2 plus 512 bytes
		// after the two counters.
		cto.appendShort(length);
		cto.appendBytes(_buffer);

		// The back-filled total includes the whole chunk, so the 4-byte length field, not the
		// 16-bit chunk length, gives the true packet size.
		cto.setInt(cto.length(), 4);
		byte[] buff = cto.getBuffer();
		return buff;

	}
}
