/*
 * Packs values into a little-endian byte packet held in a fixed 2048-byte buffer, with mCount as
 * both the length written and the next write offset. Every append method funnels into
 * appendBytes0, which refuses the whole write and returns false rather than growing the buffer
 * when the data would not fit. setInt and setByte overwrite bytes that were already appended
 * without changing the length, and getBuffer copies out only the written prefix. Strings are
 * GBK-encoded with a zero terminator and can be padded to a fixed field width.
 */
package com.welmelor.app.smarthome.udp.until;

import java.io.UnsupportedEncodingException;

/**
 * 
 * 类转成字节数组，用于转化成TAG 多以成员变量为首字母大写形式
 * 
 */
public class ClassToArray {
	public static final byte SZ_BYTE = 1;
	public static final byte SZ_SHORT = 2;
	public static final byte SZ_INT = 4;
	public static final byte SZ_Long = 8;
	public static final byte SZ_DOUBLE = 8;

	/**
	 * Fixed capacity: the buffer is never reallocated, so any append that would pass this size
	 * fails instead.
	 */
	private int bufferSize = 2048;
	private byte[] buffer = new byte[bufferSize];
	/**
	 * Count of bytes written so far; it only grows, and nothing is ever written at or beyond it,
	 * so bytes past it are still zero.
	 */
	private int mCount;

	/**
	 * Returns a copy of the first mCount bytes, so later appends or setInt calls do not change an
	 * array already handed out.
	 */
	public byte[] getBuffer() {
		byte ret[] = new byte[mCount];
		System.arraycopy(buffer, 0, ret, 0, mCount);
		return ret;
	}

	public int length() {
		return this.mCount;
	}

	/**
	 * 添加一个Byte
	 * 
	 * @param data
	 * @return 添加成功返回true 失败返回false
	 */
	public boolean appendByte(byte data) {
		byte[] byteBuf = new byte[SZ_BYTE];
		byteBuf[0] = data;

		boolean bRet = appendBytes0(byteBuf, byteBuf.length);

		return bRet;
	}

	/**
	 * 添加一个short
	 * 
	 * @param data
	 * @return 添加成功返回true 失败返回false
	 */
	public boolean appendShort(short data) {
		// Low byte first: 0x1234 is stored as 34 12.
		byte[] shortBuf = new byte[SZ_SHORT];
		shortBuf[0] = (byte) (data & 0xFF);
		shortBuf[1] = (byte) ((data >>> 8) & 0xFF);

		boolean bRet = appendBytes0(shortBuf, shortBuf.length);

		return bRet;
	}

	/**
	 * 添加一个Int
	 * 
	 * @param data
	 * @return 添加成功返回true 失败返回false
	 */
	public boolean appendInt(int data) {
		// Little-endian like appendShort: 0x01020304 is stored as 04 03 02 01.
		byte[] intBuf = new byte[SZ_INT];
		intBuf[0] = (byte) (data & 0xFF);
		intBuf[1] = (byte) ((data >>> 8) & 0xFF);
		intBuf[2] = (byte) ((data >>> 16) & 0xFF);
		intBuf[3] = (byte) ((data >>> 24) & 0xFF);

		boolean bRet = appendBytes0(intBuf, intBuf.length);

		return bRet;
	}

	/**
	 * 添加一个Long
	 * 
	 * @param data
	 * @return 添加成功返回true 失败返回false
	 */
	public boolean appendLong(long data) {
		byte[] longBuf = ByteConvert.longToByte(data);

		return appendBytes(longBuf);
	}

	/**
	 * 添加一个Float
	 * 
	 * @param data
	 * @return 添加成功返回true 失败返回false
	 */
	public boolean appendFloat(float data) {
		byte[] floatBuf = ByteConvert.floatToArray(data);

		boolean bRet = appendBytes0(floatBuf, floatBuf.length);

		return bRet;
	}

	/**
	 * 添加一个Double
	 * 
	 * @param data
	 * @return 添加成功返回true 失败返回false
	 */
	public boolean appendDouble(double data) {
		byte[] doubleBuf = ByteConvert.doubleToArray(data);

		boolean bRet = appendBytes0(doubleBuf, doubleBuf.length);

		return bRet;
	}

	/**
	 * 指定位置写入int类型数据
	 * 
	 * @param Value
	 * @param Start
	 *            要插入数据的位置
	 * @return 更改成功为true，失败为false
	 */
	public boolean setInt(int Value, int Start) {
		// Only bytes already appended can be overwritten and mCount is left unchanged; with mCount
		// 10, Start may go up to 6 so the four bytes end at index 9.
		if (Start <= this.mCount - SZ_INT) {
			this.buffer[Start] = (byte) (Value & 0xFF);
			this.buffer[Start + 1] = (byte) ((Value >>> 8) & 0xFF);
			this.buffer[Start + 2] = (byte) ((Value >>> 16) & 0xFF);
			this.buffer[Start + 3] = (byte) ((Value >>> 24) & 0xFF);

			return true;
		} else {
			return false;
		}
	}

	/**
	 * 指定位置写入byte数据
	 * 
	 * @param Value
	 * @param Start
	 *            要插入数据的位置
	 * @return 更改成功为true，失败为false
	 */
	public boolean setByte(byte Value, int Start) {
		// Same rule as setInt for one byte: Start must be below mCount.
		if (Start <= this.mCount - SZ_BYTE) {
			this.buffer[Start] = Value;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 添加一个string类型数据
	 * 
	 * @param string
	 *            要写入的String值
	 * @param Length
	 * @return 写入成功为true，失败为false
	 */
	public boolean appendString(String string, int Length) {
		// Delegates with isCString set to true.
		return appendString(string, true, Length);
	}

	/**
	 * 添加一个string类型数据
	 * 
	 * @param string
	 *            要写入的String值
	 * @param isCString
	 *            是否为C风格字符串
	 * @param Length
	 *            字符串的长度
	 * @return 写入成功为true，失败为false
	 */
	public boolean appendString(String string, boolean isCString, int Length) {
		boolean bRet = false;
		// Null or empty input appends nothing and reports failure.
		if (string == null || string.length() <= 0) {
			return bRet;
		}

		// 实际使用gbk编码格式
		try {
			byte[] stringBuf = string.getBytes("GBK");

			if (stringBuf == null || stringBuf.length <= 0) {
				return false;
			}

			// 对于长度大于0的字符串 需要补齐到Length
			if (Length > 0) {
				// The whole field is checked up front so the padding skip below can never move
				// mCount past the buffer.
				if (this.mCount + Length > bufferSize) {
					return false;
				}
				// At most Length-1 string bytes fit, leaving room for the terminator. Example:
				// "ab" with Length 8 gives L=2, writes a b 0, then skips 5 zero bytes for 8 in
				// total; a 10-byte string with Length 8 is cut to 7 bytes plus 0, with nothing
				// skipped.
				int L = Length - 1;
				if (stringBuf.length < L) {
					L = stringBuf.length;
				}
				if (appendBytes0(stringBuf, L)) {
					// byte 0 填充
					bRet = appendByte((byte) 0);
				}

				// 剩余部分直接跳过，补齐到Length
				this.mCount += Length - (L + 1);
			} else {
				// 对于长度小于等于0的字符串 不需要补齐
				// 直接添加到字节数组中
				if (appendBytes0(stringBuf, stringBuf.length)) {
					// With no fixed width, the full encoded string plus a zero terminator is
					// appended.
					bRet = appendByte((byte) 0);
				}
			}
		} catch (UnsupportedEncodingException e) {
			// An encoding failure appends nothing and reports failure.
			e.printStackTrace();
			return false;
		}

		return bRet;
	}

	/**
	 * 添加Byte集合，byte[] 以count 为长度截取前count个
	 * 
	 * @param bytes
	 *            要添加的byte集
	 * @param count
	 *            以count为长度截取
	 * @return 添加成功为true，失败为false
	 */
	public boolean appendBytes(byte[] bytes, int count) {
		if (bytes != null) {
			return appendBytes0(bytes, count);
		} else {
			return false;
		}
	}

	/**
	 * 添加Byte集合
	 * 
	 * @param bytes
	 *            要添加的byte集
	 * @return 添加成功为true，失败为false
	 */
	public boolean appendBytes(byte[] bytes) {
		if (bytes != null) {
			return appendBytes0(bytes, bytes.length);
		} else {
			return false;
		}
	}

	/**
	 * Single write path for all appends: on overflow nothing is copied and mCount is unchanged.
	 * System.arraycopy throws if count exceeds bytes.length.
	 */
	private boolean appendBytes0(byte[] bytes, int count) {
		boolean bRet = false;

		// 首先判断字节缓冲区域是否已满
		if ((this.mCount + count) <= bufferSize) {
			System.arraycopy(bytes, 0, buffer, mCount, count);
			bRet = true;
			// 更新BYTE缓存区的CNT变量
			this.mCount += count;
		}

		return bRet;
	}

	/**
	 * Lowercase hex digits with no separator; bytes 0x0A 0xFF give "0aff". The 0x0F mask after the
	 * signed shift keeps negative bytes in range.
	 */
	public String getHexDump() {
		String dump = "";
		try {
			int dataLen = length();
			byte[] buffer = getBuffer();

			for (int i = 0; i < dataLen; i++) {
				dump += Character.forDigit((buffer[i] >> 4) & 0x0F, 16);
				dump += Character.forDigit(buffer[i] & 0x0F, 16);
			}
		} catch (Throwable t) {
			dump = "Throwable caught when dumping = " + t;
		}

		return dump;
	}

	/**
	 * 字节数组转16进制字符串形式
	 * 
	 * @param in
	 *            byte数组
	 * @param delimiter
	 *            每个字节表示的二进制间的分隔符
	 * @return 16进制字符串形式
	 */
	public static String byteArrayToHexString(byte[] in, String delimiter) {
		// Null or empty input returns null, not an empty string.
		if (in == null || in.length <= 0) {
			return null;
		}

		final String[] pseudo = { "0", "1", "2", "3", "4", "5", "6", "7", "8",
				"9", "A", "B", "C", "D", "E", "F" };

		StringBuffer out = new StringBuffer(in.length * 2);

		for (int i = 0; i < in.length; i++) {
			byte ch = 0x00;

			// The byte cast makes 0xA0 negative, so the unsigned shift on the widened int leaves
			// high bits set; 0xAB gives 0xFA after the shift, and the mask on the next line brings
			// it back to 10, the index for "A".
			ch = (byte) (in[i] & 0xF0); // 0xF0=11110000
			ch = (byte) (ch >>> 4);
			ch = (byte) (ch & 0x0F); // 0x0F=00001111
			out.append(pseudo[ch]);

			ch = (byte) (in[i] & 0x0F);
			out.append(pseudo[ch]);

			// The delimiter follows every byte, including the last: {0x01, 0xAB} with ":" gives
			// "01:AB:".
			if (delimiter != null && delimiter.length() > 0) {
				out.append(delimiter);
			}
		}

		return out.toString();
	}
}
