package com.brirolor.areasdk.net;

import android.util.Log;

import com.brirolor.areasdk.constant.ElecCommand;
import com.brirolor.areasdk.sdk.bean.SceneLinkage;
import com.brirolor.areasdk.util.ByteUtil;
import com.brirolor.areasdk.util.ByteWriter;
import com.brirolor.areasdk.util.EncodingUtil;
import com.brirolor.areasdk.util.HexParser;
import com.brirolor.areasdk.util.Md5Util;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 数据包构建辅助类
 * 用于构建发送给设备的各种指令数据包
 */
public class PacketBuilder {

    // 通信帧数据缓冲区
    private byte[] frame = null;

    // 会话ID
    private byte[] sessionId = new byte[4];

    // 数据包长度字段
    private byte[] lengthBytes = new byte[4];

    // 命令类型字段
    private byte[] typeBytes = new byte[4];

    // 命令码字段
    private byte[] commandBytes = new byte[4];

    /**
     * 获取毫秒时间戳去掉前4位数字后的数值 (用作会话ID)
     * @return 毫秒时间戳从第5位起的数字
     */
    public synchronized static int currentTimeSuffix() {
        // 截掉毫秒级时间戳的前4位数字
        String dataFormat = String.valueOf(new Date().getTime());
        // Drops the first four digits of the millisecond clock and parses the rest. A 13-digit
        // clock such as 1234567890123 gives "567890123", which is 567890123. Leading zeros are
        // fine: "000012345" parses to 12345. At most nine digits remain, which always fits an int.
        // A 14-digit clock would leave ten digits, and Integer.parseInt could then throw
        // NumberFormatException. Two calls in the same millisecond return the same value, whether
        // synchronized or not.
        return Integer.parseInt(dataFormat.substring(4, dataFormat.length()));
    }

    /**
     * 用当前时间生成新的会话ID
     * @return 字节数组形式的会话ID
     */
    public byte[] nextSessionId() {

        // 将时间戳转换为字节数组作为会话ID
        sessionId = ByteUtil.intToBytes(currentTimeSuffix());
        // This overwrites the instance field as well as returning it, so one PacketBuilder holds
        // only the most recent ID.
        return sessionId;
    }

    /**
     * 将会话ID转换为字节数组
     * @param sessionId 会话ID
     * @return 字节数组形式的会话ID
     */
    public byte[] sessionIdBytes(int sessionId) {
        // 将会话ID转换为字节数组
        this.sessionId = ByteUtil.intToBytes(sessionId);
        // Same side effect as nextSessionId: the given value replaces the stored ID.
        return this.sessionId;
    }

    /**
     * 构建携带数据块的请求 (缓冲区初始容量1524字节)
     * @param param1 参数1
     * @param param2 参数2
     * @param param3 参数3
     * @param data 数据块
     * @return 构建好的请求字节数组
     */
    public byte[] buildDataRequest(int param1, int param2, int param3, byte[] data) {
        sessionId = nextSessionId();

        // 1524 is only the starting capacity given to ByteWriter. The data block is appended after
        // the three 16-bit parameters.
        ByteWriter writer = new ByteWriter(1524);
        writer.write(sessionId);
        // This is a zero placeholder for the length field at offset 4, patched once the body is
        // complete.
        writer.write(0);
        writer.write(0x9001);
        writer.write(55);  // 命令码
        // Each parameter is narrowed to 16 bits, so values above 32767 wrap: 40000 is sent as
        // -25536.
        writer.write((short) param1);
        writer.write((short) param2);
        writer.write((short) param3);
        writer.write(data);
        // The length goes in last because it is the byte count of everything written so far,
        // including the data block. It overwrites the zero placeholder written right after the
        // session ID.
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    // region 电器控制指令

    /**
     * 构建设备验证请求
     * @param deviceSN 设备序列号
     * @return 构建好的验证请求字节数组
     */
    public byte[] buildVerifyRequest(String deviceSN) {
        ByteWriter writer = new ByteWriter();

        // 固定帧长度
        frame = new byte[0x30];
        sessionId = nextSessionId();
        lengthBytes = ByteUtil.intToBytes(frame.length);
        typeBytes = ByteUtil.intToBytes(0x11);  // 验证请求类型

        // 添加会话ID、长度、命令类型
        writer.write(sessionId);
        writer.write(0);
        writer.write(0x11);

        // 添加设备序列号 (MD5摘要，36字节，GBK编码)
        writer.writeString(Md5Util.md5Hex(deviceSN), 0x24, "GBK");
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建获取场景列表请求
     * @param deviceSN 设备序列号
     * @param areaId 区域ID
     * @return 构建好的请求字节数组
     */
    public byte[] buildGetScenesRequest(String deviceSN, int areaId) {
        // 固定帧长度
        frame = new byte[0x44];
        sessionId = nextSessionId();
        lengthBytes = ByteUtil.intToBytes(frame.length);
        typeBytes = ByteUtil.intToBytes(0x14);  // 场景控制指令

        // 设备序列号和时间戳
        byte[] deviceSNBytes = Md5Util.md5Hex(deviceSN).getBytes();
        commandBytes = ByteUtil.intToBytes(ElecCommand.ELEC_GETSCENCE.getCode());
        byte[] areaIdBytes = ByteUtil.intToBytes(areaId);
        byte[] timeSuffixBytes = ByteUtil.intToBytes(currentTimeSuffix());

        // 填充帧数据
        System.arraycopy(sessionId, 0, frame, 0, 4);          // 会话ID
        System.arraycopy(lengthBytes, 0, frame, 4, 4);         // 帧长度
        System.arraycopy(typeBytes, 0, frame, 8, 4);           // 帧类型
        // This is a second clock read, taken independently of the session ID, so the two can
        // differ by a millisecond or more.
        System.arraycopy(timeSuffixBytes, 0, frame, 0xC, 4);   // 时间戳
        // The digest slot runs from 0x10 up to the command code at 0x34. That is 36 bytes, the
        // same width the writer-based builders reserve with 0x24. A longer digest would overwrite
        // the command code.
        System.arraycopy(deviceSNBytes, 0, frame, 0x10, deviceSNBytes.length);  // 设备序列号
        System.arraycopy(commandBytes, 0, frame, 0x34, 4);     // 命令码
        // The area ID goes at 0x3C. Bytes 0x38 to 0x3B and 0x40 to 0x43 are left zero in this
        // 68-byte frame.
        System.arraycopy(areaIdBytes, 0, frame, 0x3C, 4);      // 区域ID

        return frame;
    }

    /**
     * This builds the fixed 60-byte scene-activation frame. A sessionIdInt of 0 means one is
     * generated from the clock. A deviceSNInt of 0 means the session ID is reused in the 0xC slot.
     */
    public byte[] buildActivateSceneRequest(String deviceSN, int areaId, int sessionIdInt, int deviceSNInt) {
        // A new zero-filled 60-byte array is made on each call. A frame already returned is never
        // changed by the next build, and any byte not copied below stays zero. The area ID at 0x38
        // fills the last four bytes.
        frame = new byte[0x3C];
        if (sessionIdInt == 0)
            sessionIdInt = currentTimeSuffix();

        // This is resolved before the 0xC value below because a zero deviceSNInt falls back to
        // this same session ID, so the frame then carries it twice.
        sessionId = ByteUtil.intToBytes(sessionIdInt);
        // 处理deviceSNInt参数
        byte[] deviceSNIntBytes = ByteUtil.intToBytes(deviceSNInt != 0 ? deviceSNInt : sessionIdInt);

        lengthBytes = ByteUtil.intToBytes(frame.length);
        typeBytes = ByteUtil.intToBytes(0x14);

        byte[] deviceSNBytes = Md5Util.md5Hex(deviceSN).getBytes();
        commandBytes = ElecCommand.ELEC_ACTIVESCENCE.getCodeBytes();
        byte[] areaIdBytes = ByteUtil.intToBytes(areaId);

        System.arraycopy(sessionId, 0, frame, 0x00, 4);
        System.arraycopy(lengthBytes, 0, frame, 0x04, 4);
        System.arraycopy(typeBytes, 0, frame, 0x08, 4);
        System.arraycopy(deviceSNIntBytes, 0, frame, 0xC, 4);
        System.arraycopy(deviceSNBytes, 0, frame, 0x10, deviceSNBytes.length);
        System.arraycopy(commandBytes, 0, frame, 0x34, 4);
        System.arraycopy(areaIdBytes, 0, frame, 0x38, 4);

        return frame;
    }

    /**
     * 构建设置场景请求
     * @param deviceSN 设备序列号
     * @param roomNo 房间号
     * @param areaId 区域ID
     * @param sceneNo 场景号
     * @param linkageList 联动列表
     * @return 构建好的请求字节数组
     */
    public byte[] buildSetSceneRequest(String deviceSN, int roomNo, int areaId, int sceneNo, List<SceneLinkage> linkageList) {
        sessionId = nextSessionId();
        ByteWriter writer = new ByteWriter();

        // 添加基础数据
        writer.write(sessionId);
        writer.write(0);
        writer.write(0x9001);
        writer.writeString(Md5Util.md5Hex(deviceSN), 0x24, "GBK");
        writer.write(0x31);    // 命令类型

        // 场景参数
        writer.write((short) roomNo);
        writer.write((short) areaId);
        writer.write(sceneNo);

        // 联动数量
        writer.write(linkageList.size());

        // 遍历所有联动
        for (SceneLinkage linkage : linkageList) {
            writer.write(linkage.getDeviceID());  // 设备ID
            writer.write(linkage.getRemoteID());  // 远程ID
            writer.write(linkage.getStatus());    // 状态值
            writer.write(linkage.getTime());      // 持续时间
            // Four padding bytes give every linkage entry the same width.
            writer.write(new byte[4]);            // 填充字节
        }

        // 在偏移4处写入数据包总长度
        writer.writeIntAt(writer.length(), 4);
        return writer.toByteArray();
    }

    /**
     * 构建控制设备请求
     * @param deviceSN 设备序列号
     * @param isOn 开关状态
     * @param roomNo 房间号
     * @param areaId 区域ID
     * @param linkNo 设备号
     * @return 构建好的请求字节数组
     */
    public byte[] buildControlDeviceRequest(String deviceSN, int isOn, int roomNo, String areaId, int linkNo, int sessionIdInt, int deviceSNInt) {
        // Fixed 80-byte frame, fresh on each call. Bytes 0x44 to 0x47 are never written and stay
        // zero.
        frame = new byte[0x50];
        // 生成必要的ID向量
        if (sessionIdInt == 0) sessionIdInt = currentTimeSuffix();
        // Zero again means "generate from the clock". The value is fixed here because a zero
        // deviceSNInt reuses it for the 0xC slot.
        sessionId = ByteUtil.intToBytes(sessionIdInt);
        // 处理deviceSNInt参数

        byte[] deviceSNIntBytes = ByteUtil.intToBytes(deviceSNInt != 0 ? deviceSNInt : sessionIdInt);
        lengthBytes = ByteUtil.intToBytes(frame.length);
        // 20 is 0x14, the same frame type the scene frames use.
        typeBytes = ByteUtil.intToBytes(20);

        byte[] deviceSNBytes = Md5Util.md5Hex(deviceSN).getBytes();
        commandBytes = ByteUtil.intToBytes(ElecCommand.ELEC_CTRLDEVICE.getCode());

        byte[] roomNoBytes = ByteUtil.intToBytes(roomNo);
        byte[] linkNoBytes = ByteUtil.intToBytes(linkNo);
        byte[] isOnBytes = ByteUtil.intToBytes(isOn);
        byte[] areaIdBytes = areaId.getBytes();

        System.arraycopy(sessionId, 0, frame, 0x00, 4);
        System.arraycopy(lengthBytes, 0, frame, 0x04, 4);
        System.arraycopy(typeBytes, 0, frame, 0x08, 4);
        System.arraycopy(deviceSNIntBytes, 0, frame, 0xC, 4);
        System.arraycopy(deviceSNBytes, 0, frame, 0x10, deviceSNBytes.length);
        System.arraycopy(commandBytes, 0, frame, 0x34, 4);
        System.arraycopy(isOnBytes, 0, frame, 0x38, 4);
        System.arraycopy(roomNoBytes, 0, frame, 0x3C, 4);
        System.arraycopy(linkNoBytes, 0, frame, 0x40, 4);
        // At most 8 bytes are copied. A shorter areaId leaves the rest of the 8-byte slot zero.
        // Anything past the eighth byte is dropped.
        System.arraycopy(areaIdBytes, 0, frame, 0x48, Math.min(areaIdBytes.length, 8));

        return frame;
    }

    // endregion

    // region 设备相关指令

    /**
     * 构建获取单个设备请求
     * @param deviceSN 设备序列号
     * @param deviceType 设备类型
     * @param deviceId 设备ID
     * @param password 设备密码 (十六进制字符串)
     * @param requestId 请求ID (可选)
     * @return 构建好的请求字节数组
     */
    public byte[] buildGetDeviceRequest(String deviceSN, int deviceType, int deviceId, String password, Integer requestId) {
        // 设置会话ID
        if (requestId == null) {
            sessionId = nextSessionId();
        } else {
            // A non-null requestId is used as given. A null one falls back to a clock-derived ID.
            sessionId = sessionIdBytes(requestId);
        }

        // 将十六进制密码字符串转换为字节数组
        byte[] passwordBytes = HexParser.hexToBytes(password);

        // 构建数据包
        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(0x14);  // 命令类型
        // The session ID is written a second time, in the slot the activate and control frames
        // fill with their 0xC value.
        writer.write(sessionId);
        writer.writeString(Md5Util.md5Hex(deviceSN), 36, "GBK");  // MD5设备序列号，36字节，GBK编码
        writer.write(ElecCommand.ELEC_GETDEVICE.getCode());  // 指令码
        writer.write(deviceType);
        writer.write(deviceId);
        writer.write(new byte[4]);  // 填充字节
        writer.write(new byte[4]);  // 填充字节
        // The hex password bytes go last, so their length feeds into the total the patch below
        // records.
        writer.write(passwordBytes);  // 设备密码
        writer.writeIntAt(writer.length(), 4);  // 写入数据包总长度

        return writer.toByteArray();
    }

    /**
     * 构建获取多个设备请求
     * @param deviceSN 设备序列号
     * @param deviceCount 设备数量
     * @param password 设备密码 (十六进制字符串)
     * @return 构建好的请求字节数组
     */
    public byte[] buildGetDevicesRequest(String deviceSN, int deviceCount, String password) {
        // deviceType 2 sends deviceCount in the device-ID field.
        return buildGetDeviceRequest(deviceSN, 2, deviceCount, password, null);
    }

    /**
     * 构建创建定时计划请求
     * @param deviceSN 设备序列号
     * @param userId 用户ID
     * @param planName 计划名称
     * @param year 参数year
     * @param month 参数month
     * @param day 参数day
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param validUntil 有效期
     * @param weekMask 星期掩码
     * @param pairingKey 配对码
     * @return 构建好的请求字节数组
     */
    public byte[] buildScheduleRequest(String deviceSN, int userId, String planName, int year, int month, int day,
                                       int startTime, int endTime, byte[] validUntil, int weekMask, String pairingKey) {

        // 获取当前时间
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // All time fields come from one Calendar snapshot, so they describe a single instant in
        // the default time zone. Separate clock reads could straddle a minute or day rollover.
        int startHour = calendar.get(Calendar.HOUR_OF_DAY);
        int startMinute = calendar.get(Calendar.MINUTE);
        int startMonth = calendar.get(Calendar.MONTH);
        int startDay = calendar.get(Calendar.DATE);
        int startYear = calendar.get(Calendar.YEAR);
        int startSecond = calendar.get(Calendar.SECOND);

        // 生成会话ID
        sessionId = nextSessionId();

        // 解析配对码
        byte[] pairingKeyBytes = HexParser.hexToBytes(pairingKey);

        // 构建数据包
        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(0x9001);
        writer.writeString(Md5Util.md5Hex(deviceSN), 36, "GBK");
        writer.write(0x14);    // 命令类型
        writer.write(year);
        writer.write(userId);
        // The plan name's charset is the one EncodingUtil picks for pairingKey.
        writer.writeString(planName, 36, EncodingUtil.detectCharset(pairingKey));
        writer.write(month);
        writer.write(day);
        writer.write(startTime);
        writer.write(endTime);
        // These are raw bytes of whatever length the caller passes. Every later field shifts by
        // that length, and the final length patch counts it.
        writer.write(validUntil);
        writer.write(weekMask);
        writer.write(startYear);
        // Calendar.MONTH is zero-based: March reads as 2 and is sent as 3.
        writer.write(startMonth + 1);
        writer.write(startDay);
        writer.write(startHour);
        writer.write(startMinute);
        writer.write(startSecond);
        writer.write(new byte[4]);
        writer.write(pairingKeyBytes);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建添加密钥请求
     * @param deviceSN 设备序列号
     * @param keyType 密钥类型
     * @param keyName 密钥名称
     * @param userId 用户ID
     * @param validDays 有效天数
     * @param keyData 密钥数据 (十六进制字符串)
     * @return 构建好的请求字节数组
     */
    public byte[] buildAddKeyRequest(String deviceSN, int keyType, String keyName, int userId,
                                     int validDays, String keyData) {

        // 生成会话ID
        sessionId = nextSessionId();

        // 解析密钥数据
        byte[] keyBytes = HexParser.hexToBytes(keyData);

        // 构建数据包
        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(0x9001);
        writer.writeString(Md5Util.md5Hex(deviceSN), 36, "GBK");
        writer.write(0);

        // 处理密钥类型
        if (keyType == 0) {
            writer.write(1);
        } else {
            writer.write(userId);
        }

        writer.writeString(keyName, 16, EncodingUtil.detectCharset(keyData));
        writer.write(validDays);
        writer.write(keyType);
        writer.write(new byte[16]);
        writer.write(keyBytes);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建添加密码请求
     * @param deviceSN 设备序列号
     * @param userId 用户ID
     * @param password 密码
     * @param passwordNo 密码编号
     * @param key 密码数据 (十六进制字符串)
     * @param validDays 有效天数
     * @param type 密码类型
     * @param extra 额外参数
     * @return 构建好的请求字节数组
     */
    public byte[] buildAddPasswordRequest(String deviceSN, int userId, String password, int passwordNo, String key,
                                          int validDays, int type, int extra) {

        // 生成会话ID
        sessionId = nextSessionId();

        // 解析密码数据
        byte[] passwordBytes = HexParser.hexToBytes(key);

        // 构建数据包
        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(ByteUtil.intToBytes(0x9001));
        // UTF-8 here and GBK elsewhere give the same bytes for a hex digest, since both encode
        // ASCII identically.
        writer.writeString(Md5Util.md5Hex(deviceSN), 36, "UTF-8");
        writer.write(ByteUtil.intToBytes(4));
        writer.write(validDays);
        writer.write(type);
        writer.write(extra);

        // 处理密码字符串
        if (password == null || password.equals("")) {
            writer.write(new byte[16]);
        } else {
            writer.writeString(password, 16, EncodingUtil.detectCharset(key));
        }

        writer.write(passwordNo);
        writer.write(new byte[4]);
        writer.write(new byte[4]);
        writer.write(userId);
        writer.write(new byte[16]);
        writer.write(passwordBytes);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    // endregion

    // region 其他工具方法

    /**
     * 构建密码验证请求
     * @param deviceSN 设备序列号
     * @param password 密码
     * @return 构建好的请求字节数组
     */
    public byte[] buildPasswordRequest(String deviceSN, String password) {
        // Here password is digested into the 36-byte slot, and deviceSN is parsed as hex and
        // appended last.
        byte[] deviceSNBytes = HexParser.hexToBytes(deviceSN);
        sessionId = nextSessionId();

        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(ByteUtil.intToBytes(0x9001));
        writer.writeString(Md5Util.md5Hex(password), 36, "GBK");
        writer.write(ByteUtil.intToBytes(0x0A));  // 命令码
        writer.write(new byte[4]);
        writer.write(new byte[4]);
        writer.write(deviceSNBytes);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建带代码的请求
     * @param deviceSN 设备序列号
     * @param password 密码
     * @param code 代码
     * @return 构建好的请求字节数组
     */
    public byte[] buildRequestWithCode(String deviceSN, String password, int code) {
        // In this method password, not deviceSN, is the hex string appended at the end, and
        // deviceSN is digested.
        byte[] deviceSNBytes = HexParser.hexToBytes(password);
        sessionId = nextSessionId();

        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(0x9001);
        writer.writeString(Md5Util.md5Hex(deviceSN), 36, "GBK");
        writer.write(0x12);  // 命令码
        writer.write(code);
        writer.write(new byte[4]);
        writer.write(deviceSNBytes);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建带两个整数的请求
     * @param deviceSN 设备序列号
     * @param password 密码
     * @param param1 参数1
     * @param param2 参数2
     * @return 构建好的请求字节数组
     */
    public byte[] buildRequestWithTwoInts(String deviceSN, String password, int param1, int param2) {
        sessionId = nextSessionId();
        byte[] deviceSNBytes = HexParser.hexToBytes(deviceSN);

        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(ByteUtil.intToBytes(0x9001));
        writer.writeString(Md5Util.md5Hex(password), 36, "GBK");
        writer.write(0x3C);  // 命令码
        writer.write(param1);
        writer.write(param2);
        writer.write(deviceSNBytes);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建门锁密钥请求
     * @param deviceSN 设备序列号
     * @param password 密码
     * @param roomNo 房间号
     * @param param3 参数3
     * @param param4 参数4
     * @return 构建好的请求字节数组
     */
    public byte[] buildDoorKeysRequest(String deviceSN, String password, int roomNo, int param3, int param4) {
        byte[] deviceSNBytes = HexParser.hexToBytes(deviceSN);
        sessionId = nextSessionId();

        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(ByteUtil.intToBytes(0x14));  // 命令码
        // With type 0x14 a caller value follows the type, in the slot the fixed frames use for
        // their 0xC field. The 0x9001 builders go straight to the digest instead.
        writer.write(param4);
        writer.writeString(Md5Util.md5Hex(password), 36, "GBK");
        writer.write(ElecCommand.ELEC_GETDOORKEYS.getCode());
        writer.write(roomNo);
        writer.write(0);
        writer.write(param3);
        writer.write(new byte[4]);
        writer.write(deviceSNBytes);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建带四个整数的请求
     * @param deviceSN 设备序列号
     * @param password 密码
     * @param param1 参数1
     * @param param2 参数2
     * @param param3 参数3
     * @param param4 参数4
     * @return 构建好的请求字节数组
     */
    public byte[] buildRequestWithFourInts(String deviceSN, String password, int param1, int param2, int param3, int param4) {
        // 生成会话ID
        sessionId = nextSessionId();

        // 解析设备序列号
        byte[] deviceSNBytes = HexParser.hexToBytes(deviceSN);

        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(ByteUtil.intToBytes(0x9001));
        writer.writeString(Md5Util.md5Hex(password), 36, "GBK");
        writer.write(ByteUtil.intToBytes(8));  // 命令码
        writer.write(param1);
        writer.write(param2);
        writer.write(param3);
        writer.write(param4);
        writer.write(deviceSNBytes);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建带五个整数的请求
     * @param deviceSN 设备序列号
     * @param password 密码
     * @param param1 参数1
     * @param param2 参数2
     * @param param3 参数3
     * @param param4 参数4
     * @param param5 参数5
     * @return 构建好的请求字节数组
     */
    public byte[] buildRequestWithFiveInts(String deviceSN, String password, int param1, int param2, int param3, int param4, int param5) {
        // 生成会话ID
        sessionId = nextSessionId();

        // 解析设备序列号
        byte[] deviceSNBytes = HexParser.hexToBytes(password);

        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(0x9001);
        writer.writeString(Md5Util.md5Hex(deviceSN), 36, "GBK");
        writer.write(24);  // 命令码
        writer.write(param1);
        writer.write(param2);
        writer.write(param3);
        writer.write(param4);
        writer.write(param5);
        writer.write(new byte[4]);
        writer.write(deviceSNBytes);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建带字符串的请求
     * @param deviceSN 设备序列号
     * @param password 密码
     * @param param1 参数1
     * @param param2 参数2
     * @param param3 参数3
     * @param param4 参数4字符串
     * @return 构建好的请求字节数组
     */
    public byte[] buildRequestWithString(String deviceSN, String password, int param1, int param2, int param3, String param4) {
        byte[] deviceSNBytes = HexParser.hexToBytes(deviceSN);
        sessionId = nextSessionId();

        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(0x9001);
        writer.writeString(Md5Util.md5Hex(password), 36, "GBK");
        writer.write(16);  // 命令码
        writer.write(param1);
        writer.write(param2);
        writer.write(param3);
        writer.writeString(param4, 16, EncodingUtil.detectCharset(deviceSN));
        writer.write(new byte[4]);
        writer.write(deviceSNBytes);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建编辑名称请求
     * @param deviceSN 设备序列号
     * @param password 密码
     * @param param1 参数1
     * @param param2 参数2
     * @param name 名称
     * @return 构建好的请求字节数组
     */
    public byte[] buildEditNameRequest(String deviceSN, String password, int param1, int param2, String name) {
        byte[] deviceSNBytes = HexParser.hexToBytes(deviceSN);
        sessionId = nextSessionId();

        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(0x9001);
        writer.writeString(Md5Util.md5Hex(password), 36, "GBK");
        writer.write(34);  // 命令码
        writer.write(param1);
        writer.write(param2);
        writer.writeString(name, 16, EncodingUtil.detectCharset(deviceSN));
        writer.write(new byte[4]);
        writer.write(deviceSNBytes);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建编辑按键标签请求
     * @param deviceSN 设备序列号
     * @param password 密码
     * @param param1 参数1
     * @param param2 参数2
     * @param name 名称
     * @param param3 参数3
     * @return 构建好的请求字节数组
     */
    public byte[] buildEditKeyLabelRequest(String deviceSN, String password, int param1, int param2, String name, int param3) {
        byte[] deviceSNBytes = HexParser.hexToBytes(deviceSN);
        sessionId = nextSessionId();

        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(ByteUtil.intToBytes(0x14));  // 命令码
        // The caller value goes in the 0xC slot, as in the other type-0x14 builders.
        writer.write(param3);
        writer.writeString(Md5Util.md5Hex(password), 36, "GBK");
        writer.write(ElecCommand.ELEC_EDITKEYLABLE.getCode());
        writer.write(param1);
        writer.write(param2);
        writer.writeString(name, 16, EncodingUtil.detectCharset(deviceSN));
        writer.write(deviceSNBytes);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建带字符串和整数的请求
     * @param deviceSN 设备序列号
     * @param password 密码
     * @param param1 参数1
     * @param param2 参数2
     * @param param3 参数3字符串
     * @param param4 参数4
     * @param param5 参数5
     * @param param6 参数6
     * @param param7 参数7
     * @return 构建好的请求字节数组
     */
    public byte[] buildRequestWithStringAndInts(String deviceSN, String password, int param1, int param2, String param3, int param4, int param5, int param6, int param7) {
        byte[] deviceSNBytes = HexParser.hexToBytes(deviceSN);
        sessionId = nextSessionId();

        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(0x9001);
        writer.writeString(Md5Util.md5Hex(password), 36, "GBK");
        writer.write(12);  // 命令码
        writer.write(param1);
        writer.write(param2);
        writer.writeString(param3, 16, EncodingUtil.detectCharset(deviceSN));
        writer.write(param4);
        writer.write(param5);
        writer.write(param6);
        writer.write(param7);
        writer.write(new byte[4]);
        writer.write(deviceSNBytes);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建添加临时密码请求
     * @param deviceSN 设备序列号
     * @param password 密码
     * @param param1 参数1
     * @param param2 参数2
     * @param param3 参数3
     * @param param4 参数4
     * @param param5 参数5
     * @param param6 参数6
     * @return 构建好的请求字节数组
     */
    public byte[] buildAddTempPasswordRequest(String deviceSN, String password, int param1, String param2, String param3,
                                              String param4, String param5, int param6) {

        // One charset, chosen from deviceSN, is used for the digest and for all four text fields.
        String charset = EncodingUtil.detectCharset(deviceSN);
        byte[] deviceSNBytes = HexParser.hexToBytes(deviceSN);
        sessionId = nextSessionId();

        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(ByteUtil.intToBytes(0x14));  // 命令码
        writer.write(param6);
        writer.writeString(Md5Util.md5Hex(password), 36, charset);
        writer.write(ElecCommand.ELEC_ADDTEMPPWD.getCode());
        writer.write(param1);
        // The text fields are 6, 3, 1 and 16 bytes, 26 in all, written in this order.
        writer.writeString(param2, 6, charset);
        writer.writeString(param3, 3, charset);
        writer.writeString(param4, 1, charset);
        writer.writeString(param5, 16, charset);
        writer.write(deviceSNBytes);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建设置报警请求
     * @param deviceSN 设备序列号
     * @param password 密码
     * @param param1 参数1
     * @param param2 参数2
     * @param param3 参数3
     * @param param4 参数4
     * @param param5 参数5
     * @param param6 参数6
     * @return 构建好的请求字节数组
     */
    public byte[] buildSetAlarmRequest(String deviceSN, String password, int param1, boolean param2, boolean param3,
                                       boolean param4, boolean param5, int param6) {

        String charset = EncodingUtil.detectCharset(deviceSN);
        byte[] deviceSNBytes = HexParser.hexToBytes(deviceSN);
        sessionId = nextSessionId();

        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(ByteUtil.intToBytes(0x14));  // 命令码
        writer.write(param6);
        writer.writeString(Md5Util.md5Hex(password), 36, "GBK");
        writer.write(ElecCommand.ELEC_SETALARM.getCode());
        writer.write(param1);
        // Each flag is one text byte, the character '1' or '0', not an int.
        writer.writeString(param2 ? "1" : "0", 1, charset);
        writer.writeString(param3 ? "1" : "0", 1, charset);
        writer.writeString(param4 ? "1" : "0", 1, charset);
        writer.writeString(param5 ? "1" : "0", 1, charset);
        writer.write(deviceSNBytes);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建编辑机器名称请求
     * @param deviceSN 设备序列号
     * @param password 密码
     * @param name 名称
     * @return 构建好的请求字节数组
     */
    public byte[] buildEditMachineNameRequest(String deviceSN, String password, String name) {
        // These debug lines send the raw serial and the name to logcat.
        Log.d("TAGTAG", "editMachineName: num = " + deviceSN);
        Log.d("TAGTAG", "editMachineName: name = " + name);

        byte[] deviceSNBytes = HexParser.hexToBytes(deviceSN);
        sessionId = nextSessionId();

        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(0x9001);
        writer.writeString(Md5Util.md5Hex(password), 36, "GBK");
        writer.write(40);  // 命令码
        // The name field is 32 bytes here, twice the 16 used by the other name fields.
        writer.writeString(name, 32, EncodingUtil.detectCharset(deviceSN));
        writer.write(new byte[4]);
        writer.write(deviceSNBytes);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建带两个字符串的请求
     * @param deviceSN 设备序列号
     * @param password 密码
     * @param param1 参数1字符串
     * @param param2 参数2
     * @return 构建好的请求字节数组
     */
    public byte[] buildRequestWithTwoStrings(String deviceSN, String password, String param1, int param2) {
        byte[] deviceSNBytes = HexParser.hexToBytes(deviceSN);
        sessionId = nextSessionId();

        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        // Type 0x502 uses its own order. The hex bytes of deviceSN come straight after the type,
        // before the zero and param2. Both password and param1 go in as 36-byte digests.
        writer.write(0x502);
        writer.write(deviceSNBytes);
        writer.write(0);
        writer.write(param2);
        writer.writeString(Md5Util.md5Hex(password), 36, EncodingUtil.detectCharset(deviceSN));
        writer.writeString(Md5Util.md5Hex(param1), 36, EncodingUtil.detectCharset(deviceSN));
        // 32 zero bytes end the body before the length patch.
        writer.write(new byte[32]);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建重置请求
     * @param deviceSN 设备序列号
     * @param param1 参数1
     * @return 构建好的请求字节数组
     */
    public byte[] buildResetRequest(String deviceSN, int param1) {
        sessionId = nextSessionId();

        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(0x9001);
        writer.writeString(Md5Util.md5Hex(deviceSN), 36, "GBK");
        writer.write(0x31);  // 命令码
        // This uses the same command 0x31 and head as buildSetSceneRequest, with room and area
        // both 1 and param1 in the scene slot.
        writer.write((short) 1);
        writer.write((short) 1);
        writer.write(param1);
        writer.write(0);
        writer.write(0);
        writer.write(0);
        writer.write(0);
        writer.write(0);
        writer.write(new byte[4]);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建设备请求
     * @param deviceSN 设备序列号
     * @param param1 参数1
     * @param param2 参数2
     * @return 构建好的请求字节数组
     */
    public byte[] buildDeviceRequest(String deviceSN, int param1, String param2) {
        // deviceType 1 puts param1 in the device-ID field, and param2 is parsed as the hex
        // password.
        return buildGetDeviceRequest(deviceSN, 1, param1, param2, null);
    }

    /**
     * 构建带字符串B的请求
     * @param deviceSN 设备序列号
     * @param password 密码
     * @return 构建好的请求字节数组
     */
    public byte[] buildRequestWithStringB(String deviceSN, String password) {
        sessionId = nextSessionId();
        // password is the hex string appended last, and deviceSN is digested.
        byte[] deviceSNBytes = HexParser.hexToBytes(password);

        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(ByteUtil.intToBytes(0x9001));
        writer.writeString(Md5Util.md5Hex(deviceSN), 36, "GBK");
        writer.write(ByteUtil.intToBytes(0x16));  // 命令码
        writer.write(new byte[4]);
        writer.write(new byte[4]);
        writer.write(deviceSNBytes);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建带整数的请求
     * @param deviceSN 设备序列号
     * @param password 密码
     * @param param1 参数1
     * @param param2 参数2
     * @return 构建好的请求字节数组
     */
    public byte[] buildRequestWithInts(String deviceSN, String password, int param1, int param2) {
        byte[] deviceSNBytes = HexParser.hexToBytes(deviceSN);
        sessionId = nextSessionId();

        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(ByteUtil.intToBytes(0x9001));
        writer.writeString(Md5Util.md5Hex(password), 36, "GBK");
        writer.write(ByteUtil.intToBytes(0x0E));  // 命令码
        writer.write(param1);
        writer.write(param2);
        writer.write(new byte[4]);
        writer.write(new byte[4]);
        writer.write(deviceSNBytes);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建获取密码请求
     * @param deviceSN 设备序列号
     * @param password 密码
     * @param param1 参数1
     * @param param2 参数2
     * @param param3 参数3
     * @return 构建好的请求字节数组
     */
    public byte[] buildGetPasswordsRequest(String deviceSN, String password, int param1, int param2, int param3) {
        byte[] deviceSNBytes = HexParser.hexToBytes(deviceSN);
        sessionId = nextSessionId();

        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(0x14);  // 命令码
        // param3 goes in the 0xC slot, as in the other type-0x14 builders.
        writer.write(param3);
        writer.writeString(Md5Util.md5Hex(password), 36, "GBK");
        writer.write(ElecCommand.ELEC_GETPWDS.getCode());
        writer.write(param1);
        writer.write(0);
        writer.write(param2);
        writer.write(new byte[4]);
        writer.write(deviceSNBytes);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建设置场景B请求
     * @param deviceSN 设备序列号
     * @param password 密码
     * @param param1 参数1
     * @param param2 参数2
     * @param param3 参数3
     * @param param4 参数4
     * @return 构建好的请求字节数组
     */
    public byte[] buildSetSceneRequestB(String deviceSN, String password, int param1, int param2, int param3, int param4) {
        byte[] deviceSNBytes = HexParser.hexToBytes(deviceSN);
        sessionId = nextSessionId();

        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(ByteUtil.intToBytes(0x14));  // 命令码
        writer.write(param4);
        writer.writeString(Md5Util.md5Hex(password), 36, "GBK");
        writer.write(ElecCommand.ELEC_SETSCENE.getCode());
        writer.write(param1);
        writer.write(param3);
        // param2 is narrowed to 16 bits and written after param3, so the argument order differs
        // from the field order.
        writer.write((short) param2);
        writer.write(deviceSNBytes);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建心跳请求
     * @return 构建好的请求字节数组
     */
    public byte[] buildHeartbeatRequest() {
        sessionId = nextSessionId();

        ByteWriter writer = new ByteWriter();
        // Zero fills the session-ID slot, and the second zero is the length placeholder patched at
        // the end.
        writer.write(0);
        writer.write(0);
        writer.write(ByteUtil.intToBytes(0x0203));
        writer.write(0);
        writer.write(8);
        writer.write(new byte[20]);  // 填充字节
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建设备请求C
     * @param deviceSN 设备序列号
     * @param param1 参数1
     * @param param2 参数2
     * @return 构建好的请求字节数组
     */
    public byte[] buildDeviceRequestC(String deviceSN, int param1, String param2) {
        // deviceType 0; otherwise this is identical to buildDeviceRequest.
        return buildGetDeviceRequest(deviceSN, 0, param1, param2, null);
    }

    /**
     * 构建请求C
     * @param deviceSN 设备序列号
     * @param password 密码
     * @return 构建好的请求字节数组
     */
    public byte[] buildRequestC(String deviceSN, String password) {
        byte[] deviceSNBytes = HexParser.hexToBytes(deviceSN);
        sessionId = nextSessionId();

        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(0x9001);
        writer.writeString(Md5Util.md5Hex(password), 36, "GBK");
        writer.write(45);  // 命令码
        writer.write(new byte[4]);
        writer.write(new byte[4]);
        writer.write(deviceSNBytes);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建清除红外请求
     * @param deviceSN 设备序列号
     * @param password 密码
     * @param param1 参数1
     * @param param2 参数2
     * @return 构建好的请求字节数组
     */
    public byte[] buildClearInfraredRequest(String deviceSN, String password, int param1, int param2) {
        // Logs both IDs to logcat at debug level.
        Log.d("TAGTAG", "clearInfraredLearnedKey: remoteID = " + param1 + "   keyID=" + param2);

        byte[] deviceSNBytes = HexParser.hexToBytes(deviceSN);
        sessionId = nextSessionId();

        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(ByteUtil.intToBytes(0x9001));
        writer.writeString(Md5Util.md5Hex(password), 36, "GBK");
        writer.write(53);  // 命令码
        writer.write(param1);

        // A zero key ID is sent as four raw zero bytes instead of going through write(int).
        if (param2 == 0) {
            writer.write(new byte[4]);
        } else {
            writer.write(param2);
        }

        writer.write(new byte[4]);
        writer.write(deviceSNBytes);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建取消密码请求
     * @param deviceSN 设备序列号
     * @param password 密码
     * @param param1 参数1
     * @param param2 参数2
     * @param param3 参数3
     * @return 构建好的请求字节数组
     */
    public byte[] buildCancelPasswordRequest(String deviceSN, String password, int param1, int param2, int param3) {
        byte[] deviceSNBytes = HexParser.hexToBytes(deviceSN);
        sessionId = nextSessionId();

        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(ByteUtil.intToBytes(0x14));  // 命令码
        // param3 goes in the 0xC slot, as in the other type-0x14 builders.
        writer.write(param3);
        writer.writeString(Md5Util.md5Hex(password), 36, "GBK");
        writer.write(ElecCommand.ELEC_CANCELPWD.getCode());
        writer.write(param1);
        writer.write(param2);
        writer.write(deviceSNBytes);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建请求D
     * @param deviceSN 设备序列号
     * @param password 密码
     * @return 构建好的请求字节数组
     */
    public byte[] buildRequestD(String deviceSN, String password) {
        byte[] deviceSNBytes = HexParser.hexToBytes(deviceSN);
        sessionId = nextSessionId();

        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(ByteUtil.intToBytes(0x9001));
        writer.writeString(Md5Util.md5Hex(password), 36, "GBK");
        writer.write(ByteUtil.intToBytes(47));  // 命令码
        writer.write(new byte[4]);
        writer.write(new byte[4]);
        writer.write(deviceSNBytes);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建带两个整数的请求D
     * @param deviceSN 设备序列号
     * @param password 密码
     * @param param1 参数1
     * @param param2 参数2
     * @return 构建好的请求字节数组
     */
    public byte[] buildRequestDInts(String deviceSN, String password, int param1, int param2) {
        byte[] deviceSNBytes = HexParser.hexToBytes(deviceSN);
        sessionId = nextSessionId();

        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(0x9001);
        writer.writeString(Md5Util.md5Hex(password), 36, "GBK");
        writer.write(51);  // 命令码
        writer.write(param1);
        writer.write(param2);
        writer.write(new byte[4]);
        writer.write(deviceSNBytes);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    /**
     * 构建请求E
     * @param deviceSN 设备序列号
     * @param password 密码
     * @return 构建好的请求字节数组
     */
    public byte[] buildRequestE(String deviceSN, String password) {
        sessionId = nextSessionId();
        // As in buildRequestWithStringB, password supplies the trailing hex bytes and deviceSN the
        // digest.
        byte[] deviceSNBytes = HexParser.hexToBytes(password);

        ByteWriter writer = new ByteWriter();
        writer.write(sessionId);
        writer.write(0);
        writer.write(0x9001);
        writer.writeString(Md5Util.md5Hex(deviceSN), 36, "GBK");
        writer.write(26);  // 命令码
        writer.write(new byte[4]);
        writer.write(new byte[4]);
        writer.write(deviceSNBytes);
        writer.writeIntAt(writer.length(), 4);

        return writer.toByteArray();
    }

    // endregion
}
