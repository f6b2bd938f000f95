/*
 * Static conversions between shorts, ints, longs and byte arrays, mostly little-endian with the
 * low byte at index 0, plus one big-endian int reader and GBK string decoding. No method checks
 * array bounds, so arrays that are too short throw.
 */
package com.welmelor.app.smarthome.udp.until;

import java.io.UnsupportedEncodingException;

/**
 * 
 * 数据转换
 * 
 */

public class DataConvert {

	/**
	 * a is the high byte and b the low byte: getShort(0x12, 0x34) gives 0x1234.
	 */
	public static final short getShort(byte a, byte b) {
		return byteArrayToShort(new byte[] { b, a });
	}

	public static final short byteArrayToShort(byte[] b) {
		return (short) (((b[1] & 0xFF) << 8) |
				(b[0] & 0xFF));
	}

	/**
	 * Reads the four bytes ending at index i as little-endian, with b[i] the most significant, so
	 * i must be at least 3.
	 */
	public static final int getInt(byte[] b, int i) {
		return ((b[i] & 0xFF) << 24) | ((b[i - 1] & 0xFF) << 16) | ((b[i - 2] & 0xFF) << 8)
				| (b[i - 3] & 0xFF);
	}

	/**
	 * Reads b[i] to b[i+3] with b[i] the most significant byte.
	 */
	public static int getIntBigEndian(byte[] b, int i) {
		return ((b[i] & 0xFF) << 24) | ((b[i + 1] & 0xFF) << 16) | ((b[i + 2] & 0xFF) << 8)
				| (b[i + 3] & 0xFF);
	}

	public static final int byteArrayToInt(byte[] b) {
		int ret = ((b[3] & 0xFF) << 24) | ((b[2] & 0xFF) << 16) | ((b[1] & 0xFF) << 8)
				| (b[0] & 0xFF);
		return ret;
	}

	/**
	 * Little-endian: 0x01020304 gives {04, 03, 02, 01}; offset 0 uses shift 24 and fills b[3].
	 */
	public static byte[] intToByteArray(int i) {
		byte[] b = new byte[4];
		int shift = 0;
		for (int offset = 0; offset < 4; offset++) {
			shift = (b.length - 1 - offset) * 8;
			b[3 - offset] = (byte) ((i >>> shift) & 0xFF);
		}

		return b;
	}

	/**
	 * Builds the big-endian pair first and then swaps it, so 0x1234 gives {34, 12}, matching
	 * byteArrayToShort.
	 */
	public static byte[] shortToByteArray(short i) {
		byte[] b = new byte[2];
		byte[] bDat = new byte[2];
		int shift = 0;

		for (int offset = 0; offset < 2; offset++) {
			shift = (bDat.length - 1 - offset) * 8;
			bDat[offset] = (byte) ((i >>> shift) & 0xFF);
		}

		b[0] = bDat[1];
		b[1] = bDat[0];

		return b;
	}

	public static long byteArrayToLong(byte[] b) {
		// Masking with 0xFF stops negative bytes from sign-extending into the upper bits before
		// they are shifted and ORed.
		long s0 = b[0] & 0xFF;
		long s1 = b[1] & 0xFF;
		long s2 = b[2] & 0xFF;
		long s3 = b[3] & 0xFF;
		long s4 = b[4] & 0xFF;
		long s5 = b[5] & 0xFF;
		long s6 = b[6] & 0xFF;
		long s7 = b[7] & 0xFF;

		// s0不变
		s1 <<= 8;
		s2 <<= 16;
		s3 <<= 24;
		s4 <<= 8 * 4;
		s5 <<= 8 * 5;
		s6 <<= 8 * 6;
		s7 <<= 8 * 7;
		long ret = s0 | s1 | s2 | s3 | s4 | s5 | s6 | s7;
		return ret;
	}

	/**
	 * Low byte first; the arithmetic shift is harmless because each of the 8 rounds keeps only the
	 * masked low byte.
	 */
	public static byte[] longToByteArray(long n) {
		byte[] b = new byte[8];
		for (int i = 0; i < b.length; i++) {
			// 取最低8位
			b[i] = new Long(n & 0xff).byteValue();
			// 将最低位保存在最低位
			// 右移更新n值
			n = n >> 8;
		}

		return b;
	}

	/**
	 * 将字节生成字符串
	 * 
	 * @param buffer
	 *            byte数组
	 * @param offset
	 * @param len
	 * @return
	 */
	public static String byteToString(byte[] buffer, int offset, int len) {
		String str;
		byte[] btemp = new byte[len];
		System.arraycopy(buffer, offset, btemp, 0, len);
		try {
			// trim drops leading and trailing characters up to a space, including the zero padding
			// that appendString adds; a decoding failure yields "".
			str = new String(btemp, "gbk").trim();
		} catch (UnsupportedEncodingException e) {
			str = "";
			e.printStackTrace();
		}

		return str;
	}
}
